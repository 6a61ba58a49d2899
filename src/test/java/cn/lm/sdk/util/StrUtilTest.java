/*
 * Checks two StrUtil helpers against fixed values: AES key derivation and the reversible codec for
 * stored credentials.
 */
package cn.lm.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StrUtilTest {

    @Test
    public void aesKeyTakesEveryFifthCharOfTheRepeatedKeyUpTo16() {
        String md5 = "0123456789abcdef0123456789abcdef";
        // The expected key matches taking characters 0, 5, 10, … with wraparound: 0, 5, a, f, then
        // index 20 → 4, 25 → 9, and so on, 16 characters in all.
        String key = StrUtil.deriveAesKey(md5 + md5);
        assertEquals(16, key.length());
        assertEquals("05af49e38d27c16b", key);
        // a short input gives fewer than 16 characters
        assertEquals("acb", StrUtil.deriveAesKey("abc"));
    }

    @Test
    public void storedCredentialCodecRoundTrips() {
        String plain = "user_01:密码!";
        String coded = StrUtil.encode(plain);
        assertNotEquals(plain, coded);
        // Encoded text starts with '%', and empty input encodes to empty.
        assertEquals('%', coded.charAt(0));
        assertEquals(plain, StrUtil.decode(coded));
        assertEquals("", StrUtil.encode(""));
    }
}

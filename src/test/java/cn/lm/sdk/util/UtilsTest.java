/*
 * Pins the accept and reject rules of the Utils input checks with sample strings. Each assertion
 * states one rule, such as length, allowed characters or prefix, that a screen relies on before it
 * sends anything to the server.
 */
package cn.lm.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The input checks the login and register screens run before any request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Test
    public void accountNames() {
        // Six characters with letters, digits and underscore pass; four characters, a hyphen or 22
        // characters fail.
        assertTrue(Utils.usernameValidationForLogin("user_1"));
        assertTrue(Utils.usernameValidationForLogin("123456"));
        assertFalse(Utils.usernameValidationForLogin("abcd"));
        assertFalse(Utils.usernameValidationForLogin("user-1"));
        assertFalse(Utils.usernameValidationForLogin("a123456789012345678901"));
        // registering forbids an all-digit name
        assertFalse(Utils.usernameValidationForRegister("123456"));
        assertTrue(Utils.usernameValidationForRegister("a23456"));
        // quick register's generated name and password pass the register checks
        String generated = Utils.getRandomUserNameOrPassword();
        assertTrue(generated, Utils.usernameValidationForRegister(generated));
        assertTrue(generated, Utils.passwordValidation(generated));
    }

    @Test
    public void passwords() {
        assertTrue(Utils.passwordValidation("abc123"));
        // Four characters are too few, and the underscore allowed in names is refused in
        // passwords.
        assertFalse(Utils.passwordValidation("ab12"));
        assertFalse(Utils.passwordValidation("abc_123"));
    }

    @Test
    public void phoneNumbers() {
        assertTrue(Utils.phoneValidation("13812345678"));
        // An 86 prefix on a valid 11-digit number is accepted, while the 12 prefix, ten digits and
        // empty input are not.
        assertTrue(Utils.phoneValidation("8613812345678"));
        assertFalse(Utils.phoneValidation("12812345678"));
        assertFalse(Utils.phoneValidation("1381234567"));
        assertFalse(Utils.phoneValidation(""));
    }

    @Test
    public void idNumbers() {
        assertTrue(Utils.idNumberValidation("11010519491231002X"));
        // Both the 18-character form with a trailing X and the 15-character form are accepted;
        // each rejected value differs from the accepted 18-character one in a single digit.
        assertTrue(Utils.idNumberValidation("110105491231002"));
        assertFalse(Utils.idNumberValidation("11010519491331002X"));
        assertFalse(Utils.idNumberValidation("01010519491231002X"));
    }
}

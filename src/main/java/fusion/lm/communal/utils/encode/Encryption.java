package fusion.lm.communal.utils.encode;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.lm.sdk.util.AES;

/** The fusion envelope's cipher: AES-128 keyed with 16 characters, cipher text as hex (cn.lm.sdk.util.AES). */
public class Encryption {
    public static String encrypt(String plain, String key) {
        return new AES().getEncString(plain, key);
    }

    /** The inverse of {@link AES#getEncString}; null when the text or key is wrong. */
    public static String decrypt(String hex, String key) {
        try {
            byte[] secure = new byte[hex.length() / 2];
            for (int i = 0; i < secure.length; i++) {
                secure[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
            return new String(cipher.doFinal(secure));
        } catch (Exception e) {
            return null;
        }
    }
}

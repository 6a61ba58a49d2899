package fusion.lm.communal.utils.encode;

import cn.lm.sdk.util.AES;

/** The fusion envelope's cipher: AES-128 keyed with 16 characters, cipher text as hex (cn.lm.sdk.util.AES). */
public class Encryption {
    public static String encrypt(String plain, String key) {
        return new AES().getEncString(plain, key);
    }

    /** The inverse of {@link AES#getEncString}; null when the text or key is wrong. */
    public static String decrypt(String hex, String key) {
        try {
            return new AES().getDesString(hex, key);
        } catch (Exception e) {
            return null;
        }
    }
}

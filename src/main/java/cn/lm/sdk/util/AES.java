/*
 * Encrypts a string with AES under a key made from the key string's raw bytes and returns the
 * ciphertext as upper-case hex. getDesString reverses this by parsing hex pairs back to bytes and
 * decrypting. Both use the provider's default transformation for "AES" and the platform default
 * charset, so both sides need matching settings. The key must encode to 16, 24 or 32 bytes for
 * init to accept it.
 */
package cn.lm.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    public String getEncString(String content, String key) {
        try {
            byte[] secure = null;
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
            byte contentBytes[] = content.getBytes();
            secure = cipher.doFinal(contentBytes);
            String hex = "";
            for (int n = 0; n < secure.length; n++) {
                // Masking with 0xFF maps the signed byte to 0..255, and single-digit results get a
                // leading zero, e.g. byte 0x0A gives "a", then "0a", then "0A" after upper-casing.
                String byteHex = (java.lang.Integer.toHexString(secure[n] & 0xFF));
                if (byteHex.length() == 1)
                    hex = (hex + "0") + byteHex;
                else
                    hex = hex + byteHex;
            }
            return hex.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a key of invalid length, yields null instead of an exception.
        return null;
    }

    public String getDesString(String content, String key) throws Exception {
        // Expects an even-length hex string; an odd trailing character is ignored and a non-hex
        // pair throws NumberFormatException, which, like cipher errors, reaches the caller.
        byte[] secure = new byte[content.length() / 2];
        for (int n = 0; n < secure.length; n++) {
            secure[n] = (byte) Integer.parseInt(content.substring(2 * n, 2 * n + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return new String(cipher.doFinal(secure));
    }
}

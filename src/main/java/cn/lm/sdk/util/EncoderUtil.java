/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters; null input
 * or any failure gives null.
 */
package cn.lm.sdk.util;

import java.security.MessageDigest;

public class EncoderUtil {

    /** 小写十六进制 MD5 */
    public static String encodeByMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Example: byte -1 becomes 255 and prints as "ff", and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

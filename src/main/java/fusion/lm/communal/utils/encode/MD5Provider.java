package fusion.lm.communal.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Provider {
    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    public static String md5string(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

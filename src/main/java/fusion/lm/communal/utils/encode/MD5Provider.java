/*
 * Delegates MD5 hashing to the SDK encoder helper; PhoneInfo uses it for its device hashes.
 */
package fusion.lm.communal.utils.encode;

import cn.lm.sdk.util.EncoderUtil;

public class MD5Provider {
    /** UTF-8 字节的 MD5，32 位小写十六进制 (cn.lm.sdk.util.EncoderUtil) */
    public static String md5string(String text) {
        return EncoderUtil.encodeByMD5(text);
    }
}

package fusion.lm.communal.utils.encode;

import cn.lm.sdk.util.EncoderUtil;

public class MD5Provider {
    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits (cn.lm.sdk.util.EncoderUtil). */
    public static String md5string(String text) {
        return EncoderUtil.encodeByMD5(text);
    }
}

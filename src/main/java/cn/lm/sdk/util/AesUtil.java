/*
 * Binds the inherited AES string methods to one constant key, so that callers such as SpUtils pass
 * only the text.
 */
package cn.lm.sdk.util;

/**
 * 本地用户文件加解密（固定密钥）
 */
public class AesUtil extends AES {

    private static final String KEY = "lm_sdk_user_file";

    public String getEncString(String content) {
        return getEncString(content, KEY);
    }

    /** 解密失败时抛出异常 */
    public String getDesString(String content) throws Exception {
        return getDesString(content, KEY);
    }
}

/*
 * Static wrappers over AES with a key supplied by the caller. encrypt passes results straight
 * through, while decrypt turns any exception into a logged null.
 */
package cn.lm.sdk.util;

/**
 * 接口数据加解密（AES，十六进制文本），密钥为调用方生成的16位字符串
 */
public class Encryption {

    public static String encrypt(String content, String key) {
        return new AES().getEncString(content, key);
    }

    public static String decrypt(String content, String key) {
        try {
            return new AES().getDesString(content, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

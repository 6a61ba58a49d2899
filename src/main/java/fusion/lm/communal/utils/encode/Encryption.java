package fusion.lm.communal.utils.encode;

import cn.lm.sdk.util.AES;

/** 融合报文加解密：AES-128，16 位字符密钥，密文为十六进制 (cn.lm.sdk.util.AES) */
public class Encryption {
    public static String encrypt(String plain, String key) {
        // Unlike decrypt, any exception thrown by the helper propagates to the caller here.
        return new AES().getEncString(plain, key);
    }

    /** {@link AES#getEncString} 的逆运算，密文或密钥不对时返回 null */
    public static String decrypt(String hex, String key) {
        try {
            return new AES().getDesString(hex, key);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Holds the server base URL and the H5 pay domain read from meta-data, and builds page or API URLs
 * from the base by plain string concatenation.
 */
package fusion.lm.communal.urlRequest;

import android.content.Context;

import fusion.lm.communal.utils.various.ManifestUtil;

/** 融合服务端地址，域名取 manifest 的 fusion_base_url（以 "/" 结尾）和 fusion_pay_url */
public class PolymerUrls {
    /** H5 支付域名（结尾无 "/"） */
    public static String PARPY_URL = "";
    private static final PolymerUrls INSTANCE = new PolymerUrls();
    private String baseUrl = "";

    public static PolymerUrls getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        // The current values serve as defaults, so a missing key keeps whatever was stored before.
        baseUrl = ManifestUtil.getMetaValue(context, "fusion_base_url", baseUrl);
        PARPY_URL = ManifestUtil.getMetaValue(context, "fusion_pay_url", PARPY_URL);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * type 1：个人中心页，2：其红包版（parts 为后缀）；
     * 3：融合接口（parts 为 ct, ac）
     */
    public String getUrl(int type, String... parts) {
        switch (type) {
            case 1:
                // Parts are appended unencoded. Types 1 and 2 need one part and every other type
                // needs two, or indexing throws.
                return baseUrl + "center.html" + parts[0];
            case 2:
                return baseUrl + "hongbao.html" + parts[0];
            default:
                // Example: getUrl(3, "user", "login") gives the base URL followed by
                // "?ct=user&ac=login".
                return baseUrl + "?ct=" + parts[0] + "&ac=" + parts[1];
        }
    }
}

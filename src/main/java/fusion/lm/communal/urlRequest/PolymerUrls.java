package fusion.lm.communal.urlRequest;

import android.content.Context;

import fusion.lm.communal.utils.various.ManifestUtil;

/** The fusion server's URLs; the manifest's fusion_base_url (ending in "/") and fusion_pay_url name the hosts. */
public class PolymerUrls {
    /** The H5 pay host (no trailing "/"). */
    public static String PARPY_URL = "";
    private static final PolymerUrls INSTANCE = new PolymerUrls();
    private String baseUrl = "";

    public static PolymerUrls getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        baseUrl = ManifestUtil.getMetaValue(context, "fusion_base_url", baseUrl);
        PARPY_URL = ManifestUtil.getMetaValue(context, "fusion_pay_url", PARPY_URL);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Type 1: the personal-centre page, 2: its red-packet variant (parts: a suffix);
     * 3: the fusion API (parts: ct, ac).
     */
    public String getUrl(int type, String... parts) {
        switch (type) {
            case 1:
                return baseUrl + "center.html" + parts[0];
            case 2:
                return baseUrl + "hongbao.html" + parts[0];
            default:
                return baseUrl + "?ct=" + parts[0] + "&ac=" + parts[1];
        }
    }
}

/*
 * Plugs the LM channel into the shared GameSdk base by supplying its payment-notify address and
 * the package's channel meta-data.
 */
package fusion.sdk.channel.lm;

import cn.lm.sdk.GameSdk;

import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.communal.utils.various.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The LM channel ("daqian"): cn.lm.sdk's account and H5 payment SDK. FusionCommonSdk creates it when the manifest's
 * fusion_channel_class names it.
 */
public class Lm extends GameSdk {

    @Override
    public String getNotifyUrl() {
        return getBaseUrl() + "daqian_notify.php";
    }

    /** The package's plan, platform and package ids (and account) from the manifest's meta-data, where set. */
    @Override
    public Map<String, String> getPakeageChannelInfo() {
        HashMap<String, String> info = new HashMap<>();
        // Every key is put even when it is absent from the manifest, with the null default passed
        // to getMetaValue, so callers always see all five keys.
        for (String key : new String[]{"tf_planid", "tf_pfname", "package_id", "user_name", "password"}) {
            info.put(key, ManifestUtil.getMetaValue(FusionCommonSdk.getInstance().getContext(), key, null));
        }
        return info;
    }
}

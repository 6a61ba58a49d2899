/*
 * Resolves per-platform configuration values for the collectors. Each getter prefers a value
 * stored through SpUtils and falls back to manifest meta-data read by ManifestUtil. A single
 * process-wide instance is created lazily by double-checked locking on a volatile field. Getters
 * also cache their result in a field, and the processParam checks read only those fields, so the
 * matching getters must run first or the checks see null. The class also carries a TT channel id
 * and an init-success flag that callers set and read.
 */
package com.valtato.monitor.lmsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;
import com.valtato.monitor.lmsdk.utils.SpUtils;

public class Distribute {
    /**
     * volatile ensures that a thread passing the unsynchronized first null check sees a fully
     * constructed instance.
     */
    private static volatile Distribute instance = null;
    private String tt_channelId;
    private String tt_app_name;
    private String tt_app_id;
    private String gdt_user_action_set_id;
    private String gdt_app_secret_key;
    private String ks_app_name;
    private String ks_app_id;
    private String baidu_app_key;
    private String baidu_app_id;
    private String planId;
    private String naf_track_appkey;
    private boolean  is_tt_initSuc = false;
    public static Distribute getInstance() {
        if (instance == null) {
            synchronized (Distribute.class) {
                if (instance == null) {
                    instance = new Distribute();
                }
            }
        }
        return instance;
    }


    public String getNaf_track_appkey(Context context) {
        // Reads manifest meta-data only, with no preferences lookup; processParamTrack depends on
        // this method having run.
        naf_track_appkey = ManifestUtil.getMetaString(context, "naf_track_appkey");
        return naf_track_appkey;
    }

    public String getTTChannelId() {
        return tt_channelId;
    }

    public void setTTChannelId(String channelId) {
        this.tt_channelId = channelId;
    }

    /**
     * True only when getTt_app_id and getTt_app_name have both run and produced non-empty values.
     */
    public boolean processParamTT() {
        boolean result = true;
        if (this.tt_app_id == null || this.tt_app_name == null || this.tt_app_id.equals("") || this.tt_app_name.equals("")) {
            result = false;
        }
        return result;

    }

    public boolean processParamTTN() {
        boolean result = true;
        // Unlike processParamTT, empty strings pass here; the extra rule is that the device API
        // level must be 29 or higher.
        if (this.tt_app_id == null || this.tt_app_name == null || Build.VERSION.SDK_INT < 29) {
            result = false;
        }
        return result;

    }

    public boolean processParamTrack() {
        boolean result = true;
        if (this.naf_track_appkey == null) {
            result = false;
        }
        return result;
    }

    public String getTt_app_name(Context context) {
        // The preference value is read twice, once for the emptiness test and once for the result,
        // and only a non-empty one overrides the manifest.
        tt_app_name = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_tt_app_name")) ? ManifestUtil.getMetaString(context, "lm_tt_app_name") : SpUtils.getStringValue(context, "lm_tt_app_name");
        return tt_app_name;
    }

    public String getTt_app_id(Context context) {
        // The configured app id is stored Base64-encoded
        String appId = (TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_tt_app_id")) ? ("" + (ManifestUtil.getMetaString(context, "lm_tt_app_id"))) : SpUtils.getStringValue(context, "lm_tt_app_id"));

        // Input that is not valid Base64 throws IllegalArgumentException, which is not caught
        // here. The decoded bytes are read with the platform default charset.
        tt_app_id = new String(Base64.decode(appId, Base64.DEFAULT));

        return tt_app_id;
    }



   public String getNewTt_app_id(Context context){
       // Reads the meta-data as an int and returns it without Base64 decoding, unlike
       // getTt_app_id; a stored preference still takes priority.
       return TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_tt_app_id")) ? (""+ ManifestUtil.getMetaInt(context, "lm_tt_app_id"))  : SpUtils.getStringValue(context,"lm_tt_app_id");
    }

    /**
     * Only records what setIs_tt_initSuc last stored; it is false until a caller sets it.
     */
    public boolean isIs_tt_initSuc() {
        return is_tt_initSuc;
    }


    public void setIs_tt_initSuc(boolean is_tt_initSuc) {
        this.is_tt_initSuc = is_tt_initSuc;
    }

    public String getGdt_user_action_set_id(Context context) {
        // Int meta-data is concatenated into a string, so an id of 12345 comes back as "12345".
        gdt_user_action_set_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_gdt_user_action_set_id")) ? (""+ManifestUtil.getMetaInt(context, "lm_gdt_user_action_set_id")) : SpUtils.getStringValue(context, "lm_gdt_user_action_set_id");
        return gdt_user_action_set_id;
    }

    public String getGdt_app_secret_key(Context context) {
        gdt_app_secret_key = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_gdt_app_secret_key")) ? ManifestUtil.getMetaString(context, "lm_gdt_app_secret_key") : SpUtils.getStringValue(context, "lm_gdt_app_secret_key");
        return gdt_app_secret_key;
    }

    public String getKs_app_name(Context context) {
        ks_app_name = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_kuaishou_app_name")) ? ManifestUtil.getMetaString(context, "lm_kuaishou_app_name") : SpUtils.getStringValue(context, "lm_kuaishou_app_name");
        return ks_app_name;
    }

    public String getKs_app_id(Context context) {
        ks_app_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_kuaishou_app_id")) ? (""+ManifestUtil.getMetaInt(context, "lm_kuaishou_app_id")) : SpUtils.getStringValue(context, "lm_kuaishou_app_id");
        return ks_app_id;
    }

    public String getPlanId(Context context) {
        // naf_lm_planId wins unless it reads as 0. In that case fusion_lm_planId is used, even if
        // it is 0 too, which gives "0".
        planId = ManifestUtil.getMetaInt(context, "naf_lm_planId")==0? (""+ManifestUtil.getMetaInt(context, "fusion_lm_planId")) : (""+ManifestUtil.getMetaInt(context, "naf_lm_planId"));
        return planId;
    }

    public String getAlhc_app_name(Context context) {
        ks_app_name = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_alhc_app_name")) ? ManifestUtil.getMetaString(context, "lm_alhc_app_name") : SpUtils.getStringValue(context, "lm_alhc_app_name");
        return ks_app_name;
    }

    public String getAlhc_app_id(Context context) {
        ks_app_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_alhc_app_id")) ? (""+ManifestUtil.getMetaInt(context, "lm_alhc_app_id")) : SpUtils.getStringValue(context, "lm_alhc_app_id");
        return ks_app_id;
    }

    public String getBaidu_app_key(Context context) {
        baidu_app_key = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_baidu_app_key")) ? ManifestUtil.getMetaString(context, "lm_baidu_app_key") : SpUtils.getStringValue(context, "lm_baidu_app_key");
        return baidu_app_key;
    }

    public String getBaidu_app_id(Context context) {
        // Returned as a string; BaiduCollect parses it with Integer.valueOf and treats 0 as not
        // configured.
        baidu_app_id = TextUtils.isEmpty(SpUtils.getStringValue(context, "lm_baidu_app_id")) ? (""+ManifestUtil.getMetaInt(context, "lm_baidu_app_id")) : SpUtils.getStringValue(context, "lm_baidu_app_id");
        return baidu_app_id;
    }


}

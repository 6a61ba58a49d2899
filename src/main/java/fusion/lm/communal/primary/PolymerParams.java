/*
 * Eagerly created singleton holding the game's fusion identifiers, which load reads from manifest
 * meta-data. Getters return the stored values, and three setters let callers override plan id, pf
 * name and package id afterwards. Fields start as "" and load always passes a non-null default, so
 * it never stores null. The setters ignore null, so they cannot make a field null either.
 */
package fusion.lm.communal.primary;

import android.content.Context;

import fusion.lm.communal.utils.various.ManifestUtil;

/** 游戏的融合参数，取自 manifest 的 meta-data (fusion_lm_*)，不为 null */
public class PolymerParams {
    private static final PolymerParams INSTANCE = new PolymerParams();
    private String fusionGameId = "", fusionGameName = "", fusionPackageId = "", fusionPfGameId = "", fusionAppKey = "",
            tf_planId = "", tf_pfname = "";

    public static PolymerParams getInstance() {
        return INSTANCE;
    }

    /**
     * load overwrites every field, so values set through the setters before it are lost; call the
     * setters after load.
     */
    public void load(Context context) {
        fusionGameId = ManifestUtil.getMetaValue(context, "fusion_lm_gameId", "");
        fusionGameName = ManifestUtil.getMetaValue(context, "fusion_lm_gameName", "");
        fusionPackageId = ManifestUtil.getMetaValue(context, "fusion_lm_packageId", "");
        fusionPfGameId = ManifestUtil.getMetaValue(context, "fusion_lm_pfGameId", "");
        fusionAppKey = ManifestUtil.getMetaValue(context, "fusion_lm_appKey", "");
        tf_pfname = ManifestUtil.getMetaValue(context, "fusion_lm_pfname", "");
        // 同 com.valtato.monitor.lmsdk.Distribute.getPlanId：naf_lm_planId 不为 0 时用它
        tf_planId = ManifestUtil.getMetaValue(context, "naf_lm_planId", "0");
        // Example: with naf_lm_planId absent the first read gives "0", so a fusion_lm_planId of
        // 123 yields "123". If both keys are absent the plan id stays "0".
        if (tf_planId.equals("0")) tf_planId = ManifestUtil.getMetaValue(context, "fusion_lm_planId", "0");
    }

    public String getFusionGameId() {
        return fusionGameId;
    }

    public String getFusionGameName() {
        return fusionGameName;
    }

    public String getFusionPackageId() {
        return fusionPackageId;
    }

    public String getFusionPfGameId() {
        return fusionPfGameId;
    }

    public String getFusionAppKey() {
        return fusionAppKey;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    public void setTf_planId(String tf_planId) {
        if (tf_planId != null) this.tf_planId = tf_planId;
    }

    public void setTf_pfname(String tf_pfname) {
        if (tf_pfname != null) this.tf_pfname = tf_pfname;
    }

    /**
     * Despite its name, this setter writes fusionPackageId, the same field getFusionPackageId
     * returns.
     */
    public void setNaf_package_id(String packageId) {
        if (packageId != null) this.fusionPackageId = packageId;
    }
}

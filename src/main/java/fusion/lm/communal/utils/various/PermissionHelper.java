/*
 * Handles permission results for request code 1110. It logs each grant and rebuilds the cached
 * PhoneInfo, so identifiers now readable are collected.
 */
package fusion.lm.communal.utils.various;

import android.content.pm.PackageManager;

/** 处理融合层的权限申请结果（请求码 1110） */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1110;
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /** 授权后可能取得设备标识（IMEI、序列号），重新收集融合请求头信息 */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode != REQUEST_CODE) return;
        for (int i = 0; i < grantResults.length; i++) {
            LmGameLogger.d("PermissionHelper", permissions[i] + " granted:" + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            // reset runs once per granted permission, so three grants rebuild PhoneInfo three
            // times. It has no effect until getInstance has been called.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) PhoneInfo.reset();
        }
    }
}

package fusion.lm.communal.utils.various;

/** Answers the fusion layer's permission requests (request code 1110). */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1110;
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /** A grant may open device ids (IMEI, serial) to the fusion head info: collect them again. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        for (int i = 0; i < grantResults.length; i++) {
            LmGameLogger.d("PermissionHelper", permissions[i] + " granted:" + (grantResults[i] == 0));
            if (grantResults[i] == 0) PhoneInfo.reset();
        }
    }
}

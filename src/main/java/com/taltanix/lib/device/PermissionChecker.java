/*
 * Asks the user for runtime permissions and reports the combined outcome to one RequestCallback.
 * The host activity must forward its onRequestPermissionsResult here, because check only starts
 * the request and keeps the listener until that result arrives.
 */
package com.taltanix.lib.device;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.taltanix.lib.core.RequestCallback;

public class PermissionChecker {

    public static final int PERMISSION_REQUEST_CODE = 10001;
    private Activity activity;
    private RequestCallback permissionListener;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public void check(String[] permissions, RequestCallback listener) {
        // Runtime permission prompts exist only from Android M, so older devices succeed at once
        // without storing the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionListener = listener;
            activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            listener.onSuccess(null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        if (permissionListener == null) return;
        // Starts false for an empty result array, as when the prompt is interrupted, so that case
        // reports failure; otherwise every single entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            permissionListener.onSuccess(null);
        } else {
            permissionListener.onFailure("", 0);
        }
    }
}

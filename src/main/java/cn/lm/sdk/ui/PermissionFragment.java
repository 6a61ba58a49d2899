/*
 * Runtime permission request with an optional fallback to the app's settings screen.
 * requestPermissions adds the names to cache, stores the flag and listener and asks with code
 * 1000. onRequestPermissionsResult drops granted names from cache and reports success, or, when
 * goSetting is set, shows a dialog whose button opens the app details screen with code 1001. On
 * return from there, onActivityResult rechecks every name still cached and reports the outcome.
 * Each call replaces the single listener.
 */
package cn.lm.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.CallbackResultService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionFragment extends Fragment {
    /**
     * When true, a denial leads to the settings dialog instead of onPermissionDenied.
     */
    boolean goSetting = false;
    /**
     * Set only when the settings screen is actually launched; onActivityResult ignores code 1001
     * otherwise and clears the flag after one use.
     */
    boolean hasGoSetting = false;
    /**
     * Names still to be granted; the set accumulates across calls, and only a grant in
     * onRequestPermissionsResult removes a name.
     */
    private Set<String> cache;
    PermissionListener permissionListener;


    public final void requestPermissions(@NonNull String[] permissions, boolean goSetting,PermissionListener	permissionListener) {
        if (this.cache==null) {
            this.cache=new HashSet<>();
        }
        this.cache.addAll(Arrays.asList(permissions));
        this.goSetting = goSetting;
        this.permissionListener=permissionListener;
        // Code 1000 matches the check in onRequestPermissionsResult.
        requestPermissions(permissions, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (cache!=null&&cache.size() >0 && hasGoSetting) {
                hasGoSetting = false;
                goSetting = false;
                Activity activity = getActivity();
                if (activity != null) {
                    boolean isSuccess = true;
                    for (String perm : cache) {
                        // Any cached permission still not granted makes the result a denial; with
                        // cache {A, B} and only A enabled in settings, onPermissionDenied is
                        // called.
                        if (activity.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                            isSuccess = false;
                        }
                    }
                    if (isSuccess) {
                        if (permissionListener!=null) {
                            permissionListener.onPermissionGranted();
                        }
                    } else {
                        if (permissionListener!=null) {
                            permissionListener.onPermissionDenied();
                        }
                    }
                } else {
                    if (permissionListener!=null) {
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            boolean isSuccess = true;
            // An empty grantResults skips the loop, so isSuccess stays true and the result counts
            // as granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//授权不成功
                    isSuccess = false;
                } else {
                    if (cache!=null) {
                        // permissions and grantResults are parallel arrays, so index i names the
                        // permission just granted.
                        cache.remove(permissions[i]);
                    }
                }
            }
            if (isSuccess) {
                if (permissionListener!=null) {
                    permissionListener.onPermissionGranted();
                }
            } else {
                // Without goSetting, a denial is reported straight away.
                if (goSetting) {
                    FragmentActivity activity = getActivity();
                    if (activity!=null) {
                        showTips(activity);
                    }
                } else {
                    if (permissionListener!=null) {
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        }

    }

    private void showTips(Activity activity) {

        // Stays empty when there is no init result, so the text ends without a number.
        String server_qq="";
        if (CallbackResultService.initResult != null) {
            String help = CallbackResultService.initResult.getHelpUrl();
            if (TextUtils.isEmpty(help)) {
                // An empty help string shows the tip with an empty QQ, as with no init result.
                help = "";
            }
            String[] qqs = help.split("_");

            // help is split on "_". If it contains "群" and an "_", the first two parts are rejoined,
            // so "a_群_c" gives "a_群". Otherwise only the first part is kept.
            if (help.contains("群") && qqs.length > 1) {
                server_qq = String.format("%s_%s", qqs[0], qqs[1]);
            } else {
                server_qq = qqs[0];
            }
        }
        // This is the TipsDialog in cn.lm.sdk.ui.dialog, not cn.lm.sdk.ui.TipsDialog; its action
        // button opens the app details screen.
        cn.lm.sdk.ui.dialog.TipsDialog.getAndShow(activity, "已禁用权限，请手动授予", "存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ" + server_qq, "打开设置", new cn.lm.sdk.ui.dialog.TipsDialog.ActionListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(Dialog dialog) {
                Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appDetailIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
                // Checks that some activity handles the settings intent before starting it; if
                // none does, a toast is shown and the denial is reported.
                List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(appDetailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (infos.size() > 0) {
                    // Set before launching so that onActivityResult accepts the returning code
                    // 1001.
                    hasGoSetting = true;
                    startActivityForResult(appDetailIntent, 1001);
                } else {
                    Toast.makeText(getContext(), "请打开应用设置授权存储、设备信息权限", Toast.LENGTH_SHORT).show();
                    if (permissionListener!=null) {
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        });
    }

    public  interface PermissionListener{
        void onPermissionGranted();
        void onPermissionDenied();
    }
}

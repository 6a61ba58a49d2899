/*
 * Runs a self-update of the app: startAppUpdate first passes the storage-permission check, then
 * creates an UpdateService that downloads the APK through the system DownloadManager, and on
 * completion starts the system install screen for the saved file. The single instance keeps the
 * progress counters and the pending permission callback. The host must call initApplication before
 * any other method, and it must forward its activity's permission results to
 * onRequestPermissionsResult so that the pending callback is answered. A static flag stops a
 * second download from starting while one is running.
 */
package com.taltanix.lib.update;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.taltanix.lib.core.RequestCallback;

import java.io.File;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UpdateManager {
    public static final int INSTALL_APK_REQUESTCODE = 33333;
    /**
     * -----------------  Singleton  ------------------
     */
    private static final class UpdateManagerHolder {
        /**
         * Holder idiom: the instance is built when getInstance first touches the holder class, and
         * JVM class initialisation makes sure it is built only once.
         */
        private static final UpdateManager updateManager = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.updateManager;
    }

    private UpdateManager() {
    }

    /**
     * ----------- Field -----------
     */
    private Application application;
    /**
     * Only the latest callback is kept, so a second checkInstallPermission made before the result
     * arrives replaces the first, and the first never hears back.
     */
    private RequestCallback permissionListener;
    /**
     * Set when a download starts and cleared on completion or failure; while it is true,
     * createUpdateService returns without doing anything.
     */
    private static boolean isUpdating = false;

    /**
     * Bytes downloaded as of the last progress report; it is set to totalSize on completion so
     * that a reader sees a full download.
     */
    private int downloadSize = 0;
    /**
     * The last positive total size seen, used to detect when the total changes.
     */
    private int totalSize = 0;

    public void initApplication(Application application) {
        this.application = application;
    }

    /**
     * 获取当前下载进度
     *
     * @return int
     */
    public int getDownloadSize() {
        return downloadSize;
    }

    /**
     * 自动更新 使用系统下载器下载
     * @param downloadUrl 下载地址
     * @param apkName apk文件名称
     * @param listener 回调
     */
    public void startAppUpdate(final String downloadUrl, final String apkName, final UpdateStateListener listener) {
        // The download starts only after permission is granted; on refusal only a toast is shown
        // and the caller's listener gets no call.
        checkInstallPermission(new RequestCallback() {
            @Override
            public void onSuccess(HashMap data) {
                createUpdateService(downloadUrl, apkName, listener);
            }

            @Override
            public void onFailure(String msg, int code) {
                Toast.makeText(Cocos2dxHelper.getActivity(), "安装失败！请稍后重试！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * update service
     * @param downloadUrl 下载地址
     * @param apkName apk文件名称
     * @param listener 回调
     */
    private void createUpdateService(String downloadUrl, final String apkName, final UpdateStateListener listener) {
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        // Wraps the caller's listener so the progress counters and the updating flag are kept here
        // before results are passed on.
        UpdateService updateService = new UpdateService(application, new UpdateStateListener() {
            @Override
            public void onProgress(int current, int total) {
                // Progress is forwarded only when the total changes to a new positive value, which
                // is normally once per download: reports (100, 5000) then (900, 5000) forward only
                // the first. Later progress can be read only through getDownloadSize.
                if (total != totalSize && total > 0) {
                    // 获取总进度
                    totalSize = total;
                    listener.onProgress(current, total);
                }
                downloadSize = current;
            }

            @Override
            public void onComplete(String filePath) {
                // The flag check means a repeated completion after the flag was cleared starts no
                // second install. The caller's listener gets no onComplete, because completion
                // ends at the install screen.
                if (isUpdating) {
                    UpdateManager.this.downloadSize = UpdateManager.this.totalSize;
                    isUpdating = false;
                    startInstallApk(filePath);
                }
            }

            @Override
            public void onFailure(String err) {
                // Clearing the flag after a failure lets a later startAppUpdate begin a new
                // download.
                listener.onFailure(err);
                isUpdating = false;
            }
        });
        updateService.download(downloadUrl, apkName);
    }

    /**
     * 安装 apk
     *
     * @param filePath apk文件路径 完整路径
     */
    private void installApk(final String filePath) {
        // Uses the same permission gate as startAppUpdate, but for an APK file that is already
        // downloaded.
        checkInstallPermission(new RequestCallback() {
            @Override
            public void onSuccess(HashMap data) {
                startInstallApk(filePath);
            }

            @Override
            public void onFailure(String msg, int code) {
                Toast.makeText(Cocos2dxHelper.getActivity(), "安装失败！请稍后重试！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 开始安装apk
     * @param filePath apk文件路径
     */
    private void startInstallApk(String filePath) {
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the platform refuses file URIs passed to other apps, so a FileProvider
        // content URI with a read grant is used. Its authority, the package name plus
        // ".fileprovider", must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(application, application.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // FLAG_ACTIVITY_NEW_TASK, set above, is required because the activity is started from an
        // Application context rather than from an activity.
        application.startActivity(intent);
    }

    /**
     * 检查 存储写入权限
     */
    public void checkInstallPermission(RequestCallback permissionListener) {
        this.permissionListener = permissionListener;
        // The result arrives later through the activity, which must pass it to
        // onRequestPermissionsResult to reach the stored callback.
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 缺少权限
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INSTALL_APK_REQUESTCODE);
        } else { // 权限正常
            permissionListener.onSuccess(null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read, and an empty array, as given for a cancelled
        // request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionListener.onSuccess(null);
        } else {
            permissionListener.onFailure("", 0);
        }
    }
}

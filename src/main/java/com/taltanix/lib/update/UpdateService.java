/*
 * Downloads a file with the system DownloadManager and reports its state through an
 * UpdateStateListener. download queues the request into the public Downloads folder and registers
 * two watchers: a ContentObserver on the download provider's table and a receiver for the
 * download-complete broadcast. Both watchers call checkStatus, which looks up the row for the
 * stored download id and turns its status into onProgress, onComplete or onFailure. After the
 * first completion or failure the listener is nulled and both watchers are unregistered, so a
 * final result is reported only once. If the system download component is disabled, a dialog sends
 * the user to its settings instead of downloading.
 */
package com.taltanix.lib.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class UpdateService {
    /**
     * download and checkStatus rely on mContext and stateListener, so only instances built with
     * the two-argument constructor can download.
     */
    private Context mContext;
    private DownloadManager mDownloadManager;
    private String apkName;
    /**
     * Id that enqueue assigns; checkStatus filters its query by it because the watchers fire for
     * every download.
     */
    private long downloadId;
    //下载进度回调监听
    private UpdateStateListener stateListener;
    private DownloadContentObserver downloadObserver;

    public UpdateService() {
    }

    public UpdateService(Context context, UpdateStateListener stateListener) {
        this.mContext = context;
        this.stateListener = stateListener;
    }

    /**
     * download
     *
     * @param downloadUrl 下载地址
     * @param apkName apk文件名称
     */
    public void download(String downloadUrl, String apkName) {
        PackageManager pm = mContext.getPackageManager();
        // Reads the enabled state of the system download provider. Any of the three disabled
        // states blocks the download, while the default and enabled states go on to queue it.
        int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            // No download is queued in this branch and the listener is never called.
            new AlertDialog.Builder(mContext)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the app-details screen of the downloads package; if no
                            // activity handles that intent, it falls back to the general
                            // applications settings list.
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                mContext.startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            this.apkName = apkName;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));//下载链接
            request.setAllowedOverRoaming(false);//表示下载允许的网络类型（默认在任何网络下都允许下载。有 NETWORK_MOBILE、NETWORK_WIFI、NETWORK_BLUETOOTH三种及其组合可供选择。如果禁止在漫游条件下更新，则使用Request.setAllowedOverRoaming(false)方法）
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDescription("下载完成后请点击打开");   //设置描述
            request.setVisibleInDownloadsUi(true);
            // The file is named apkName inside the public Downloads folder, and checkStatus builds
            // the same path for onComplete, so both rely on the apkName stored above.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);//设置保存的文件路径
            // Because the handler runs on the main looper, onChange, and with it checkStatus and
            // the listener callbacks, run on the main thread.
            downloadObserver = new DownloadContentObserver(new Handler(Looper.getMainLooper()));
            // With notifyForDescendants set to true, a change to any download row triggers the
            // observer, and checkStatus narrows the check to this download's id.
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                    downloadObserver);  //观测下载进度

            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // The observer is already registered at this point, so changes are seen from the
            // moment the row is created.
            downloadId = mDownloadManager.enqueue(request);   //把请求排到队列中并分配一个下载ID
            // The broadcast fires when any download completes, and the receiver checks only this
            // download's id through checkStatus.
            mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));  //注册广播
        }
    }

    /**
     * check Download status
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        // If there is no row, for example because the download was removed, nothing is reported,
        // and the cursor is still closed.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED: //暂停
                case DownloadManager.STATUS_PENDING:
                    break;
                // The platform reports a total of -1 while the size is unknown, and UpdateManager
                // ignores totals that are not positive.
                case DownloadManager.STATUS_RUNNING: //刷新下载进度
                    int total = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int current = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    stateListener.onProgress(current, total);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: //完成
                    // Both the observer and the receiver can see the successful status; the null
                    // check lets only the first one report and unregister.
                    if (stateListener != null) {
                        // Builds the same path that download set as the destination: the public
                        // Downloads folder, then "/" and apkName.
                        stateListener.onComplete(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + apkName);
                        stateListener = null;
                        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                        mContext.unregisterReceiver(mReceiver);
                    }
                    break;
                case DownloadManager.STATUS_FAILED: //失败
                    // Failure follows the same one-time rule as success: it reports, clears the
                    // listener and removes both watchers.
                    if (stateListener != null) {
                        stateListener.onFailure("下载失败");
                        stateListener = null;
                        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                        mContext.unregisterReceiver(mReceiver);
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        c.close();
    }

    /**
     * broadcast receiver
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent's download id is not read; checkStatus always queries the stored id.
            checkStatus();
        }
    };

    /**
     * download listener
     */
    private class DownloadContentObserver extends ContentObserver {
        public DownloadContentObserver(Handler handler) {
            super(handler);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onChange(boolean selfChange) {
            // Runs for every change notification under the observed downloads tree, so progress
            // updates as rows change.
            checkStatus();
        }
    }
}

/*
 * Exercises the in-app update. startAppUpdate queues a DownloadManager request and follows it
 * through change notices on the downloads URI. It answers the game with the total size, reports
 * bytes so far through getAppUpdateDownloadSize, and on completion starts the installer through
 * the FileProvider and drops its observer and receiver. The Downloads shadow returns status, total
 * and downloaded bytes for the first queried id, which startDownload and progress set on the
 * shadow request before notifying.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.Downloads.class)
public class UpdateTest extends GameTest {

    /**
     * The app observes this URI for download changes, so notifying it makes the app query the
     * download again.
     */
    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");

    /** Robolectric's download cursor gives only the status as an int; a device's gives every column. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Reads only the first id of the query and the values set on that request's shadow; a
            // query with no ids would throw.
            ShadowRequest request = shadowOf(getRequest(shadowOf(query).getIds()[0]));
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            cursor.addRow(new Object[]{request.getStatus(), request.getTotalSize(), request.getBytesSoFar()});
            return cursor;
        }
    }

    @Test
    public void downloadTellsTheSizeAndOpensTheInstallerThroughTheFileProvider() throws Exception {
        String apk = StandInServer.baseUrl() + "/download/game-1.8.0.apk";
        DownloadManager.Request request = startDownload(apk);
        assertEquals(apk, shadowOf(request).getUri().toString());
        progress(request, DownloadManager.STATUS_RUNNING, 300);
        // The first running notice carries a total of 1000, which the game receives as the
        // onSuccess argument; the downloaded bytes are read back separately.
        assertEquals("cc.Platform.onSuccess('startAppUpdate','1000')", answer("startAppUpdate"));
        assertEquals(300, JsToJava.getAppUpdateDownloadSize());
        progress(request, DownloadManager.STATUS_RUNNING, 700);
        assertEquals(700, JsToJava.getAppUpdateDownloadSize());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion arrives as a broadcast, not a change notice; idling the main looper runs the
        // receiver so the installer intent has been started.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.hxmjl.yofun.mumu.fileprovider/external/Download/game-1.8.0.apk",
                install.getData().toString());
        // After success the reported size is the total, not the last 700 bytes seen.
        assertEquals(1000, JsToJava.getAppUpdateDownloadSize());
        assertTrue(shadowOf(game.getApplication().getContentResolver()).getContentObservers(DOWNLOADS).isEmpty());
        assertFalse(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void failedDownloadToldFromTheProvidersThreadShowsItsToast() throws Exception {
        DownloadManager.Request request = startDownload(StandInServer.baseUrl() + "/download/game-1.9.0.apk");
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // The change notice comes from another thread; the toast check shows the failure still
        // reaches a thread where a toast can be shown.
        Thread provider = new Thread(() -> game.getApplication().getContentResolver().notifyChange(DOWNLOADS, null));
        provider.start();
        provider.join();
        assertEquals("cc.Platform.onFailure('startAppUpdate','下载失败')", answer("startAppUpdate"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    private DownloadManager.Request startDownload(String apk) {
        // The storage permission and the downloads provider package are set up before
        // startAppUpdate so the download can be queued.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(game.getPackageManager()).installPackage(downloads);
        // as on a device, the public Downloads folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The file name passed is the last URL segment, so .../download/x.apk gives x.apk, and the
        // installer URI ends with that name.
        JsToJava.startAppUpdate(apk, apk.substring(apk.lastIndexOf('/') + 1));
        return shadowOf((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
    }

    @Test
    public void storagePermissionGranted() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsToJava.storagePermission();
        assertEquals("cc.Platform.onSuccess('storagePermission','')", answer("storagePermission"));
    }

    @Test
    public void storagePermissionRefused() throws Exception {
        JsToJava.storagePermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // The request code is compared as a literal, so it must match the one the app uses; the
        // result is then fed back to the activity by hand.
        assertEquals(33333, asked.requestCode);
        game.onRequestPermissionsResult(33333, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("cc.Platform.onFailure('storagePermission','')", answer("storagePermission"));
    }

    private void progress(DownloadManager.Request request, int status, long bytes) {
        shadowOf(request).setStatus(status);
        shadowOf(request).setTotalSize(1000);
        shadowOf(request).setBytesSoFar(bytes);
        // Each step sets all three columns, then notifies and idles, so the app's observer queries
        // again before the next assertion.
        game.getApplication().getContentResolver().notifyChange(DOWNLOADS, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

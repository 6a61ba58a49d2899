/*
 * Gathers device facts for the game and the request headers from a lazily created singleton.
 * initApplication must run first: it loads or creates the stored device id and supplies the
 * Application that getNet needs, so calling getDeviceInfo earlier throws on the null Application.
 * setActivity supplies the Activity that setOrientation uses and the PermissionChecker that
 * receives permission results; until it runs, both of those calls do nothing. getDeviceInfo builds
 * each map from the stored id, build constants and live network lookups.
 */
package com.taltanix.lib.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.taltanix.lib.core.AppConstants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * Device facts for the game and the request headers. The device id is made once and kept in the
 * "device_id.xml" preferences under "device_id", which AppFusion reads to tell a first launch.
 */
public class DeviceInfoManager {

    /**
     * The holder class creates the instance when getInstance first touches it, and JVM class
     * initialization makes that creation happen exactly once across threads.
     */
    private static final class DeviceInfoManagerHolder {
        private static final DeviceInfoManager instance = new DeviceInfoManager();
    }

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManagerHolder.instance;
    }

    private Application application;
    private Activity activity;
    private PermissionChecker permissionChecker;
    private String deviceId;

    public void initApplication(Application application) {
        this.application = application;
        SharedPreferences sp = application.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            // A random UUID with its four dashes removed, so the id is 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // commit() writes synchronously, so the id is on disk before initApplication returns
            // and every later launch reads the same value.
            sp.edit().putString("device_id", deviceId).commit();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Each call replaces the checker with a new one bound to the new activity.
        permissionChecker = new PermissionChecker(activity);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A new map on each call; the caller may add to it.
     */
    public HashMap getDeviceInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("deviceId", deviceId);
        info.put("platform", "ANDROID");
        info.put("appVersion", AppConstants.Core.APP_VERSION);
        info.put("appChannel", AppConstants.Core.APP_CHANNEL);
        info.put("appChannelName", AppConstants.Core.APP_CHANNEL_NAME);
        info.put("model", Build.MODEL);
        info.put("os", "Android " + Build.VERSION.RELEASE);
        info.put("ip", getIp());
        info.put("net", getNet());
        // lon and lat are always sent as empty strings.
        info.put("lon", "");
        info.put("lat", "");
        return info;
    }

    /**
     * "landscape" or "portrait"; anything else is left as it is.
     */
    public void setOrientation(String orientation) {
        if (activity == null) {
            return;
        }
        if ("landscape".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionChecker != null) {
            permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private String getNet() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        // Any connected type other than TYPE_WIFI reports "mobile"; an Ethernet connection, for
        // example, also gives "mobile".
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private String getIp() {
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists interfaces
            // and their addresses. When two networks are up, that order decides which address is
            // sent. A device with only IPv6 addresses gets "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A lookup failure is only logged; the method then falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}

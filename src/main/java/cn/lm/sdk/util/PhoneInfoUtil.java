/*
 * Collects device and network details as strings. Each lookup returns a fixed fallback value when
 * it fails instead of throwing. getDeviceCode combines the IMEI, the model and the screen size
 * into one value through EncoderUtil.encodeByMD5. setNoticeState stores a single flag in its own
 * preferences file.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import fusion.lm.communal.utils.various.PhoneInfo;

/**
 * <b>Title:</b> 获取手机信息的相关工具方法。
 */

public class PhoneInfoUtil {

    /**
     * 返回手机的运营商
     */
    public static String getOper(Context context) {
        // Returns the SIM operator string from TelephonyManager. Returns "4" when that string is
        // empty or when any step throws, such as a null service.
        try {
            // 获取运营商信息
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSimOperator();
            if (imsi.length() > 0) {
                return imsi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "4";// 未知运营商
    }

    /**
     * 返回手机型号
     */
    public static String getPhoneType() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回手机操作系统版本
     */
    public static String getPhoneSystem() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回手机Mac地址
     */
    public static String getMacAddress(Context context) {
        // A null WifiManager or connection info throws, and the catch turns that into "".
        try {
            // 获取Mac地址
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回手机IMEI(International Mobile Equipment Identity)，国际移动设备辨识码。
     */
    public static String getImeiCode(Context context) {
        // The context argument is not used; the value comes from PhoneInfo.getIMEI.
        return PhoneInfo.getIMEI();
    }

    /**
     * 返回用户位置
     */
    public static String getLocation(Context context) {
        // Returns "latitude,longitude" when LocationUtil.getLocations gives a location. Returns
        // "0,0" when there is none or the lookup throws.
        String strLocation = "0,0";
        try {
            Location location = LocationUtil.getLocations(context);
            if (location != null) {
                strLocation = location.getLatitude() + "," + location.getLongitude();
            }
        } catch (Exception e) {
        }
        return strLocation;
    }

    /**
     * 获取手机的网络类型
     */
    public static String getNet(Context context) {
        // Returns a numeric string for the active network: "3" or "4" for mobile depending on its
        // state, "1" for the listed type numbers, "2" for any other connected type, and "5"
        // otherwise.
        try {
            // 获得网络连接服务
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                // A null active network makes isConnected throw, and the catch returns "5" in that
                // case.
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (info.getState() == NetworkInfo.State.CONNECTED
                                || info.getState() == NetworkInfo.State.CONNECTING) {
                            return "3"; // 手机代理网络
                        } else {
                            return "4"; // 手机非代理网络
                        }
                    } else {
                        // Reads the active network a second time instead of reusing info. The
                        // switch compares raw type numbers.
                        int type = connectMgr.getActiveNetworkInfo().getType();
                        switch (type) {
                            case 5:
                            case 6:
                            case 12:
                            case 8:
                            case 3:
                                return "1"; // Enternet
                            default:
                                return "2"; // Wifi
                        }
                    }

                }
            }
            return "5"; // 未连接网络
        } catch (Exception e) {
            e.printStackTrace();
            return "5"; // 未连接网络
        }
    }

    /**
     * Formats the default display size in pixels as width*height, for example "1080*1920".
     */
    public static String getDisplay(Context context) {
        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dMetrics);
        String dResult = dMetrics.widthPixels + "*" + dMetrics.heightPixels;
        return dResult;
    }

    /**
     * Joins the IMEI, model and display string with no separators before encoding, so a change in
     * any of them changes the result.
     */
    public static String getDeviceCode(Context context) {
        return (EncoderUtil.encodeByMD5(getImeiCode(context)
                + getPhoneType() + getDisplay(context)));
    }

    /**
     * commit writes synchronously, so the flag is saved by the time this method returns.
     */
    public static void setNoticeState(Context context, boolean isOpen) {
        SharedPreferences.Editor shareEd = context.getSharedPreferences("lm_notice_state", Context.MODE_PRIVATE).edit();
        shareEd.putBoolean("notice_state", isOpen);
        shareEd.commit();
    }


}

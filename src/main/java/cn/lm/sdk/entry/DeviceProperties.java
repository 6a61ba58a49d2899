/*
 * Gathers device details when constructed: build brand and model, OS version, telephony ids,
 * carrier, time, display metrics, network type, app version and location. Of these values, only
 * the subscriber id is kept, in the public imsi field. getOper maps the SIM's operator code to a
 * short carrier code and can be called on its own.
 */
package cn.lm.sdk.entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.lm.sdk.util.LocationUtil;
import cn.lm.sdk.util.PhoneInfoUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.Serializable;

public class DeviceProperties implements Serializable {
	private static final long serialVersionUID = 4L;
	public String imsi;

	/**
	 * Telephony ids need phone-state permission; without it a SecurityException is caught, and
	 * imsi stays null.
	 */
	@SuppressLint("MissingPermission")
	public DeviceProperties(Context context) {
		StringBuffer mSessionIdBuff = new StringBuffer();
		mSessionIdBuff.append(Build.BRAND).append(" ").append(Build.MODEL).toString();
		String osVersion = Build.VERSION.RELEASE; // 系统版本号

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			this.imsi = tm.getSubscriberId();
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		String oper = getOper(context);
		// Current time in whole seconds, for example 12345678 ms becomes "12345".
		String opTime = "" + System.currentTimeMillis() / 1000;
		LmGameLogger.d("imsi --> " + imsi);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(displayMetrics);
		String net = PhoneInfoUtil.getNet(context);
		
        PackageManager manager = context.getPackageManager(); // 版本名
        String versionName= null;
		int versionCode = 0;
		try {
			// If the package lookup fails, versionName stays null and versionCode stays 0; the
			// exception is not logged.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.fillInStackTrace();
		}
		
		// LocationUtil may return null, in which case latitude and longitude stay null.
		Location location = LocationUtil.getLocations(context);
		String ldt = null;
		String lgt = null;
		if (location != null) {
			ldt = "" + location.getLatitude();
			lgt = "" + location.getLongitude();
		}
	}

	/**
	 * 运营商信息
	 * 
	 * @param context
	 * @return 1--表示中国移动运营商；2--表示中国联通运营商；3--表示中国电信运营商；4--无sim卡或未知运营商
	 */
	public static String getOper(Context context) {
		// "4" is the result for no SIM, an unlisted operator, or any exception while querying.
		String ProvidersName = "4";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = telephonyManager.getSimOperator();

			// getSimOperator returns an empty string when no SIM is ready, so this check keeps the
			// default; for example "46002" gives "1", while "46011" stays "4".
			if (simOperator.length() > 0) {
				if (simOperator.equals("46000") || simOperator.equals("46002")) {// 46000、46002 均为中国移动
					ProvidersName = "1";
				} else if (simOperator.equals("46001")) {
					ProvidersName = "2";
				} else if (simOperator.equals("46003")) {
					ProvidersName = "3";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}


}

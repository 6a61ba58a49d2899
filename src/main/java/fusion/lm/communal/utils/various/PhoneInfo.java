/*
 * Collects device and environment identifiers once, into a lazily created singleton tied to the
 * application context. The constructor reads telephony, build, settings and Wi-Fi values, each in
 * its own try so one refusal does not stop the rest, then turns those nulls into "". A UUID
 * persisted in shared preferences gives a stable install identity, which is hashed into utma.
 * reset rebuilds the instance after permission grants, while network type and location are read
 * live on each call.
 */
package fusion.lm.communal.utils.various;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

import cn.lm.sdk.util.EmulatorCheck;
import cn.lm.sdk.util.SpUtils;
import fusion.lm.communal.utils.encode.MD5Provider;

/** 融合请求头里的设备信息, 只采集一次; 系统不给的标识为 "" */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {
    // Read from Build when the class loads and shared by all instances; model also feeds the
    // deviceInfo hash.
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;
    private static PhoneInfo instance;

    private final Context context;
    // Public mutable fields. After construction the telephony, settings and Wi-Fi values and
    // serialNumber are non-null, but serial is not passed through nonNull, and OAID defaults to
    // "".
    public String mac, deviceInfo, utma, resolution, isEmulator, isRoot, serial, serialNumber, IMSI, android_Id,
            operatCodeStr, uuidstr, abi, androidVersion, IMEI, OAID;
    public int androidLevel = Build.VERSION.SDK_INT;

    public static synchronized PhoneInfo getInstance(Context context) {
        // Holding the application context keeps no activity alive through the static instance. A
        // null application context falls back to the context given.
        if (instance == null) instance = new PhoneInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public static String getIMEI() {
        // Before getInstance has run this returns "" instead of failing.
        return instance == null ? "" : instance.IMEI;
    }

    static synchronized void reset() {
        // Builds a fresh instance from the stored context, so every field is re-read. Callers
        // holding the old object keep its stale values. It shares the class lock with getInstance.
        if (instance != null) instance = new PhoneInfo(instance.context);
    }

    private PhoneInfo(Context context) {
        this.context = context;
        // If the telephony service is null, each call below throws inside its own try, and the
        // field stays null until nonNull runs.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            IMEI = tm.getDeviceId();
        } catch (Exception e) {
        }
        try {
            IMSI = tm.getSubscriberId();
        } catch (Exception e) {
        }
        try {
            operatCodeStr = tm.getSimOperator();
        } catch (Exception e) {
        }
        serial = Build.SERIAL;
        try {
            serialNumber = Build.getSerial();
        } catch (Exception e) {
        }
        try {
            android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        try {
            // Any failure, including a null service or connection info, leaves mac null at this
            // point.
            mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        }
        // Normalising after all reads turns any identifier the system refused into "" rather than
        // null.
        IMEI = nonNull(IMEI);
        IMSI = nonNull(IMSI);
        operatCodeStr = nonNull(operatCodeStr);
        serialNumber = nonNull(serialNumber);
        android_Id = nonNull(android_Id);
        mac = nonNull(mac);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a display 1080 pixels wide and 2340 high gives "1080*2340".
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        // "1" if either check fires, else "0". Because || short-circuits, checkStaticBin is
        // skipped when pingQemu returns a positive value.
        isEmulator = EmulatorCheck.pingQemu() > 0 || EmulatorCheck.checkStaticBin() ? "1" : "0";
        // "1" when an su binary exists at either of the two system paths, else "0".
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        // Supported ABIs joined with commas, e.g. "arm64-v8a,armeabi-v7a".
        abi = TextUtils.join(",", Build.SUPPORTED_ABIS);
        androidVersion = Build.VERSION.RELEASE;
        SharedPreferences sp = context.getSharedPreferences("fusion_user_shell", Context.MODE_PRIVATE);
        uuidstr = sp.getString("uuid", "");
        // The uuid is generated on first run and saved with apply, so later instances and reset
        // reuse it. Clearing app data produces a new one.
        if (uuidstr.isEmpty()) {
            uuidstr = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuidstr).apply();
        }
        // This class never writes the oaid key; it only reads it here.
        OAID = sp.getString("oaid", "");
        // Hashing the persisted uuid keeps utma stable across launches. The value is also mirrored
        // into SpUtils under the key utma.
        utma = MD5Provider.md5string(uuidstr);
        SpUtils.setStringValue(context, "utma", utma);
        // android_Id, model and resolution are concatenated without separators before hashing.
        deviceInfo = MD5Provider.md5string(android_Id + model + resolution);
    }

    public String getImei() {
        return IMEI;
    }

    public String getOAID() {
        return OAID;
    }

    public String getNetWorkType() {
        // Checked live: "none" when there is no service or no connected network. Wi-Fi gives
        // "wifi", and every other connected type, Ethernet included, gives "mobile".
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getLocation() {
        try {
            // Uses the network provider's cached fix. "0,0" means no fix was cached, while ""
            // means the call threw, e.g. without location permission.
            Location l = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return l == null ? "0,0" : l.getLatitude() + "," + l.getLongitude();
        } catch (Exception e) {
            return "";
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

/*
 * Device probes: one scans /proc/cpuinfo for a CPU description, the other reports whether a light
 * sensor exists.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.BufferedReader;
import java.io.FileReader;

public class DevicesUtils {

    /** /proc/cpuinfo 中的 "Hardware" 行(没有则取 "model name" 行), 都没有时返回 "" */
    public static String getSimpleCpuInfo() {
        String model = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, such as the blank separators between processor blocks,
                // are skipped.
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim();
                // "Hardware" wins at once, even after a model name was seen. Example: "model name
                // : X" then "Hardware : Y" returns "Y". Only the first model name is kept as the
                // fallback.
                if (key.equals("Hardware")) return line.substring(colon + 1).trim();
                if (model.isEmpty() && key.equals("model name")) model = line.substring(colon + 1).trim();
            }
        } catch (Exception e) {
            // Read errors are logged, and whatever model was found so far is returned.
            LmGameLogger.Ex("DevicesUtils", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return model;
    }

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returns false when the sensor service is unavailable or no default light sensor is
        // present.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }
}

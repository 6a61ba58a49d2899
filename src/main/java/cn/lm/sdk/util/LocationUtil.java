/*
 * Asks every enabled location provider for its last fix and keeps the newest by timestamp; it
 * never requests a fresh fix.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {

    /** 最近一次已知位置，无权限或无定位时返回 null */
    public static Location getLocations(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Example: fixes timed 100 and 250 keep the one at 250; providers with no fix are
                // skipped.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }
}

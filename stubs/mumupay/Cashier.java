/*
 * Stand-in for the MuMu channel's payment provider (the cashier that takes the player's money for an order).
 * It answers UNPAID; only a test's own call to setPaid(true) makes it answer paid. A paid order is reported to
 * the order's notify URL (form field "reserved", as the game set it), as a provider tells the merchant's server.
 */
package mumupay;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Cashier {

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    private static volatile boolean paid;

    private Cashier() {
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** @param order the order as JSON (notifyUrl, reserved, ...); the callback comes on the caller's activity thread */
    public static void pay(final Activity activity, final String order, final Callback callback) {
        final boolean result = paid;
        Log.i("Cashier", (result ? "paid " : "unpaid ") + order);
        if (!result) {
            callback.onResult(false, "unpaid");
            return;
        }
        new Thread(() -> {
            JsonObject o = new Gson().fromJson(order, JsonObject.class);
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(o.get("notifyUrl").getAsString()).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("reserved=" + URLEncoder.encode(o.get("reserved").getAsString(), "UTF-8")).getBytes("UTF-8"));
                }
                Log.i("Cashier", "notify answered " + c.getResponseCode());
                c.disconnect();
            } catch (Exception e) {
                Log.e("Cashier", "notify failed", e);
            }
            activity.runOnUiThread(() -> callback.onResult(true, "paid"));
        }, "cashier").start();
    }
}

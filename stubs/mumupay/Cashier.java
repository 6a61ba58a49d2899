/*
 * Stand-in for the MuMu channel's payment provider (the cashier that takes the player's money for an order).
 * It answers UNPAID; only a test's own call to setPaid(true) makes it answer paid.
 */
package mumupay;

import android.app.Activity;
import android.util.Log;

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

    public static void pay(Activity activity, String order, Callback callback) {
        boolean result = paid;
        Log.i("Cashier", (result ? "paid " : "unpaid ") + order);
        callback.onResult(result, result ? "paid" : "unpaid");
    }
}

/*
 * Stand-in for the JPush client SDK's message receiver, not served by any registry. It takes the
 * confirmations the JPush stand-in broadcasts (registration, alias, tags, channel) and logs them.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs, unlike the real receiver, which calls its callbacks.
        Log.i("JPush", "received " + intent.getStringExtra("operation") + " " + intent.getExtras());
    }
}

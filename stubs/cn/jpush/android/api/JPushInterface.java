/*
 * Stand-in for the JPush client SDK, not served by any registry. It keeps the device's push
 * registration (id, alias, tags, channel) and confirms each change to the app's JPush receiver
 * with a broadcast, as the push service does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static boolean debug;
    private static String registrationId;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            // The id lives only in this static field, so each process gets a new one, unlike the
            // real SDK, which gets it from the push server and keeps it across restarts.
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        send(context, confirm(context, "register", 0).putExtra("registration_id", registrationId));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        send(context, confirm(context, "alias", sequence).putExtra("alias", alias));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        send(context, confirm(context, "tags", sequence).putStringArrayListExtra("tags", new ArrayList<>(tags)));
    }

    public static void setChannel(Context context, String channel) {
        send(context, confirm(context, "channel", 0).putExtra("channel", channel));
    }

    private static Intent confirm(Context context, String operation, int sequence) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).addCategory(context.getPackageName())
                .putExtra("operation", operation).putExtra("sequence", sequence);
    }

    private static void send(Context context, Intent intent) {
        if (debug) {
            Log.d("JPush", intent.getStringExtra("operation") + " " + intent.getExtras());
        }
        context.sendBroadcast(intent);
    }
}

/*
 * Stand-in for the analytics SDK behind com.taltanix.sdk.tadata.TADataSdkManager (no registry serves it).
 * One instance per app id; the distinct (anonymous) id is made once per device and kept in preferences, so it
 * is the same across runs. Tracked events are printed and kept, in order, instead of being uploaded.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    private final String appId;
    private final String distinctId;
    private String accountId = "";
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private ThinkingAnalyticsSDK(Context context, String appId) {
        this.appId = appId;
        SharedPreferences sp = context.getSharedPreferences("ta_data", Context.MODE_PRIVATE);
        String id = sp.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("distinct_id", id).commit();
        }
        distinctId = id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        ThinkingAnalyticsSDK instance = INSTANCES.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(context.getApplicationContext(), appId);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }

    public String getDistinctId() {
        return distinctId;
    }

    /**
     * The account id is kept only in memory here, whereas the real SDK keeps it across restarts.
     */
    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("appId", appId).put("event", eventName).put("distinctId", distinctId)
                    .put("accountId", accountId).put("time", System.currentTimeMillis())
                    .put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        events.add(event);
        System.out.println("[analytics] " + event);
    }

    /** The events tracked so far, oldest first. */
    public List<JSONObject> events() {
        return events;
    }
}

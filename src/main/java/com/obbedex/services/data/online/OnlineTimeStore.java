/*
 * Keeps a per-game, per-user millisecond count in a private SharedPreferences file under the key
 * "gameId:userId". A missing key reads as 0, and writes use apply, so they are asynchronous.
 */
package com.obbedex.services.data.online;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbedex.services.core.SdkContext;

/**
 * 每个游戏每个用户尚未上报的在线时长 (毫秒)
 */
public class OnlineTimeStore {
    private static SharedPreferences prefs() {
        return SdkContext.getApplication().getSharedPreferences("mumu_online_time", Context.MODE_PRIVATE);
    }

    /**
     * For game "g1" and user "42" the key is "g1:42".
     */
    public static long getOnlineTime(String gameId, String userId) {
        return prefs().getLong(gameId + ":" + userId, 0);
    }

    public static void setOnlineTime(String gameId, String userId, long millis) {
        prefs().edit().putLong(gameId + ":" + userId, millis).apply();
    }
}

/*
 * Joins ids as "gameId:userId", e.g. user "42" in game "g1" gives "g1:42".
 */
package com.obbedex.services.util;

public class UserKeyUtil {
    /** 用户在某个游戏中的标识 */
    public static String build(String userId, String gameId) {
        return gameId + ":" + userId;
    }
}

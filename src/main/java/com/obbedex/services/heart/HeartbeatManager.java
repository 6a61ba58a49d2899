/*
 * Singleton whose stop logs the call at debug level and stops TimeLimitManager only when the game
 * page was closed. Logout passes false and leaves clearing to TimeLimitManager.reset.
 */
package com.obbedex.services.heart;

import com.obbedex.services.timelimit.TimeLimitManager;
import com.obbedex.services.util.Logger;

/**
 * 游戏在线状态
 */
public class HeartbeatManager {
    public static final HeartbeatManager INSTANCE = new HeartbeatManager();

    /** @param gameClosed 游戏页已销毁, 停止在线计时 */
    public void stop(boolean gameClosed) {
        Logger.d("heartbeat stop, game closed: " + gameClosed);
        if (gameClosed) {
            TimeLimitManager.INSTANCE.stop();
        }
    }
}

/*
 * Tracks and limits play time for the signed-in player through one shared TimeController. start
 * records the game and foreground activity and registers lifecycle callbacks. Resume restarts a
 * two-minute tick, pause cancels it and queues an upload, and destroy resets the session. Each
 * tick adds elapsed time to OnlineTimeStore, then curfew and threshold checks pass the stored
 * total to WorkService. uploadOnlineTime sends a duration to the server, subtracts it and turns
 * the returned remaining time into a notice or a forced exit. Nothing is recorded until
 * updateLoginInfo and setDefendEnabled(true) have run.
 */
package com.obbedex.services.timelimit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.ConsumeLimitEnvelope;
import com.obbedex.services.api.envelope.ScreenTimeEnvelope;
import com.obbedex.services.core.SdkContext;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.data.online.OnlineTimeStore;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.heart.HeartbeatManager;
import com.obbedex.services.util.LogUtil;
import com.obbedex.services.util.UserKeyUtil;
import com.obbedex.services.util.WebTokenObserver;
import com.obbedex.services.view.ToastHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 处理防沉迷业务
 */
public class TimeLimitManager {

    public static final TimeController INSTANCE = new TimeLimitImpl();

    /**
     * success is false only when checkConsumeLimit got a non-empty notice from the server, which
     * then arrives as msg.
     */
    public interface ResultCallback {
        void onResult(boolean success, String msg);
    }

    public interface TimeController {
        void start(String gameId, Activity activity);

        void stop();

        void updateLoginInfo(MuMuLoginInfo info);

        void reset();

        void checkConsumeLimit(String quotaId, int money, ResultCallback callback);

        void uploadOnlineTime(long onlineMillis);

        void setDefendEnabled(boolean enabled);

        void showWarning(Activity activity, String warningMsg, boolean isExit);
    }

    private static class TimeLimitImpl implements TimeController {

        private String gameId;
        private String userToken;
        private String userId;
        private boolean childDefendEnabled;

        private OnlineTimer timer;
        /**
         * Start of the interval being measured, in elapsedRealtime milliseconds. It is reset on
         * login, on resume while the timer is idle, and after every tick.
         */
        private long lastElapsedTime;

        private ScreenTimeEnvelope screenTime;
        /**
         * True while an upload is queued, so scheduleUpload starts at most one. It is cleared only
         * by uploadOnlineTime's callbacks or by reset.
         */
        private boolean uploading = false;
        private boolean bedtimeReminded = false;
        private boolean limitNoticeShown = false;
        private boolean resumed = false;
        /**
         * Remaining minutes from the last successful upload. It stays at MAX_VALUE until then, so
         * the minute comparison in checkCurfew cannot fire.
         */
        private long remainMinutes = Long.MAX_VALUE;
        private Activity activity;

        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

        public TimeLimitImpl() {

        }

        @Override
        public void start(String gameId, Activity activity) {
            this.gameId = gameId;
            this.activity = activity;
            this.timer = new OnlineTimer();
            // 传入的 activity 此时在前台, 之后由生命周期回调更新
            this.resumed = true;
            // Calling start again unregisters the earlier callbacks first, so only one set is
            // registered.
            if (null != lifecycleCallbacks) {
                SdkContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // If the tracked activity is gone or finishing, the activity passing through
                    // this callback is adopted, so tracking follows the next activity.
                    if (TimeLimitImpl.this.activity == null || TimeLimitImpl.this.activity.isFinishing()) {
                        TimeLimitImpl.this.activity = activity;
                    }
                    // Only the tracked activity counts, matched by class name and hashCode. Resume
                    // applies a waiting server response. If the timer is idle, resume also
                    // restarts the interval from now, so time spent away is not counted.
                    if (activity.getClass().getName().equals(TimeLimitImpl.this.activity.getClass().getName()) && (activity.hashCode() == TimeLimitImpl.this.activity.hashCode())) {
                        resumed = true;
                        applyScreenTime();
                        if (timer != null && timer.idle) {
                            lastElapsedTime = SystemClock.elapsedRealtime();
                            scheduleOnlineTimer();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (TimeLimitImpl.this.activity == null || TimeLimitImpl.this.activity.isFinishing()) {
                        TimeLimitImpl.this.activity = activity;
                    }
                    if (activity.getClass().getName().equals(TimeLimitImpl.this.activity.getClass().getName()) && (activity.hashCode() == TimeLimitImpl.this.activity.hashCode())) {
                        // Pausing cancels the pending tick and asks for a synchronous upload of
                        // the stored total.
                        resumed = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        scheduleUpload(true);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Destroying the tracked activity clears the session and stops heartbeats. The
                    // callbacks stay registered until stop runs.
                    if (activity.getClass().getName().equals(TimeLimitImpl.this.activity.getClass().getName()) && (activity.hashCode() == TimeLimitImpl.this.activity.hashCode())) {
                        reset();
                        HeartbeatManager.INSTANCE.stop(true);
                    }
                }
            };
            SdkContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        @Override
        public void updateLoginInfo(MuMuLoginInfo info) {
            userToken = info.getUserToken();
            userId = info.getUid();
            lastElapsedTime = SystemClock.elapsedRealtime();
            // A login under a different token drops the waiting response, while a null token keeps
            // it.
            if (userToken != null && screenTime != null && !userToken.equals(screenTime.getUserToken())) {
                screenTime = null;
            }
        }

        @Override
        public void reset() {
            // Clears the account and flags and cancels the timer. gameId, activity, callbacks,
            // screenTime and stored totals are kept, so only new login info and setDefendEnabled
            // are needed before work resumes.
            userToken = null;
            userId = null;
            childDefendEnabled = false;
            bedtimeReminded = false;
            uploading = false;
            limitNoticeShown = false;
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void uploadOnlineTime(final long onlineMillis) {
            if (shouldSkip()) {
                return;
            }
            SdkApiClient.getInstance().reportScreenTime(userToken, UserKeyUtil.build(userId, gameId), onlineMillis, new WebTokenObserver<ScreenTimeEnvelope>(activity) {
                @Override
                public void onError(int errCode, String msg) {
                    uploading = false;
                    LogUtil.e("upload online time error : " + msg + " " + errCode);
                    // 4010 turns defend off locally, which makes shouldSkip stop all later
                    // recording and uploads.
                    if (errCode == 4010) {
                        childDefendEnabled = false;
                    }
                }

                @Override
                public void onSuccess(ScreenTimeEnvelope response) {
                    //上报时间成功后更新本地保存的数据
                    long leftTime = OnlineTimeStore.getOnlineTime(gameId, userId) - onlineMillis;
                    leftTime = leftTime >= 0 ? leftTime : 0;
                    OnlineTimeStore.setOnlineTime(gameId, userId, leftTime);
                    remainMinutes = response.getScreenTimeInfo().getRemainTime();
                    uploading = false;
                    screenTime = response;
                    screenTime.setUserToken(userToken);
                    // While paused, the response waits in screenTime and is applied on the next
                    // resume of the tracked activity.
                    if (resumed) {
                        applyScreenTime();
                    }
                }
            });
        }

        /**
         * 若用户开启了防沉迷功能，则立即上报在线时长，并记录游戏在线时长
         */
        @Override
        public void setDefendEnabled(boolean enabled) {
            LogUtil.d("user child defend enable? " + enabled);
            // Enabling sends the stored total at once and starts ticking. Disabling makes both
            // calls return through shouldSkip.
            childDefendEnabled = enabled;
            scheduleUpload(true);
            scheduleOnlineTimer();
        }

        @Override
        public void showWarning(Activity activity, String warningMsg, boolean isExit) {
            MultiLaunchActivity.showWarning(activity, warningMsg, isExit);
        }

        @Override
        public void checkConsumeLimit(String quotaId, int money, final ResultCallback callback) {
            // With defend off, the purchase is allowed at once. A request error also allows it and
            // shows the message only for a non-zero code, and success blocks only when a notice
            // came back.
            if (!childDefendEnabled) {
                callback.onResult(true, "");
                return;
            }

            SdkApiClient.getInstance().setConsumeLimit(userToken, quotaId, money, new WebTokenObserver<ConsumeLimitEnvelope>(activity) {
                @Override
                public void onError(int errCode, String msg) {
                    LogUtil.e("consume limit check error : " + msg + " errCode : " + errCode);
                    if (errCode != 0) {
                        ToastHelper.show(msg);
                    }
                    callback.onResult(true, null);
                }

                @Override
                public void onSuccess(ConsumeLimitEnvelope response) {
                    String warnMsg = response.getData().getNotice();
                    boolean result = TextUtils.isEmpty(warnMsg);
                    callback.onResult(result, warnMsg);
                }
            });
        }

        @Override
        public void stop() {
            // Unlike reset, stop unregisters the callbacks and drops the activity, which keeps
            // shouldSkip true until start runs again.
            if (timer != null) {
                timer.cancel();
            }
            if (lifecycleCallbacks != null) {
                SdkContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            activity = null;
        }

        @UiThread
        private void scheduleOnlineTimer() {
            if (shouldSkip()) {
                return;
            }
            // A tick is posted only when the timer is idle, so repeated calls never stack ticks.
            // Each tick reschedules itself until cancel or shouldSkip ends the loop.
            if (timer != null && timer.idle) {
                LogUtil.d("record online time start......");
                timer.postTask(new Runnable() {
                    @Override
                    public void run() {
                        // A value of 0 means no start point yet, so this tick measures from now
                        // and records nothing.
                        if (lastElapsedTime <= 0) {
                            lastElapsedTime = SystemClock.elapsedRealtime();
                        }
                        long online = SystemClock.elapsedRealtime() - lastElapsedTime;
                        if (online >= 120000) {
                            LogUtil.d("record online time end ");
                            addOnlineTime(online);
                            checkCurfew();
                        }
                        // The next interval starts only after the store update, so each span is
                        // counted once.
                        lastElapsedTime = SystemClock.elapsedRealtime();
                        scheduleOnlineTimer();
                    }
                }, 2 * 60 * 1000);
            }
        }

        private void addOnlineTime(long increment) {
            if (shouldSkip()) {
                return;
            }
            long totalOnlineTime = OnlineTimeStore.getOnlineTime(gameId, userId) + increment;
            OnlineTimeStore.setOnlineTime(gameId, userId, totalOnlineTime);
        }

        private void checkCurfew() {
            if (shouldSkip()) {
                return;
            }
            // Checks run in this order. From 21:45 to 21:59 there is one upload per reset, and
            // from 22:00 to midnight every tick uploads. Otherwise a stored total of 10 minutes or
            // more uploads, synchronously from 30 minutes. Below that, an upload runs once the
            // stored minutes reach the server's remaining minutes. At 15:00, 12 stored minutes
            // (720000 ms) start an asynchronous upload, and 6 stored minutes with 5 remaining
            // start a synchronous one.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // 宵禁提醒：21:45 起
            if ((hour == 21) && (min >= 45) && !bedtimeReminded) {
                scheduleUpload(true);
                bedtimeReminded = true;
                return;
            }
            if (hour > 21) {
                scheduleUpload(true);
                return;
            }
            // 检测是否达上限
            long totalMillis = OnlineTimeStore.getOnlineTime(gameId, userId);
            if (totalMillis >= 10 * 60 * 1000) {
                scheduleUpload((totalMillis >= 30 * 60 * 1000));
            } else if (totalMillis / (60 * 1000) >= remainMinutes) {
                scheduleUpload(true);
            }
        }

        /***
         * 上报在线时长
         */
        private void scheduleUpload(boolean syncUpload) {
            // Until uploadOnlineTime's callbacks or reset clear uploading, every further call
            // returns here.
            if (shouldSkip() || uploading) {
                return;
            }
            uploading = true;
            long cost = OnlineTimeStore.getOnlineTime(gameId, userId);
            WorkService.startUpload(activity, cost, syncUpload);
        }

        private void applyScreenTime() {
            if (screenTime == null) {
                return;
            }
            // A response is used once, and only for the token it was fetched with. Zero or less
            // remaining clears the stored total, resets the session and shows an exit warning.
            // reset leaves screenTime set, so the notice is still readable after it. From 1 to 15
            // minutes remaining, a 10000 ms notice is shown once.
            if (userToken != null && userToken.equals(screenTime.getUserToken())) {
                if (screenTime.getScreenTimeInfo().getRemainTime() <= 0) {
                    OnlineTimeStore.setOnlineTime(gameId, userId, 0);
                    reset();
                    showWarning(activity, screenTime.getScreenTimeInfo().getNotice(), true);
                } else if (screenTime.getScreenTimeInfo().getRemainTime() <= 15 && (!limitNoticeShown)) {
                    TimeLimitNotice.show(activity, screenTime.getScreenTimeInfo().getNotice(), 10000);
                    limitNoticeShown = true;
                }
                screenTime = null;
            } else {
                screenTime = null;
            }
        }

        private boolean shouldSkip() {

            // True with no live activity, with an empty token, game or uid, or with defend off.
            // Every recording and upload path checks it first.
            if ((activity == null) || activity.isFinishing()) {
                return true;
            }
            return TextUtils.isEmpty(userToken) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(userId) || !childDefendEnabled;
        }

        /**
         * Main-looper handler holding at most one pending task. idle is true whenever none is
         * posted.
         */
        private static class OnlineTimer extends Handler {
            private boolean idle = true;
            private Runnable task;

            private OnlineTimer() {
                super(Looper.getMainLooper());
            }

            @UiThread
            public void postTask(final Runnable task, long delay) {
                // The wrapper marks the timer idle before running the task, so a task that
                // reschedules itself finds it idle and can post again.
                idle = false;
                if (this.task != null) {
                    super.removeCallbacks(this.task);
                }
                this.task = new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                        task.run();
                    }
                };
                super.postDelayed(this.task, delay);
            }

            @UiThread
            public void cancel() {
                if (!idle) {
                    super.removeCallbacks(task);
                }
                idle = true;
            }
        }

    }
}

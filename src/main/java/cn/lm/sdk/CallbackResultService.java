/*
 * Android service that also acts as a static holder for SDK state: the init and login flags, the
 * current session, the host callbacks and two repeating timers. getInitData posts an init request.
 * On a response with code 0 it loads a saved account, marks init done, starts the phone-number
 * lookup, reports success and loads the floating ball. On any other response it clears the flag,
 * shows a toast and reports failure. The timers are started through static methods and cancelled
 * when the service is destroyed.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.RedDotUpdateCallback;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ToastUitl;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.Timer;
import java.util.TimerTask;

public class CallbackResultService extends Service {
    
    //是否初始化成功
    public static boolean isInit = false;
    //是否登陆成功
    public static boolean isLogin = false;
	
	/**
	 * Current account. autoLoadUser fills it only while it is still null, so an existing session
	 * is never replaced there.
	 */
	public static Session mSession = null;
	
	/**
	 * Set to true only by the phone-number verification callback, and only when the server enabled
	 * phone auth. Nothing here resets it to false.
	 */
	public static boolean isAutoPhoneLogin = false;

    public static CommonCallBack commonCallBack;
    public static LoginCallback loginCallBack;
    public static ChargeCallback chargeCallBack;
    
    /**
     * Last parsed init response. The phone-login callback reads it later, so it must be assigned
     * before that lookup is started.
     */
    public static InitResult initResult;
    
    public static String channelName;

    private static Timer loggerTimer;

    private static Timer redDotTimer;

	//自动加载用户:优先从数据库读取已保存的账号，没有则从文件读取
	public static void autoLoadUser(Context context) {
	    //从数据库读取
        UserDataBase userdb = UserDataBase.getInstance(context);
		if (null == mSession) {
            Session[] sessions = userdb.getAllSessions();
            
            // Database sessions win over the file. When several are stored, the first one returned
            // is used.
            if (sessions != null && sessions.length > 0) {
                LmGameLogger.d("sessions==");
                mSession = sessions[0];
                
            } else {
                // 从文件获取
                UserInfo userInfo = FileUtil.getUserInfo(context);
                LmGameLogger.d("userInfo==userInfo");
                // An account found in the file is written back to the database, so the next load
                // takes the database branch.
                if (userInfo != null) {
                    mSession = new Session();
                    mSession.userName = userInfo.getUserName();
                    mSession.password = userInfo.getUserPassword();
                    userdb.update(mSession);
                }
                
            }
        } else {
            LmGameLogger.d("init no user");
        }
	}

    /**
     * @Description:初始化
     * @param isListener
     * @param context
     * @param appId
     * @param channelId
     * @param initCallBack
     */
    protected static void getInitData(final boolean isListener, final Activity context, String appId, String channelId, final InitCallback initCallBack) {

        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(context).init(appId, channelId), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {

                initResult = InitResult.parseJson(response);

                // A null parse result counts as failure, and the toast then reports a network
                // error instead of the server message.
                if (null != initResult && initResult.getCode() == 0) {

                    FileUtil.getUserInfo(context);

                    autoLoadUser(context);

                    CallbackResultService.isInit = true;

                    // Started after initResult is stored, because its listener checks
                    // initResult.getPhoneAuth().
                    getAutoPhoneLoginToken(context);
                    
                    // 回调
                    initCallBack.callback(0, "初始化成功,外部");
                    
                    // 加载floatView
                    FlyingBall.getInstance().load(context, initResult);
                    
                } else {
                    CallbackResultService.isInit = false;
                    ToastUitl.ToastMessage(context, (initResult == null) ? "网络异常, 初始化失败" : "初始化失败, " + initResult.getMessage());
                    
                    // 回调
                    initCallBack.callback(1, "初始化失败");
                }
                LmGameLogger.d("getInitData initResult:" + initResult);
            }
        }, new ResponseErrorListener() {

            @Override
            public void onErrorResponse(Exception error) {
                // Unlike the success path, this path checks initCallBack for null. It shows no
                // toast and leaves isInit as it was.
                if (null != initCallBack)
                    initCallBack.callback(1, "初始化失败" + error.getMessage());
            }
        });
    }

    protected static void getAutoPhoneLoginToken(Context context) {
        //初始化调用
        JGMannage.getInstance().init(context, new JGVerifyListener() {
            @Override
            public void onResult(int code, String message, String operator) {
                // 7000 表示取号成功
                if (7000 == code && (null != initResult && 1 == initResult.getPhoneAuth())) {
                    CallbackResultService.isAutoPhoneLogin = true;
                }
                LmGameLogger.d("getToken code=" + code + ", message=" + message + ", operator=" + operator);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LmGameLogger.d("CallbackResultService onCreate");
    }

    @Override
    public void onDestroy() {
        // Passing false leaves any foreground notification in place.
        stopForeground(false);
        LmGameLogger.d("CallbackResultService onDestroy");

        // The stop methods are instance methods but clear static fields, so a later static start
        // call can create a fresh timer.
        stopRedDotTask();
        stopLoggerTask();
        super.onDestroy();
    }

    //启动红点检测循环任务
    public static void startRedDotTask(Context context) {
        LmGameLogger.d("startRedDotTask");
        // Because the timer is static, repeated calls schedule nothing while one is already
        // running.
        if (null == redDotTimer) {
            TimerTask timerTask = new RedDotTimerTask(context);
            // A daemon timer thread, started with zero delay, so the first check runs at once and
            // then repeats every 600000 ms.
            redDotTimer = new Timer(true);
            redDotTimer.schedule(timerTask, 0, 10 * 60 * 1000);//10分钟循环一次
        }
    }

    //停止红点检测循环任务
    public void stopRedDotTask() {
        if (null != redDotTimer) {
            redDotTimer.cancel();
            redDotTimer = null;
        }
    }

    //执行logs提交循环任务
    public static void startLoggerTask(Context context) {
        if (null == loggerTimer) {
            TimerTask timerTask = new LoggerTimerTask(context);
            loggerTimer = new Timer(true);
            // Zero delay, then every 180000 ms on a daemon thread.
            loggerTimer.schedule(timerTask, 0, 3 * 60 * 1000);//3分钟循环一次
        }
    }

    //停止logs提交循环任务
    public void stopLoggerTask() {
        if (null != loggerTimer) {
            loggerTimer.cancel();
            loggerTimer = null;
        }
    }

    //定时器 红点检测
    private static class RedDotTimerTask extends TimerTask {

        /**
         * Held for the life of the timer and used for every ApiClient call.
         */
        private Context mContext;

        public RedDotTimerTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            // The callback updates the floating ball only when at least one flag is true. When
            // both are false it changes nothing, so a dot already shown stays visible.
            ApiClient.getInstance(mContext).redDotUpdate(mContext, new RedDotUpdateCallback() {
                @Override
                public void onFinish(boolean isNotRead, boolean isUpdate) {
                    //有任一状态需要显示时，再更新悬浮球
                    if (isNotRead || isUpdate) {
                        LmGameLogger.d("检测到红点需要更新");
                        FlyingBall.getInstance().displayRedDot(isNotRead, isUpdate);
                    } else {
                        LmGameLogger.d("红点无需更新");
                    }
                }
            });
        }
    }

    //定时器 日志提交
    private static class LoggerTimerTask extends TimerTask {

        private Context mContext;

        public LoggerTimerTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            //浮动窗口数据
            ApiClient.getInstance(mContext).sendFloatViewLog();
            //登录注册数据
            ApiClient.getInstance(mContext).sendLoginRegisterLog();
            //游戏菜单数据
            ApiClient.getInstance(mContext).sendMenuLog();
        }
    }

}

/*
 * Builds encrypted request URLs for the game SDK's account, verification-code, real-name, charge
 * and logging endpoints, and sends log and red-dot requests that need no reply. Each request
 * method fills a JSONObject with its own fields and then adds the shared device and game fields
 * from getCommonsdkParms. getDataUrl then encrypts the JSON with a key derived from the current
 * second, and getUrl turns it into a query string on one of two base URLs. init must run first
 * because it stores fromId and gameId in statics that every later payload and saveData read.
 * Replies to getHttpRequest come back on a main-thread handler, which clears sent logs or reports
 * red-dot state. saveData turns a login response into the shared Session and persists it on a
 * worker thread, and getNetBitmap loads images into a shared URL-keyed cache.
 */
package cn.lm.sdk.apiAndCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.User;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EmulatorCheck;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.LogUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Single shared instance; the Context of the first getInstance call is kept, and later calls
     * ignore their argument.
     */
    private static ApiClient appClient;
    /**
     * Set by init and sent as package_id; static so every request built after init carries it.
     */
    protected static String fromId;
    /**
     * Set by init; sent as game_id, copied into Session by saveData, and used as the lookup key in
     * the red-dot response.
     */
    protected static String gameId;
    /**
     * Sent as game_name in the webview parameters; nothing in this class assigns it.
     */
    protected static String gameName;

    protected Context mContext;
    /**
     * Stays true until the first float-view log response is handled by the main-thread handler;
     * passed to LogUtil.generateFloatViewLog.
     */
    private boolean firstSend = true;
    /**
     * Receives the red-dot result; each redDotUpdate call replaces it, so only the latest caller
     * is notified.
     */
    public RedDotUpdateCallback mCallback;

    public static ApiClient getInstance(Context context) {
        if (null == appClient) {
            appClient = new ApiClient(context);
        }
        return appClient;
    }

    /**
     * 获取游戏相关公共参数
     */
    public void getCommonsdkParms(JSONObject jsonObject) {
        // Adds fields in place to the caller's object, overwriting any key with the same name; if
        // a put throws, filling stops and the fields already added stay.
        try {
            jsonObject.put("package_id", fromId);
            jsonObject.put("game_id", gameId);
            // Identifier fields come from getRealParm, which caches them so repeated requests send
            // the same values.
            jsonObject.put("imei", getRealParm("imei"));
            jsonObject.put("mac", getRealParm("mac"));
            jsonObject.put("device", getRealParm("device"));
            jsonObject.put("screen", getRealParm("screen"));
            jsonObject.put("model", getRealParm("model"));
            jsonObject.put("platform", "2");//平台（2:android）
            jsonObject.put("system", PhoneInfoUtil.getPhoneSystem());//手机操作系统 android:4.4.4
            jsonObject.put("system_language", Locale.getDefault().getLanguage());//系统标准语言
            jsonObject.put("net", PhoneInfoUtil.getNet(mContext));
            jsonObject.put("operator", PhoneInfoUtil.getOper(mContext));
            jsonObject.put("location", PhoneInfoUtil.getLocation(mContext));
            jsonObject.put("game_version", PhoneInfoUtil.getPhoneSystem());

            //-----------以下模拟器检测字段----------------------------------------------
            jsonObject.put("simulator", PhoneInfo.getInstance(mContext).isEmulator);//是否是模拟器
            jsonObject.put("isroot", PhoneInfo.getInstance(mContext).isRoot);//是否是root权限手机
            // The ping result is stringified by concatenation, while the boolean checks below are
            // mapped to "1" or "0".
            jsonObject.put("is_qemu",""+ EmulatorCheck.pingQemu());
            jsonObject.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
            jsonObject.put("has_x86", (EmulatorCheck.checkX86())?"1":"0");
            jsonObject.put("has_lightsensor", DevicesUtils.hasLightSensorManager(mContext)?"1":"0");
            jsonObject.put("has_bin", (EmulatorCheck.checkStaticBin())?"1":"0");
            jsonObject.put("abis", PhoneInfo.getInstance(mContext).abi);
            //-----------以上模拟器检测字段----------------------------------------------

            String utma = SpUtils.getString(mContext, "utma");
            // Prefers a stored utma; when it is empty, it falls back to the same value sent in the
            // device field.
            jsonObject.put("utma", TextUtils.isEmpty(utma) ? getRealParm("device") : utma);  //utma为空时使用device
            jsonObject.put("version", "2.8");           //sdk版本号
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取webview相关公共参数
     */
    public void getWebviewCommonsdkParms(JSONObject jsonObject){
        // Adds only game identity fields and no device fields. The fusion game id from
        // PolymerParams goes in game_id, while this client's gameId goes in pf_game_id.
        try{
            jsonObject.put("channel","daqian");
            jsonObject.put("channel_id","0");
            jsonObject.put("game_name",gameName);
            jsonObject.put("package_id", fromId);
            jsonObject.put("pf_game_id",gameId);
            jsonObject.put("game_id", PolymerParams.getInstance().getFusionGameId());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Resolves a device field in up to three steps. For device only, the utma file is read first.
     * Next comes the secure preference named by type, and last a fresh read from PhoneInfoUtil,
     * which is stored back so later calls stop at the preference. An unrecognised type skips every
     * branch and stores and returns whatever the preference held.
     */
    private String getRealParm(String type) {
        if (type.equals("device")) {
            String utmaInfo = FileUtil.getUtmaInfo(mContext);
            if (!TextUtils.isEmpty(utmaInfo)) {
                return utmaInfo;
            }
        }

        String value = SpUtils.getSecureStringValue(mContext, type);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }


        if (type.equals("imei")) {
            value = PhoneInfoUtil.getImeiCode(mContext);
        } else if (type.equals("mac")) {
            value = PhoneInfoUtil.getMacAddress(mContext);
        } else if (type.equals("device")) {
            value = PhoneInfoUtil.getDeviceCode(mContext);
            // Also writes the new device code to the utma file, so the first step answers on later
            // calls.
            FileUtil.saveUtmaInfo(mContext, value);
        } else if (type.equals("screen")) {
            value = PhoneInfoUtil.getDisplay(mContext);
        } else if (type.equals("model")) {
            value = PhoneInfoUtil.getPhoneType();
            // Models longer than 20 characters are cut to their first 19, so a 25-character model
            // becomes 19 characters, while one of exactly 20 is kept whole.
            if (value != null && value.length() > 20) {
                value = value.substring(0, 19);
            }
        }
        // The value is cached even when the lookup produced an empty or null result.
        SpUtils.setSecureStringValue(mContext, type, value);
        return value;
    }

    /**
     * 初始化
     */
    public String init(String from_id, String game_id) {
        // These statics feed package_id and game_id in every later payload, so this must run
        // before any other request is built.
        fromId = from_id;
        gameId = game_id;
        JSONObject jsonObject = new JSONObject();
        getCommonsdkParms(jsonObject);
        LmGameLogger.d("init params: " + jsonObject.toString());
        // The ac argument is empty, so getDataUrl leaves ac out of the query.
        String url = getDataUrl(jsonObject.toString(), "init", "", false);
        LmGameLogger.d("init url: " + url);

        // Only the URL is returned; the caller performs the request and decrypts the reply.
        return url;
    }

    /**
     * 红点更新
     */
    public void redDotUpdate(Context c , RedDotUpdateCallback callback) {
        // The reply arrives later as handler type 4, which calls this callback; the Context
        // argument is not used.
        mCallback = callback;
        getHttpRequest(4, Constants.RED_DOT_URL);
    }

    /**
     * 账号/验证码/手机号注册
     */
    public String register(String account, String password, int isauto) {
        // Account mode 0 without real-name fields; isauto is passed through to the payload.
        return register(0, account, password, "", "", "", "",
                false, "", "",isauto);
    }

    /**
     * Phone mode 1: the phone number goes into the account field alongside the verification-code
     * fields, and isauto is 0.
     */
    public String register(String phone, String code, String code_sign, String code_timeout) {
        return register(1, "", "", phone, code, code_sign,
                code_timeout, false, "", "",0);
    }


    /**
     * 账号/验证码注册，带实名
     */
    public String registerRealName(String account, String password, String real_name, String id_number) {
        return register(0, account, password, "", "", "", "",
                true, real_name, id_number,0);
    }

    /**
     * 手机号注册，带实名
     */
    public String registerRealName(String phone, String code, String code_sign, String code_timeout,
                                   String real_name, String id_number) {
        return register(1, "", "", phone, code, code_sign,
                code_timeout, true, real_name, id_number,0);
    }

    /**
     * Shared builder for every register overload. Mode 0 sends account and password, and any other
     * mode sends the phone as account plus code, code_sign and code_timeout. Real-name fields are
     * added only when isRealNameLogin is set. An empty string is returned if building the JSON
     * fails.
     */
    public String register(int mode, String account, String password, String phone, String code,
                           String code_sign, String code_timeout, boolean isRealNameLogin,
                           String real_name, String id_number, int isAuto) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", mode);//方式（0:账号,1:手机号
            jsonObject.put("isauto", isAuto);
            if (mode == 0) {
                jsonObject.put("account", account);
                jsonObject.put("password", password);
            } else {
                jsonObject.put("account", phone);
                jsonObject.put("code", code);
                jsonObject.put("code_sign", code_sign);
                jsonObject.put("code_timeout", code_timeout);
            }

            if (isRealNameLogin) {
                jsonObject.put("real_name", real_name);
                jsonObject.put("id_number", id_number);
            }

            // Echoes the UI configuration from the stored init result; before an init result
            // exists, these fields are simply absent.
            if (CallbackResultService.initResult != null) {
                jsonObject.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                jsonObject.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                jsonObject.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }

            getCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "user", "register", false);
            LmGameLogger.d("register url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 账号/验证码/手机号登录
     */
    public String login(String account, String password) {
        return login(0, account, password, "", "", "", "");
    }

    public String login(String phone, String code, String code_sign, String code_timeout) {
        return login(1, "", "", phone, code, code_sign, code_timeout);
    }

    /**
     * Encrypts jsonStr and wraps it as query parameters. ts is the current time in whole seconds.
     * Its MD5 digest is concatenated with itself and passed to StrUtil.deriveAesKey, and that key
     * encrypts the payload into p. ts travels unencrypted beside p so the receiver can derive the
     * same key. ac is included only when non-empty, and isLog selects the base URL in getUrl.
     */
    public String getDataUrl(String jsonStr, String ct, String ac, boolean isLog) {
        String url = "";
        // Integer division truncates to whole seconds, so 1234567 ms gives "1234".
        String ts = "" + System.currentTimeMillis() / 1000;
        String md5Key = EncoderUtil.encodeByMD5(ts);
        md5Key = StrUtil.deriveAesKey(md5Key + md5Key);
        String encrptyStr = Encryption.encrypt(jsonStr, md5Key);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ct", ct);
        if (!TextUtils.isEmpty(ac)) {
            params.put("ac", ac);
        }
        params.put("p", encrptyStr);
        params.put("ts", ts);

        url = getUrl(params, isLog);

        return url;
    }

    /**
     * Uses the same field layout as register, but without isauto or real-name fields. Mode 0 is
     * account login and any other mode is phone-code login, and both go to the user/login action.
     */
    public String login(int mode, String account, String password, String phone, String code,
                        String code_sign, String code_timeout) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", mode);
            if (mode == 0) {
                jsonObject.put("account", account);
                jsonObject.put("password", password);
            } else {
                jsonObject.put("account", phone);
                jsonObject.put("code", code);
                jsonObject.put("code_sign", code_sign);
                jsonObject.put("code_timeout", code_timeout);
            }

            // Same init-config echo as in register.
            if (CallbackResultService.initResult != null) {
                jsonObject.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                jsonObject.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                jsonObject.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }

            getCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "user", "login", false);
            LmGameLogger.d("login url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Token-based phone login: the carrier token goes to the same user/login action as login, told
     * apart by the caller's mode string.
     */
    public String phoneLoginAuth(String mode, String loginToken, String operator) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", mode);
            jsonObject.put("login_token", loginToken);
            jsonObject.put("operator", operator);
            getCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "user", "login", false);
            LmGameLogger.d("phoneLoginAuth url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 发送验证码
     */
    public String sendCode(int pos, String phone) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("pos", pos);
            getCommonsdkParms(jsonObject);
            LmGameLogger.d("send code params: " + jsonObject.toString());

            // The action is carried by ct alone, so the URL has no ac parameter.
            url = getDataUrl(jsonObject.toString(), "send_code", "", false);
            LmGameLogger.d("send code url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 绑定手机号
     */
    public String bindPhone(String phone, String code, String codeSign, String codeTimeout) {
        JSONObject jsonObject = new JSONObject();
        String url = "";
        try {
            // Reads the current session directly, so this needs saveData to have set
            // CallbackResultService.mSession; if it is null, the broad catch leaves the returned
            // URL empty.
            jsonObject.put("user_id", CallbackResultService.mSession.sessionId);
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("code_sign", codeSign);
            jsonObject.put("code_timeout", codeTimeout);
            getCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "user", "bind_phone", false);
            LmGameLogger.d("bind_phone url = " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 实名相关
     */
    public String addRealName(int mode, String userId, String real_name, String id_number, String isCp) {
        // mode is sent under the key pos; the URL is only built here, not requested.
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("real_name", real_name);
            jsonObject.put("id_number", id_number);
            jsonObject.put("pos", mode);
            jsonObject.put("is_cp", isCp);
            getCommonsdkParms(jsonObject);
            LmGameLogger.d("add real name params: " + jsonObject.toString());
            url = getDataUrl(jsonObject.toString(), "user", "real_name", false);
            LmGameLogger.d("add real name url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 发送菜单日志
     */
    public void sendMenuLog() {
    	// Reads the accumulated menu statistics and returns without a request when there are none.
    	// Otherwise it sends them as request type 3, so the handler resets the stored menu log
    	// once a non-empty reply arrives.
    	try {
	    	JSONObject jsonObject = new JSONObject();
        	// Uses 0 as user_id when no session exists.
        	jsonObject.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : 0);
	    	LmGameLogger.d("send menu log request", "sendLog");
	    	String statistics = LogUtil.getMenuLog(mContext);
	    	jsonObject.put("statistics", statistics);
	    	// The empty check comes after the put, but it still returns before any URL is built.
	    	if (TextUtils.isEmpty(statistics)) {
				return;
			}
	    	getCommonsdkParms(jsonObject);
	    	// true selects the log base URL in getUrl.
	    	String url = getDataUrl(jsonObject.toString(), "log", "menu_log", true);
	    	LmGameLogger.d("send menu log url: " + url, "sendLog");
	    	getHttpRequest(3, url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * 发送浮标日志
     */
    public void sendFloatViewLog() {
        // Float-view log upload: a non-empty reply to request type 1 resets the stored float-view
        // log and sets firstSend to false.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : 0);
            LmGameLogger.d("send float view log request", "sendLog");
            // firstSend stays true until the first type-1 reply is handled, so every upload before
            // that passes true.
            String statistics = LogUtil.generateFloatViewLog(firstSend, mContext);
            if (TextUtils.isEmpty(statistics)) {
                return;
            }
            jsonObject.put("statistics", statistics);
            getCommonsdkParms(jsonObject);
            LmGameLogger.d("send float view log params: " + jsonObject.toString(), "sendLog");
            String url = getDataUrl(jsonObject.toString(), "log", "buoy_log", true);
            LmGameLogger.d("send float view log url: " + url, "sendLog");
            getHttpRequest(1, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送用户注册状态
     */
    public void userRegLog(String userId, int type) {
        // Sent as type 0, which falls through to the handler's default branch, so the reply is
        // only logged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("type", type);
            getCommonsdkParms(jsonObject);
            String url = getDataUrl(jsonObject.toString(), "log", "sdk_user_reg_log", true);
            LmGameLogger.d("send float view log url: " + url, "lm_sdk");
            getHttpRequest(0, url);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 发送登陆注册日志
     */
    public void sendLoginRegisterLog() {
        // Registration-step log upload with user_id fixed at 0; a non-empty reply to type 2 resets
        // the stored log.
        try {
            JSONObject jsonObject = new JSONObject();
            LmGameLogger.d("send login register log request", "lm_sdk");
            jsonObject.put("user_id", 0);
            String statistics = LogUtil.generateLoginRegisterLog(mContext);

            if (TextUtils.isEmpty(statistics)) {
                return;
            }

            jsonObject.put("statistics", statistics);
            // Same init-config echo as in register and login.
            if (CallbackResultService.initResult != null) {
                jsonObject.put("phone_login_cfg", CallbackResultService.initResult.getPhoneLoginCfg());
                jsonObject.put("reg_auto_passwd_cfg", CallbackResultService.initResult.getRegAutoPwdCfg());
                jsonObject.put("reg_ui_cfg", CallbackResultService.initResult.getRegUiCfg());
            }
            getCommonsdkParms(jsonObject);
            LmGameLogger.d("send login register log params: " + jsonObject.toString(), "sendLog");
            String url = getDataUrl(jsonObject.toString(), "log", "reg_step_log", true);
            LmGameLogger.d("send login register log url: " + url, "sendLog");

            getHttpRequest(2, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送公告日志
     */
    public void sendNoticeLog(int type, String noticeId, String userId){
        // Type 0 again, so nothing stored is reset when the server answers.
        try {
            JSONObject jsonObject = new JSONObject();
            LmGameLogger.d("send notice log request", "sendLog");
            jsonObject.put("user_id", userId);
            jsonObject.put("notice_id", noticeId);
            jsonObject.put("type", type);
            getCommonsdkParms(jsonObject);
            LmGameLogger.d("send notice log params: " + jsonObject.toString(), "sendLog");
            String url = getDataUrl(jsonObject.toString(), "log", "notice_log", true);
            LmGameLogger.d("send notice log url: " + url, "sendLog");

            getHttpRequest(0, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取用户信息
     */
    public String getUserInfo(String userId) {
    	// The broad catch returns an empty URL for any failure.
    	String url = "";
    	try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            getCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "user", "user_info", false);
            LmGameLogger.d("getUserInfo url: " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
        return url;
    }

    /**
     * 充值校验
     */
    public String chargeCheck(int chargeMoney, String userId) {
        // chargeMoney is sent as an int exactly as the caller passes it, alongside the user id.
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("charge_money", chargeMoney);
            getCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "user", "charge_check", false);
            LmGameLogger.d("charge_check url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 保存用户登录信息
     */
    public void saveData(int mode, String json) {
        // A null json leaves the current session untouched. Otherwise a new Session replaces
        // CallbackResultService.mSession at once, and the file and database writes follow on a
        // worker thread.
        if (json != null) {
            final User user = User.parseJson(json);
            Session mSession = new Session();
            mSession.mobile = user.getPhone();//用户登录后保存手机字段
            mSession.email = user.getEmail();//用户登录后保存email字段
            mSession.sessionId = user.getUid();
            mSession.sign = user.getSign();
            mSession.timestamp = user.getTimestamp();
            mSession.oldId = user.getOld_uid();
            mSession.userName = user.getName();
            mSession.password = user.getPassword();
            mSession.chargeLimit = user.getChargeLimit();
            mSession.realNameStatus = user.getRealNameStatus();
            mSession.loginRealNameCfg = user.getLoginRealNameCfg();
            mSession.riskTipsCfg = user.getRiskTipsCfg();
            mSession.chargeLimitViewCfg = user.getChargeLimitViewCfg();
            user.getGmUrl();

            mSession.age = user.getAge();
            // gameId comes from the last init call, not from the response.
            mSession.gameId = gameId;
            mSession.isVisitor = user.getIsVisitor();
            //自动登录标记
            if (mode == 6) {
                mSession.autoLogin = 1;
            }
            CallbackResultService.mSession = mSession;
            syncSession(mSession);
        }
    }

    /**
     * 同步用户session
     */
    public void syncSession(final Session mSession) {
        // Runs on ThreadManager's pool so file and database I/O stay off the caller's thread; the
        // file copy is written before the database update.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final UserDataBase db = UserDataBase.getInstance(mContext);
                // 保存用户信息到sdk文件夹
                saveUserDataSdkcard(mSession);
                db.update(mSession);
            }
        });
    }

    /**
     * 保存用户信息到sdk卡
     */
    private void saveUserDataSdkcard(Session mSession) {
        // 判断sd卡是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage the file copy is skipped, but syncSession still
            // updates the database.
            return;
        }

        UserInfo userInfo = new UserInfo(mSession.userName, mSession.password);
        userInfo.setPhone(mSession.mobile);
        // Stored at a fixed USER.DAT path under FileUtil.INFO_DIR; only name, password and phone
        // are written.
        String filePath = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + filePath);
        UserFileUtil userFileUtil = UserFileUtil.getInstance(filePath);
        userFileUtil.saveUser(userInfo, mContext);
    }


    /**
     * Protected so that getInstance is the normal way in; the Context is used for preferences,
     * resources, the database and files.
     */
    protected ApiClient(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Loads url into imageView. A worker thread takes the cached bitmap (message 2) or downloads
     * it (message 1), then posts to bitHandler, which sets the image. An empty url returns before
     * any work starts.
     */
    public void getNetBitmap(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Built without a Looper argument, so it binds to the calling thread's looper; call this
        // method from a thread that has one, such as the main thread.
        final Handler bitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        msg.getData().getString("url");
                        Bitmap bitmap = msg.getData().getParcelable("bitmap");
                        ((ImageView) msg.obj).setImageBitmap(bitmap);
                        break;
                    case 2:
                        String cachedUrl = msg.getData().getString("url");
                        ImageView view = (ImageView) msg.obj;
                        // Cache-hit messages carry only the url, so the bitmap is looked up again
                        // from the cache here.
                        if (mapBitmaps.containsKey(cachedUrl)) {
                            view.setImageBitmap(mapBitmaps.get(cachedUrl));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Pool threads are reused, so a looper prepared by an earlier task may already
                // exist, and calling prepare twice on one thread throws.
                if (Looper.myLooper() == null) { // 线程池的线程会被复用
                    Looper.prepare();
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Bitmap bitmap = null;
                if (mapBitmaps != null && mapBitmaps.containsKey(url)) {
                    bitmap = mapBitmaps.get(url);
                    msg.what = 2;
                }
                // A cache miss, or a cached null, triggers a download, and the result is stored
                // under url before it is posted.
                if (bitmap == null) {
                    bitmap = getNetBitmap(url);
                    msg.what = 1;
                    bundle.putParcelable("bitmap", bitmap);
                    mapBitmaps.put(url, bitmap);
                }

                // Nothing is posted when no bitmap was obtained.
                if (bitmap != null) {
                    msg.setData(bundle);
                    msg.obj = imageView;
                    bitHandler.sendMessage(msg);
                }
                // Quitting before loop makes loop return at once, so the task ends without
                // blocking the pool thread.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }

    /**
     * URL-keyed cache shared with ClickImageLoader and DefaultImageLoader; entries are added but
     * never removed in this code.
     */
    Map<String, Bitmap> mapBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Makes up to two attempts. It returns from inside finally only after an input stream was
     * opened and then closed, even if decoding gave null. If opening the stream fails, the loop
     * retries, and after two failures the bundled lmsdk_cat drawable is returned instead.
     */
    public Bitmap getNetBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        int tryCount = 0;
        while (tryCount < 2) {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Only a read timeout of 5000 ms is set; the connect phase uses the default.
                conn.setReadTimeout(5000);
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    try {
                        is.close();
                        return bitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            tryCount++;
        }

        if (bitmap == null) {
            // getIdentifier looks the drawable up by name in the host app's package, so the app
            // must ship a resource with that name.
            bitmap = drawableToBitamp(mContext.getResources().getDrawable(mContext.getResources().getIdentifier("lmsdk_cat", "drawable", mContext.getPackageName())));
        }

        return bitmap;
    }

    /**
     * Casts directly, so the resource must be a BitmapDrawable or a ClassCastException is thrown.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }


    /**
     * Appends each entry as key=value, starting with ? and then joining with &, in HashMap
     * iteration order; empty or null values become empty strings. For ct=user and ac=login the
     * result looks like base?ct=user&ac=login&p=...&ts=..., though the order may differ.
     */
    protected String getUrl(HashMap<String, String> paramsMap, boolean isLog) {
        StringBuffer params = null;
        String url = isLog ? Constants.LOG_SEND_URL : Constants.BASIC_GAMECENTER_URL;
        if (paramsMap != null) {
            Iterator<String> sInterator = paramsMap.keySet().iterator();
            while (sInterator.hasNext()) {
                String key = sInterator.next();
                String value = paramsMap.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (params == null) {
                    params = new StringBuffer();
                    params.append("?");
                } else {
                    params.append("&");
                }
                params.append(key);
                params.append("=");
                params.append(value);
            }
            url += params.toString();
        }
        return url;
    }

    /**
     * Returns true while a network is still connecting, not only when it is fully connected, and
     * false when no network is active.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Bound to the main looper, so log resets and red-dot callbacks run on the UI thread. msg.what
     * is the type given to getHttpRequest, and types 1 to 3 clear the matching stored log whenever
     * a non-empty reply arrives, whatever it contains.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            LmGameLogger.d("sdk_dot",result + ",type:" + msg.what);
            switch (msg.what) {
                case 1: //浮标日志
                    LogUtil.resetFloatViewLog(mContext);
                    firstSend = false;
                    break;
                case 2://登陆注册日志
                    LogUtil.resetLoginRegisterLog(mContext);
                    break;
                case 3://菜单日志
                    LogUtil.resetMenulog(mContext);
                    break;
                case 4://红点更新
                    if(mCallback == null){
                        break;
                    }

                    if (TextUtils.isEmpty(result)) {
                        mCallback.onFinish(false,false);
                    } else {
                        boolean redDotUpdate = false, jumpToServerUpdate = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply is an object keyed by game id, and each entry holds tweet
                            // and package timestamps.
                            JSONObject json = jsonObject.getJSONObject(gameId);
                            LmGameLogger.e("sdk_dot", json + "---dot");
                            long time = json.getLong("tweet");
                            long packageTime = json.getLong("package");
                            long curTime = SpUtils.getLongValue(mContext, "tweet_time");
                            long curPackageTime = SpUtils.getLongValue(mContext, "package_time");
                            // A tweet time newer than the stored one flags the red dot and is
                            // stored, so the next check reports false until the server value
                            // grows. For example, stored 100 and server 120 gives true and stores
                            // 120. The package time works the same way for the update flag.
                            if(time > curTime){
                                redDotUpdate = true;
                                SpUtils.setLongValue(mContext, "tweet_time",time);
                            }
                            if(packageTime > curPackageTime){
                                jumpToServerUpdate = true;
                                SpUtils.setLongValue(mContext, "package_time", packageTime);
                            }

                        } catch (JSONException e) {
                            // After a parse error, flags already set are kept and the callback
                            // below still fires.
                            e.printStackTrace();
                        }
                        mCallback.onFinish(redDotUpdate, jumpToServerUpdate);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Issues a GET. Empty bodies and errors are dropped, so in those cases the handler, and any
     * red-dot callback, is never reached.
     */
    private void getHttpRequest(final int type, String url) {
        HttpRequestManager requestManager = HttpRequestManager.getInstance();
        requestManager.submitStringHttpRequest(HttpRequestManager.EMETHOD.GET, url,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = type;
                        handler.sendMessage(msg);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                    }
                });
    }


    /**
     * 解析返回结果
     */
    public String decryptResponseResult(String response) throws JSONException {
        // Expects data.d and data.ts. The key is rebuilt from the server's ts exactly as
        // getDataUrl builds it from the client's, and missing fields throw JSONException to the
        // caller.
        JSONObject dataObj = new JSONObject(response).getJSONObject("data");
        String data = dataObj.getString("d");

        String ts = dataObj.getString("ts");
        String md5Key = EncoderUtil.encodeByMD5(ts);
        md5Key = StrUtil.deriveAesKey(md5Key + md5Key);
        data = Encryption.decrypt(data, md5Key);
        LmGameLogger.d("decrypt result: " + data);

        return data;
    }

}

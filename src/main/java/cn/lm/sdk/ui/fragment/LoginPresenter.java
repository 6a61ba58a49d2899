/*
 * Runs the SDK's login, registration, phone-binding and real-name screens. Each public action
 * first validates input locally, shows a toast through the view and stops at the first failure,
 * then posts a request built by ApiClient and handles the JSON reply in a callback. Login and
 * register replies all go through dealLoginOrRegisterResult, which decrypts and saves the data,
 * logs the event, and decides whether the view shows a real-name popup, a bind-phone popup or
 * plain success. SMS flows are stateful: getCode stores code_sign and timeout, and the phone-code
 * login, register and bind calls send them back.
 */
package cn.lm.sdk.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler reports only through the view given to the constructor; session data is read from
 * and written to CallbackResultService's static fields.
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Holds the application context once start() has run; it is null before that, and every
     * ApiClient.getInstance call in this class passes it.
     */
    private Context mContext;

    private LoginContract.View loginView;
    /**
     * Written only by a successful send-code reply. Later phone-code requests send these values
     * back unchanged, so they stay null until getCode succeeds, and each new code request
     * overwrites them.
     */
    protected String sign;
    protected String timeout;

    public LoginPresenter(final LoginContract.View loginView) {
        this.loginView = loginView;
        // Registering with the view here lets the view call back into this presenter as soon as
        // the presenter is constructed.
        loginView.setPresenter(this);
    }

    /**
     * 手机号验证
     */
    private boolean phoneValidation(String phone) {
        // Emptiness is tested before format, so only one toast is shown and Utils.phoneValidation
        // never receives an empty string.
        if (TextUtils.isEmpty(phone)) {
            loginView.showToast("手机号不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            loginView.showToast("手机号格式错误");
            return false;
        }

        return true;
    }

    /**
     * 手机号验证码验证
     */
    private boolean phoneAndCodeValidation(String phone, String code) {
        // Both fields are checked for emptiness before the phone format, so a blank code is
        // reported even when the phone number is also malformed.
        if (TextUtils.isEmpty(phone)) {
            loginView.showToast("手机号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            loginView.showToast("验证码不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            loginView.showToast("手机号格式错误");
            return false;
        }

        return true;
    }

    /**
     * 获取验证码
     */
    @Override
    public void getCode(int type, String phone) {
        if (phoneValidation(phone)) {
            // The loading indicator has an empty message; the success callback dismisses it before
            // the body is parsed.
            loginView.showLoading("");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).sendCode(type, phone),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            // The countdown starts only if the reply has code 0 and its data
                            // decrypts to JSON with code_sign and timeout.
                            dealSendCode(response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView == null) {
                                return;
                            }
                            loginView.dismissLoading();
                            loginView.showToast(e.getMessage());
                        }
                    });
        }
    }

    private void dealSendCode(String response) {
        if (TextUtils.isEmpty(response)) {
            if (loginView != null) {
                loginView.showToast("网络异常, 短信发送失败");
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            // A non-zero code means the server refused; its msg is shown, and sign and timeout
            // keep whatever values they held before.
            if (code != 0) {
                String msg = jsonObject.getString("msg");
                loginView.showToast(msg);
                return;
            }
            // The data block is encrypted. If the decrypted text lacks code_sign or timeout, the
            // JSONException path shows a send-failed toast and no countdown starts.
            String decryptResult = decryptResponseResult(response);
            JSONObject dataResult = new JSONObject(decryptResult);
            sign = dataResult.getString("code_sign");
            timeout = dataResult.getString("timeout");
            ToastUitl.ToastMessage(mContext, "已发送");
            // The countdown starts only after sign and timeout are stored, so a code typed during
            // it is paired with this request's signature.
            loginView.showCodeCountdown();
        } catch (JSONException e) {
            e.printStackTrace();
            loginView.showToast("短信发送失败");
        }
    }

    /**
     * 登录验证
     */
    @Override
    public void login(final int type, String userName, String userPwd) {
        // Validation uses the caller's type, so types 0 and 6 apply the login username rule and
        // every other type applies the register rule.
        if (userNameAndPasswordValidation(type, userName, userPwd)) {
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).login(userName, userPwd),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If the view is gone by the time the reply arrives, the reply is only
                            // logged and never processed.
                            if (loginView == null) {
                                LmGameLogger.d("loginView === null");
                                return;
                            }
                            loginView.dismissLoading();
                            // type is passed through so the shared handler picks the matching
                            // popup, log event and message.
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView == null) {
                                return;
                            }
                            loginView.dismissLoading();
                            loginView.showToast(e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void phoneLogin(final int type, String phone, String code) {
        // sign and timeout from the last getCode reply are sent with the code, so getCode must
        // have succeeded earlier for this presenter.
        if (phoneAndCodeValidation(phone, code)) {
            loginView.showLoading("账号登录中");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).login(phone, code, sign, timeout),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView == null) {
                                return;
                            }
                            loginView.dismissLoading();
                            loginView.showToast(e.getMessage());
                        }
                    });
        }
    }

    /**
     * 注册验证
     */
    @Override
    public void accoutRegister(final int type, int registerSource, String userName, String userPwd, boolean
                                       acceptAgreement) {
        // The && short-circuits, so the agreement toast appears only when the username and
        // password are already valid.
        if (userNameAndPasswordValidation(type, userName, userPwd) &&
                acceptAgreementValidation(acceptAgreement)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).register(userName, userPwd, registerSource),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView == null) {
                                return;
                            }
                            loginView.dismissLoading();
                            loginView.showToast(e.getMessage());
                        }
                    });
        }
    }


    /**
     * 一键登录.
     */
    @Override
    public void phoneLoginAuth(String loginToken, String operator) {
        // There is no local validation or loading indicator here. The token and operator are
        // posted as given, with the fixed first argument "2".
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mContext).phoneLoginAuth("2", loginToken, operator),
                null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is handled as type 2, so the bind-phone prompt is never
                        // considered and the phone-login success text is logged.
                        dealLoginOrRegisterResult(2, mContext, response);
                        LmGameLogger.d("autoPhoneLogin response:" + response);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (loginView == null) {
                            return;
                        }
                        loginView.dismissLoading();
                        loginView.showToast(e.getMessage());
                    }
                });
    }


    /**
     * 手机号验证码注册.
     */
    @Override
    public void phoneRegister(final int type, String phone, String code, boolean acceptAgreement)         {
        // Phone, code and agreement are checked in that order, stopping at the first failure,
        // before the stored sign and timeout are sent.
        if (phoneAndCodeValidation(phone, code) &&
                acceptAgreementValidation(acceptAgreement)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).register(phone, code, sign, timeout),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(e.getMessage());
                            }
                        }
                    });
        }
    }


    /**
     * 实名注册/登录.
     */
    @Override
    public void accountRealNameRegister(final int type, String loginName, String password, String realName,
                                        String idNumber, boolean acceptAgreement) {
        // Three validators are chained with &&, so at most one toast appears and later fields go
        // unchecked once an earlier one fails.
        if (userNameAndPasswordValidation(type, loginName, password) &&
                realNameAndIdNumberValidation(realName, idNumber) &&
                acceptAgreementValidation(acceptAgreement)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).registerRealName(loginName, password, realName, idNumber),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView == null) {
                                return;
                            }
                            loginView.dismissLoading();
                            loginView.showToast(e.getMessage());
                        }
                    });
        }
    }


    /**
     * 手机号验证码实名注册.
     */
    @Override
    public void phoneRealNameRegister(final int type, String phone, String code, String realName, String idNumber,
                                      boolean acceptAgreement) {
        if (phoneAndCodeValidation(phone, code) &&
                realNameAndIdNumberValidation(realName, idNumber) &&
                acceptAgreementValidation(acceptAgreement)) {
            loginView.showLoading("账号注册中");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).registerRealName(phone, code, sign, timeout, realName, idNumber),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loginView.dismissLoading();
                            dealLoginOrRegisterResult(type, mContext, response);
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 绑定手机
     */
    @Override
    public void bindPhone(String phone, String code) {
        if (phoneAndCodeValidation(phone, code)) {
            loginView.showLoading("手机绑定中");
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).bindPhone(phone, code, sign, timeout),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                loginView.dismissLoading();
                                // The reply is handled here, not by dealLoginOrRegisterResult: a
                                // successful bind only updates the mobile field of the current
                                // session.
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    String decryptResult = decryptResponseResult(response);
                                    JSONObject dataResult = new JSONObject(decryptResult);
                                    // If the decrypted data has no phone field, neither the
                                    // success toast nor completeBindPhone is issued.
                                    if (dataResult.has("phone")) {
                                        CallbackResultService.mSession.mobile = dataResult.getString("phone");
                                        loginView.showToast("手机绑定成功");
                                        loginView.completeBindPhone();
                                    }
                                } else {
                                    // The server msg follows a comma; a msg of "x" gives the toast
                                    // 手机绑定失败, x.
                                    String msg = ", " + jsonObject.getString("msg");
                                    loginView.showToast("手机绑定失败" + msg);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only printed; the loading indicator was
                                // already dismissed, but no toast is shown.
                                e.printStackTrace();
                            }
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView == null) {
                                return;
                            }
                            loginView.dismissLoading();
                            loginView.showToast(e.getMessage());
                        }
                    });
        }
    }

    /**
     * 实名认证
     */
    @Override
    public void submitRealName(int verifyType, String realName, String identityCard) {
        if (realNameAndIdNumberValidation(realName, identityCard)) {
            loginView.showLoading("实名验证中");
            // CallbackResultService.mSession must be non-null here, because its sessionId is read
            // while the request is being built.
            HttpRequestManager.getInstance().submitStringHttpRequest(
                    HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mContext).addRealName(verifyType,
                            CallbackResultService.mSession.sessionId, realName, identityCard, "0"),
                    null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                loginView.dismissLoading();
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code != 0) {
                                    String msg = jsonObject.getString("msg");
                                    loginView.showToast("实名验证失败" + msg);
                                    return;
                                }
                                String decryptResult = decryptResponseResult(response);
                                JSONObject dataResult = new JSONObject(decryptResult);
                                String realNameStatus = dataResult.getString("real_name_status");
                                LmGameLogger.d("real name status: " + realNameStatus);
                                // Only status "1" updates the session and completes the flow; any
                                // other status leaves the view as it is, with no toast.
                                if ("1".equals(realNameStatus)) {
                                    CallbackResultService.mSession.realNameStatus = 1;
                                    // age is optional in the reply; when it is absent, the session
                                    // keeps its previous age.
                                    if (dataResult.has("age")) {
                                        CallbackResultService.mSession.age = dataResult.getInt("age");
                                    }
                                    loginView.showToast("实名验证成功");
                                    loginView.completeRealName();
                                }
                            } catch (JSONException e) {
                                LmGameLogger.d("real name JSONException: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            if (loginView != null) {
                                loginView.dismissLoading();
                                loginView.showToast(e.getMessage());
                            }
                            // The failure is logged even when the view is gone and no toast can be
                            // shown.
                            LmGameLogger.d("real name Exception: " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * 用户名 密码 验证
     */
    protected boolean userNameAndPasswordValidation(int type, String userName, String userPwd) {
        // Emptiness is checked first, which also ensures that charAt(0) below has a character to
        // read.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            loginView.showToast("用户名密码不能为空");
            return false;
        }

        String firstStr = String.valueOf(userName.charAt(0));
        if ("_".equals(firstStr)) {
            loginView.showToast("用户名不能以_开头");
            return false;
        }

        // 账号登录(0)与自动登录(6)使用登录规则，其余使用注册规则
        if (type != 0 && type != 6) {
            if (!Utils.usernameValidationForRegister(userName)) {
                loginView.showToast("用户名需为5-20位字母与数字组合");
                return false;
            }
        } else {
            if (!Utils.usernameValidationForLogin(userName)) {
                loginView.showToast("用户名需为5-20位字母或数字");
                return false;
            }
        }
        // The same password rule applies to both login and register types.
        if (!Utils.passwordValidation(userPwd)) {
            loginView.showToast("登录密码需为6-20位字母或数字");
            return false;
        }

        return true;
    }

    /**
     * 实名 身份证 验证
     */
    protected boolean realNameAndIdNumberValidation(String realName, String idNumber) {
        // Name, then ID emptiness, then ID format are checked, so one toast at most is shown.
        if (TextUtils.isEmpty(realName)) {
            loginView.showToast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(idNumber)) {
            loginView.showToast("身份证号不能为空");
            return false;
        }
        if (!Utils.idNumberValidation(idNumber)) {
            loginView.showToast("身份证格式错误");
            return false;
        }
        return true;
    }

    /**
     * 同意条款验证
     */
    private boolean acceptAgreementValidation(boolean acceptAgreement) {
        // Refusal blocks every register call that chains this check, and its toast names the
        // agreement the user must tick.
        if (!acceptAgreement) {
            loginView.showToast("请勾选<网络服务协议及隐私政策>");
            return false;
        }
        return true;
    }

    /**
     * Handles every login and register reply. As the toast texts name them, type 0 is account
     * login, 1 account register, 2 phone login, 3 phone register, 4 and 5 real-name registers, and
     * 6 auto login. Returns true when the reply was accepted, whichever popup or success screen
     * follows. Returns false on an empty body, a server error, a missing session or a parse
     * failure.
     */
    public boolean dealLoginOrRegisterResult(int type, Context context, String response) {
        // An empty body returns false silently, with no toast and no loginCallBack report.
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                String decryptResult = decryptResponseResult(response);
                // saveData runs before the session check, so it runs for every code-0 reply even
                // when the method then returns false.
                ApiClient.getInstance(context).saveData(type, decryptResult);
                if (CallbackResultService.mSession == null) {
                    return false;
                }

                JSONObject dataResult = new JSONObject(decryptResult);
                // user_id is used only for the userRegLog calls below.
                String userId = (String) dataResult.get("user_id");
                //重置自动登录设置
                SpUtils.setBooleanValue(context, "phoneLoginAuth", false);
                // Login types 0, 2 and 6 log event 3, and register types 1 and 3 log event 2.
                // Types 4 and 5 skip logging and go straight to the risk-tips check.
                switch (type) {
                    case 0:
                    case 2:
                    case 6:
                        ApiClient.getInstance(context).userRegLog(userId,3);
                        // A non-zero loginRealNameCfg ends the handling here with the real-name
                        // popup (argument false), so the success path below is never reached.
                        if (CallbackResultService.mSession.loginRealNameCfg != 0) {
                            loginView.showRealNamePop(false);
                            return true;
                        }
                        break;
                    case 1:
                    case 3:
                        loginView.showScreenShotSucc();
                        ApiClient.getInstance(context).userRegLog(userId,2);
                        // When the init result's registration UI config is 2, the log2_8 counter
                        // is incremented and the popup opens with true, taking priority over
                        // loginRealNameCfg. For example, a stored count of 4 becomes 5.
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 2) {
                            int oldCount = SpUtils.getIntValue(context, "log2_8");
                            SpUtils.setIntValue(context, "log2_8", ++oldCount);
                            loginView.showRealNamePop(true);
                            return true;
                        }
                        if (CallbackResultService.mSession.loginRealNameCfg != 0) {
                            loginView.showRealNamePop(false);
                            return true;
                        }
                        break;
                    default:
                        break;
                }

                LmGameLogger.d("JSONject:" + CallbackResultService.mSession.riskTipsCfg, "lm_sdk");
                // riskTipsCfg must hold both mode and showtype. A missing key throws
                // JSONException, and the reply is then reported through toastFailedResult even
                // though the server returned code 0.
                int mode = CallbackResultService.mSession.riskTipsCfg.getInt("mode");
                int showType = CallbackResultService.mSession.riskTipsCfg.getInt("showtype");
                // Only types 0, 6 and 1 can reach the bind-phone prompt, and only when mode is 1
                // or 2. All other types and mode values fall through to plain success.
                if ((type == 0 || type == 6 ||
                        type == 1) && mode != 0) {
                    if (mode == 1 || mode == 2) {
                        // With any showtype other than 0, the bind-phone popup appears after every
                        // qualifying login.
                        if (showType == 0) { // 当天弹一次
                            boolean todayFirstLogin = isTodayFirstLogin(context);
                            if (todayFirstLogin) {
                                LmGameLogger.d("当天");
                                toastSuccessResult(type);
                                return true;
                            }
                            LmGameLogger.d("不当天");
                        }
                        loginView.showBindPhonePop();
                        return true;
                    }
                }
                toastSuccessResult(type);
                return true;
            } else {
                // On a non-zero code only the server msg is shown; loginCallBack is not invoked on
                // this path, unlike on the parse-failure path.
                String msg = jsonObject.getString("msg");
                loginView.showToast(msg);
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toastFailedResult(type, response);
            return false;
        }
    }

    /**
     * Builds the failure text from an optional network prefix, a per-type label and the server
     * msg, then sends it to loginCallBack and as a toast. For example, with type 0 a body of
     * {"code":1001,"msg":"bad"} gives code 1001 and the text 账号登录失败, bad.
     */
    private void toastFailedResult(int type, String response) {
        // The defaults keep an unparsable body reportable: code stays 1 and tail stays empty.
        int code = 1;
        StringBuilder toast = new StringBuilder();
        String tail = "";
        if (TextUtils.isEmpty(response)) {
            toast.append("网络异常, ");
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // If code parses but msg is missing, code keeps the parsed value and tail stays empty,
            // because the exception skips that assignment.
            code = jsonObject.getInt("code");
            tail = ", " + jsonObject.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (type) {
            case 0:
                toast.append("账号登录失败");
                break;
            case 1:
                toast.append("账号注册失败");
                break;
            case 2:
                toast.append("手机登录失败");
                break;
            case 3:
                toast.append("手机注册失败");
                break;
            case 4:
                toast.append("账户实名注册失败");
                break;
            case 5:
                toast.append("手机实名注册失败");
                break;
            case 6:
                toast.append("自动登录失败");
                break;
            default:
                break;
        }
        toast.append(tail);

        if (CallbackResultService.loginCallBack != null) {
            // Failure is reported with null ids and message-free session data, zero age and
            // status, and a final 1. In callBackLoginResult the same positions carry age,
            // realNameStatus and isVisitor.
            CallbackResultService.loginCallBack.callback(code, null, null, null,
                    toast.toString(), 0, 0, 1);
        }

        if (loginView != null) {
            loginView.showToast(toast.toString());
        }
    }

    /**
     * Both branches end in showLoginSuccess; type only selects the text written to the log, and an
     * unknown type logs an empty string.
     */
    private void toastSuccessResult(int type) {
        String message = "";
        switch (type) {
            case 0:
                message = "账号登录成功";
                break;
            case 1:
                message = "账号注册成功";
                break;
            case 2:
                message = "手机登录成功";
                break;
            case 3:
                message = "手机注册成功";
                break;
            case 4:
                message = "账户实名注册成功";
                break;
            case 5:
                message = "手机实名注册成功";
                break;
            case 6:
                message = "自动登录成功";
                break;
            default:
                break;
        }
        if (type == 1) {
            LmGameLogger.d("账号注册成功");
            loginView.showLoginSuccess();
        } else {
            LmGameLogger.d(message);
            loginView.showLoginSuccess();
        }

    }


    /**
     * Expects a data object with fields d and ts. The key comes from ts: the MD5 hex from
     * EncoderUtil is concatenated with itself and passed to StrUtil.deriveAesKey, and
     * Encryption.decrypt then applies that key to d. Each reply carries its own ts, so the key
     * must come from the same reply. A missing data, d or ts field throws JSONException to the
     * caller.
     */
    public String decryptResponseResult(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        JSONObject data = object.getJSONObject("data");
        String d = data.getString("d");
        String ts = data.getString("ts");
        ts = EncoderUtil.encodeByMD5(ts);
        ts = ts + ts;
        ts = StrUtil.deriveAesKey(ts);
        String decrypt = Encryption.decrypt(d, ts);
        // Only a fixed marker is logged, never the decrypted text.
        LmGameLogger.d("decrypt result received");
        return decrypt;
    }

    /**
     * 每日第一次登陆时弹绑手机页面
     */
    private boolean isTodayFirstLogin(Context context) {
        // Uses two default-preference keys, lastTime (yyyy-MM-dd) and todayFirst. Returns false,
        // which triggers the prompt, on the very first call and whenever the stored date differs
        // from today; otherwise returns true. Example: the first call on a date sets todayFirst to
        // false and returns false, and a second call that date returns true. On a new date only
        // lastTime is rewritten, so todayFirst stays false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        Date date = new Date();
        // SimpleDateFormat uses the device's default time zone, so the day boundary follows local
        // time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayTime = dateFormat.format(date);
        String lastTime = sp.getString("lastTime", todayTime);
        boolean todayFirst = sp.getBoolean("todayFirst", true);
        LmGameLogger.d("lastTime:" + lastTime + ",todayTime:" + todayTime);
        if (lastTime.equals(todayTime)) { //当天
            if (todayFirst) {
                edit.putString("lastTime", todayTime);
                edit.putBoolean("todayFirst", false);
                // apply() writes to disk asynchronously, but the in-memory preferences update at
                // once, so the next call already sees the new values.
                edit.apply();
                return false; //第一次登陆
            }
            return true; //当天不是第一次登录，只提示一次的情况
        } else { //不是当日
            edit.putString("lastTime", todayTime);
            edit.apply();
            return false; //每日第一次登陆
        }
    }

    @Override
    public void callBackLoginResult() {
        // Success is reported only when both the session and loginCallBack exist; after reporting,
        // the SDK is marked logged in and controlFlowView is called with true.
        if (CallbackResultService.mSession != null && CallbackResultService.
                loginCallBack != null) {
            // Concatenation with an empty string turns oldId into the String that the callback's
            // second parameter receives.
            String oldId = "" + CallbackResultService.mSession.oldId;
            CallbackResultService.loginCallBack.callback(0, oldId, CallbackResultService
                            .mSession.timestamp, CallbackResultService.mSession.sign, "登录成功",
                    CallbackResultService.mSession.age,
                    CallbackResultService.mSession.realNameStatus,
                    CallbackResultService.mSession.isVisitor);
            CallbackResultService.isLogin = true;
            SdkCenterManger.getInstance().controlFlowView(SdkCenterManger.getInstance()
                    .getContext(), true);
        }

        // The notice is shown whenever the init data carries one, whether or not the callback
        // above ran.
        if (CallbackResultService.initResult != null) {
            if (CallbackResultService.initResult.getLoginNotice() != null) {
                loginView.showLoginNotice();
            }
        }
    }

    /**
     * Must run before any request method: every ApiClient.getInstance call and the send-code toast
     * in this class use the context set here.
     */
    public void start() {
        mContext = SdkCenterManger.getInstance().getApplication();
    }
}

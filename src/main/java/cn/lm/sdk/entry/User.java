/*
 * Models an account. parseJson turns one JSON response string into a User, filling the identity,
 * credential, real-name, charge-limit and risk-tip fields, and the getters expose them afterwards.
 * Apart from setName and setPassword, parseJson is the only code that assigns fields. The device,
 * login-type and token fields that have getters therefore stay null on a parsed instance. A parse
 * failure yields null rather than a partly filled User.
 */
package cn.lm.sdk.entry;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    //old_uid":String,//原始udid
    //"phone":String,//绑定手机号
    //"name":String,//用户名(为了统一填写手机号)
    //"password":String,//绑定手机号的密码
    //"email":String,//绑定邮箱(为了统一填写邮箱号)
    //"real_name_status":0,//实名认证状态（0：未验证，1：已验证）
    //"charge_limit":50000//实名认证下的充值限制
    //"login_real_name_cfg":true//用户登陆时的实名是否开启
    private String uid;
    private String old_uid;
    private String timestamp;
    private String sign;
    private String name;
    private String password;
    private String phone;
    private String email;
    private String gmUrl;
    private int age;// 年龄（实名认证成功返回）

    //实名认证状态 0=未验证; 1=已认证; 2=未成年;
    private int realNameStatus;
    //充值限额
    private int chargeLimit;
    /**
     * Filled by parseJson from the response key isauto, not from a key of its own; the String
     * field isauto stays unset.
     */
    private int isVisitor;
    private int loginRealNameCfg;

    /*
    * charge_limit_view_cfg     (int)       1：充值界面实名认证开关开,0：充值界面开关关闭
            risk_tips_cfg                         充值警示消息
            resource	string	资源类型(risk_level1：未实名认证，risk_level2：未成年，risk_level3：已实名认证)；客户端可根据该值区分警告框显示的标题
            type	string	弹窗显示类型(popup or dialog)；两种类型的弹窗，客户端可根据不同类型做不同的界面显示
            context	string	文案内容；警告框显示的文案内容
    * */
    private int chargeLimitViewCfg;
    /**
     * Kept as the raw nested object, so callers read its entries themselves.
     */
    private JSONObject riskTipsCfg;

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public JSONObject getRiskTipsCfg() {
        return riskTipsCfg;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    /**
     * 未关闭 用户不活跃
     */
    private String activateFlag;

    /**
     * 设备的厂商如小米，华为，三星
     */
    private String phonetype;

    /**
     * 经营商类型
     */
    private String operators;

    /**
     * 网络类型
     */
    private String net;

    /**
     * 系统版本
     */
    private String sysversion;// 系统版本

    /**
     * 是否有 sd 卡 1 有 0 没有
     */
    private String ishasSD;
    /**
     * 屏幕的高与宽
     */
    private String screen;
    /**
     * uid
     */
    private String id;
    private String initFromid;

    public String getActivateFlag() {
        return activateFlag;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public String getOperators() {
        return operators;
    }

    public String getNet() {
        return net;
    }

    public String getSysversion() {
        return sysversion;
    }

    public String getIshasSD() {
        return ishasSD;
    }

    public String getScreen() {
        return screen;
    }

    public String getId() {
        // Separate from getUid: id is not assigned here, while the account uid comes from the
        // user_id key.
        return id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInitFromid() {
        return initFromid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getEmail() {
        return email;
    }

    public String getScore() {
        return score;
    }

    public String getIsview() {
        return isview;
    }

    public String getType() {
        return type;
    }

    public String getWeiboId() {
        return weiboId;
    }

    private String dateline;// 时间戳
    private String score;
    private String status;
    /**
     * 1 登录//0未正在使用 YOYO 帐号登录
     */
    private String isview;
    /**
     * 登录方式 1:yoyo,2: qq,3: weixin,4:weibo,5:游客
     */
    private String type;
    private String weiboId;// 新浪微博的 id

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    private String token;
    private String secret;

    private String mobile;
    //1 为游客登录
    private String isauto;

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIsauto() {
        return isauto;
    }

    /**
     * Passes the uid to LmGameLogger.d on every call before returning it, so frequent callers
     * produce frequent debug lines.
     */
    public String getUid() {
        LmGameLogger.d("getUid ===" + uid);
        return uid;
    }

    public String getOld_uid() {
        return old_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Every key is read with a throwing getter except age. A missing key, or a value that cannot
     * be converted to the requested type, throws JSONException, which is printed and makes the
     * whole result null. Invalid JSON text takes the same path, so callers must null-check the
     * return value.
     */
    public static User parseJson(String jsonStr) {
        User user = new User();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Response keys use snake_case while fields use camelCase; user_id maps to uid and
            // old_id to old_uid.
            user.uid = jsonObject.getString("user_id");
            user.old_uid = jsonObject.getString("old_id");
            user.timestamp = jsonObject.getString("timestamp");
            user.sign = jsonObject.getString("sign");
            user.name = jsonObject.getString("name");
            user.password = jsonObject.getString("password");
            user.phone = jsonObject.getString("phone");
            user.email = jsonObject.getString("email");
            // Taken as the integer code described on the field; no range check is made, so any
            // integer passes through.
            user.realNameStatus = jsonObject.getInt("real_name_status");
            user.chargeLimit = jsonObject.getInt("charge_limit");
            user.loginRealNameCfg = jsonObject.getInt("login_real_name_cfg");
            // getJSONObject needs risk_tips_cfg to be a JSON object; a string or number there also
            // fails the whole parse.
            user.riskTipsCfg = jsonObject.getJSONObject("risk_tips_cfg");
            user.chargeLimitViewCfg = jsonObject.getInt("charge_limit_view_cfg");
            user.gmUrl = jsonObject.getString("gm_url");
            // age is optional. When the key is absent the field stays 0, the int default, so 0
            // cannot be told apart from a missing age.
            if (jsonObject.has("age"))
                user.age = jsonObject.getInt("age");
            user.isVisitor = jsonObject.getInt("isauto");

            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public int getAge() {
        return age;
    }

    public int getIsVisitor() {
        return isVisitor;
    }
}

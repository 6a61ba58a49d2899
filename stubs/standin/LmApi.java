/*
 * Stand-in for the LM account server (cn.lm.sdk.apiAndCallback.ApiClient, Constants; part of StandInServer, under
 * "/lm/"): "?ct=&ac=&p=&ts=" with p AES'd by the project's own Encryption, keyed StrUtil.deriveAesKey(md5(ts)+md5(ts));
 * replies {code,msg,data:{d,ts}}. It keeps the accounts it registered, the SMS codes it issued (a test reads them with
 * code()), the log calls it counted, and answers charge_check from the account's age and the amount asked. Its init
 * switches and login rules (login_real_name_cfg, risk_tips_cfg) come from the stand-in's Settings. Also the
 * float-ball config JSON, the red-dot JSON and the plain pages its init names.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

public final class LmApi {
    /** Fen per order: any account; and for minors under 16 and under 18. */
    private static final int CHARGE_LIMIT = 50000, MINOR_LIMIT_16 = 5000, MINOR_LIMIT_18 = 10000;
    /**
     * New on every run, so signs and code signs from an earlier run no longer match.
     */
    private static final String SECRET = EncoderUtil.encodeByMD5("lm" + System.nanoTime());
    private static final long STARTED = System.currentTimeMillis();
    private static final Random RANDOM = new Random();
    /** The customer-service QQ and QQ group init names in help_url. */
    private static final String HELP_QQ = "800038517", HELP_GROUP = "638517000";
    /** account name -> account */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /** phone -> {code, code_sign, timeout} */
    private static final Map<String, String[]> CODES = new HashMap<>();
    /** "ct/ac" -> calls; and the last request's parameters */
    private static final Map<String, Integer> CALLS = new HashMap<>();
    private static final Map<String, JSONObject> LAST = new HashMap<>();
    /** game ids seen at init */
    private static final Map<String, Long> GAMES = new HashMap<>();

    private static final class Account {
        String userId, oldId, name, password, phone = "", idNumber = "";
        int isauto;
    }

    private LmApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/lm/", LmApi::handle);
    }

    /** The SMS code last sent to the phone, or null. */
    public static synchronized String code(String phone) {
        String[] c = CODES.get(phone);
        return c == null ? null : c[0];
    }

    /** How often "ct/ac" (e.g. "log/buoy_log") was called. */
    public static synchronized int calls(String api) {
        return CALLS.getOrDefault(api, 0);
    }

    /** The parameters of the last "ct/ac" call, or null. */
    public static synchronized JSONObject last(String api) {
        return LAST.get(api);
    }

    /** Whether sign is the one this server gave the LM uid (old_id) at the login time. */
    public static synchronized boolean checkSign(String uid, String time, String sign) {
        // The time is not checked against the clock, so a sign stays valid for the whole run.
        return sign != null && sign.equals(EncoderUtil.encodeByMD5(uid + time + SECRET));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String base = StandInServer.baseUrl() + "/lm/";
        String path = ex.getRequestURI().getPath();
        String reply;
        if (path.endsWith("lm_sdk_conf.json")) {
            reply = "{\"account\":{\"account\":\"" + base + "page/account\",\"strategy\":\"" + base
                    + "page/strategy\",\"gift\":\"" + base + "page/gift\",\"hot\":\"" + base + "page/hot\"}}";
        } else if (path.endsWith("update.json")) {
            reply = redDot();
        } else if (path.contains("/page/")) {
            StandInServer.reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>"
                    + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>");
            return;
        } else {
            Map<String, String> q = StandInServer.parseForm(ex.getRequestURI().getRawQuery());
            String api = q.get("ct") + (q.containsKey("ac") ? "/" + q.get("ac") : "");
            Object data;
            try {
                data = answer(api, new JSONObject(Encryption.decrypt(q.get("p"), key(q.get("ts")))), base);
            } catch (JSONException | RuntimeException e) {
                data = "参数错误";
            }
            JSONObject out = new JSONObject();
            try {
                if (data instanceof String) {
                    out.put("code", 1).put("msg", data).put("data", new JSONObject().put("message", data));
                } else {
                    String ts = "" + System.currentTimeMillis() / 1000;
                    out.put("code", 0).put("msg", "ok").put("data", new JSONObject()
                            .put("d", Encryption.encrypt(data.toString(), key(ts))).put("ts", ts));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            reply = out.toString();
        }
        StandInServer.reply(ex, 200, "application/json; charset=utf-8", reply);
    }

    private static String key(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StrUtil.deriveAesKey(md5 + md5);
    }

    /** The reply's data, or an error message. */
    private static synchronized Object answer(String api, JSONObject p, String base) throws JSONException {
        // Counted before the switch, so refused and unknown calls count too; a request whose p
        // fails to decrypt never gets here.
        CALLS.merge(api, 1, Integer::sum);
        LAST.put(api, p);
        if (api.startsWith("log/")) {
            return new JSONObject().put("received", CALLS.get(api));
        }
        switch (api) {
            case "init":
                if (p.optString("game_id").isEmpty() || p.optString("package_id").isEmpty()) {
                    return "初始化被拒：请求缺少 " + (p.optString("game_id").isEmpty() ? "game_id" : "package_id");
                }
                // Every game gets the server's start time, which redDot reports as its newest
                // notice.
                GAMES.putIfAbsent(p.getString("game_id"), STARTED);
                JSONObject init = new JSONObject().put("zhengce_url", base + "page/policy")
                        .put("xieyi_url", base + "page/agreement").put("help_url", HELP_QQ + "_QQ群" + HELP_GROUP)
                        .put("forget_url", base + "page/forget").put("wx_app_name", "").put("wx_code", "")
                        .put("isdisplay", Settings.get("lm.isdisplay"));
                for (String key : new String[]{"phone_login_cfg", "reg_auto_passwd_cfg", "reg_ui_cfg", "phone_auth",
                        "data_push", "quick_register", "n_hb"}) {
                    init.put(key, Settings.number("lm." + key));
                }
                return init;
            case "send_code": {
                String phone = p.optString("phone");
                if (!phone.matches("1\\d{10}")) return "手机号格式错误";
                // Six digits with leading zeros, valid for 300 seconds after issue.
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                String timeout = "" + (System.currentTimeMillis() / 1000 + 300);
                String sign = EncoderUtil.encodeByMD5(phone + code + timeout + SECRET);
                CODES.put(phone, new String[]{code, sign, timeout});
                return new JSONObject().put("code_sign", sign).put("timeout", timeout);
            }
            case "user/register":
            case "user/login":
                return user(api.endsWith("register"), p);
            case "user/bind_phone": {
                Account a = byField(true, p.optString("user_id"));
                if (a == null) return "用户不存在";
                // Unlike a mode 1 login, this does not remove the code, so it can be used again
                // until it expires.
                if (!codeOk(p)) return "验证码错误";
                a.phone = p.getString("phone");
                return new JSONObject().put("phone", a.phone);
            }
            case "user/real_name": {
                Account a = byField(true, p.optString("user_id"));
                if (a == null) return "用户不存在";
                if (age(p.optString("id_number")) < 0 || p.optString("real_name").isEmpty()) return "身份信息有误";
                a.idNumber = p.getString("id_number");
                return new JSONObject().put("real_name_status", "1").put("age", age(a.idNumber));
            }
            case "user/charge_check": {
                Account a = byField(false, p.optString("user_id"));
                if (a == null) return "用户不存在";
                int money = p.optInt("charge_money"), age = age(a.idNumber);
                // Under 8 is always over; under 16 is over above 5000 fen; under 18 above 10000.
                // Age 15 asking 6000 gives 1, age 17 asking 6000 gives 0, and no valid id gives 0.
                boolean minorOver = age >= 0 && (age < 8 || age < 16 && money > MINOR_LIMIT_16 || age < 18 && money > MINOR_LIMIT_18);
                // 2 when the account has no valid id number, else 0.
                return new JSONObject().put("charge_real_name_cfg", age < 0 ? 2 : 0)
                        .put("charge_limit_cfg", new JSONObject().put("mode", money > CHARGE_LIMIT ? 1 : 0))
                        .put("charge_nonage_cfg", new JSONObject().put("type", minorOver ? 1 : 0));
            }
            default:
                return "未知接口 " + api;
        }
    }

    /** Registers (mode 0 account, 1 phone) or logs in (0 account, 1 phone code, "2" one-tap token). */
    private static Object user(boolean register, JSONObject p) throws JSONException {
        String mode = p.optString("mode"), account = p.optString("account");
        Account a;
        if (mode.equals("2")) {
            // the one-tap stand-in's token carries "number|carrier|nonce": the number names the phone's account
            String number;
            try {
                number = new String(java.util.Base64.getUrlDecoder().decode(p.optString("login_token")),
                        java.nio.charset.StandardCharsets.UTF_8).split("\\|")[0];
            } catch (IllegalArgumentException e) {
                number = "";
            }
            if (!number.matches("\\+?\\d+")) return "一键登录失败";
            a = ACCOUNTS.get(number);
            if (a == null) {
                a = create(number, "", 0);
                a.phone = number;
            }
        } else if (mode.equals("1")) {
            p.put("phone", account);
            if (!codeOk(p)) return "验证码错误";
            // A used code is dropped, so it cannot log in twice.
            CODES.remove(account);
            a = ACCOUNTS.get(account);
            if (register && a != null) return "该手机号已注册";
            if (a == null) {
                a = create(account, "", 0);
                a.phone = account;
            }
        } else {
            a = ACCOUNTS.get(account);
            if (register) {
                if (!account.matches("\\w{4,20}") || p.optString("password").length() < 6) return "账号或密码格式错误";
                if (a != null) return "账号已存在";
                a = create(account, p.getString("password"), p.optInt("isauto"));
            } else if (a == null || !a.password.equals(p.optString("password"))) {
                return "账号或密码错误";
            }
        }
        if (p.has("id_number")) {
            if (age(p.getString("id_number")) < 0) return "身份信息有误";
            a.idNumber = p.getString("id_number");
        }
        String time = "" + System.currentTimeMillis() / 1000;
        // This age sets real_name_status below: 0 without a valid id, 2 under 18, 1 otherwise.
        int age = age(a.idNumber);
        JSONObject u = new JSONObject().put("user_id", a.userId).put("old_id", a.oldId).put("timestamp", time)
                .put("sign", EncoderUtil.encodeByMD5(a.oldId + time + SECRET)).put("name", a.name)
                .put("password", a.password).put("phone", a.phone).put("email", "")
                .put("real_name_status", age < 0 ? 0 : age < 18 ? 2 : 1).put("charge_limit", CHARGE_LIMIT)
                .put("login_real_name_cfg", Settings.number("lm.login_real_name_cfg"))
                .put("risk_tips_cfg", new JSONObject().put("mode", Settings.number("lm.risk_tips_cfg.mode"))
                        .put("showtype", Settings.number("lm.risk_tips_cfg.showtype")))
                .put("charge_limit_view_cfg", 1).put("gm_url", "").put("isauto", a.isauto);
        return age < 0 ? u : u.put("age", age);
    }

    private static Account create(String name, String password, int isauto) {
        Account a = new Account();
        // Ids follow the map's size, so the first account gets old_id 100001 and user_id lm100001.
        a.oldId = "" + (100001 + ACCOUNTS.size());
        a.userId = "lm" + a.oldId;
        a.name = name;
        a.password = password;
        a.isauto = isauto;
        ACCOUNTS.put(name, a);
        return a;
    }

    /** The account by user_id (byUserId) or by old_id. */
    private static Account byField(boolean byUserId, String id) {
        for (Account a : ACCOUNTS.values()) {
            if (id.equals(byUserId ? a.userId : a.oldId)) return a;
        }
        return null;
    }

    private static boolean codeOk(JSONObject p) {
        String[] c = CODES.get(p.optString("phone"));
        return c != null && c[0].equals(p.optString("code")) && c[1].equals(p.optString("code_sign"))
                && Long.parseLong(c[2]) >= System.currentTimeMillis() / 1000;
    }

    /** Age from an 18-character id number's birth date; -1 when there is no valid one. */
    private static int age(String idNumber) {
        // Reads the birth date from characters 7 to 14, where resident id numbers place it; the
        // final check character is not verified.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) return -1;
        try {
            LocalDate born = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return born.isAfter(LocalDate.now()) ? -1 : Period.between(born, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** {"<game id>": {"tweet": time of the newest notice, "package": time of the newest package}}. */
    private static synchronized String redDot() {
        JSONObject out = new JSONObject();
        try {
            for (Map.Entry<String, Long> game : GAMES.entrySet()) {
                // package is fixed at 0.
                out.put(game.getKey(), new JSONObject().put("tweet", game.getValue()).put("package", 0));
            }
        } catch (JSONException e) {
            return "{}";
        }
        return out.toString();
    }
}

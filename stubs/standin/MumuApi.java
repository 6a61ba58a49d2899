/*
 * Stand-in server part for the MuMu account API (com.obbedex.services.api.SdkApiClient), under /mumu/: devices,
 * mobile accounts, login keys, user tokens, online time and the anti-addiction limits, all held in memory.
 * Every account counts as an unverified player, so the limits for minors apply to it. A sign-in (by mobile, login key
 * or token) of a mobile that the stand-in's Settings name (mumu.verify) first answers 4020 with a ticket and the url
 * of its verification page (/mumu/verify), whose link ends with the verify_result the repeated call must carry.
 * See StandInServer.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class MumuApi {

    /** Minutes a minor may play a day. */
    static final long DAILY_MINUTES = 60;
    /** Largest single payment of a minor, in fen. */
    static final int MAX_PAYMENT = 5000;

    private static final class Account {
        long uid;
        String mobile;
        String password;
    }

    private static final Map<String, String> DEVICES = new HashMap<>();
    private static final Map<String, Account> BY_MOBILE = new HashMap<>();
    private static final Map<String, Account> TOKENS = new HashMap<>();
    private static final Map<String, Account> GAME_TOKENS = new HashMap<>();
    private static final Map<String, String[]> LOGIN_KEYS = new HashMap<>(); // key -> {mobile, device}
    private static final Map<String, Long> ONLINE = new HashMap<>();
    /** verify_result -> the mobile whose verification it passes, until used */
    private static final Map<String, String> VERIFYING = new HashMap<>();
    private static final String SECRET = UUID.randomUUID().toString();
    private static long nextUid = 10001;

    private MumuApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/mumu/verify", exchange -> {
            String ticket = StandInServer.parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("ticket", "");
            String page;
            synchronized (MumuApi.class) {
                String mobile = VERIFYING.get(passOf(ticket));
                page = mobile == null ? "<h1>验证已失效</h1>" : "<h1>安全验证</h1><p>账号 " + mobile + "</p><a href=\""
                        + StandInServer.baseUrl() + "/mumu/verify?verify_result=" + passOf(ticket) + "\">完成验证</a>";
            }
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", "<html><body>" + page + "</body></html>");
        });
        server.createContext("/mumu/", exchange -> {
            Map<String, Object> out;
            synchronized (MumuApi.class) {
                out = answer(exchange.getRequestURI().getPath().substring("/mumu/".length()),
                        StandInServer.parseForm(StandInServer.readBody(exchange)));
            }
            StandInServer.reply(exchange, 200, "application/json", new Gson().toJson(out));
        });
    }

    private static Map<String, Object> answer(String path, Map<String, String> in) {
        if (path.equals("device/report")) {
            String id = "dev-" + UUID.randomUUID();
            DEVICES.put(id, UUID.randomUUID().toString());
            Map<String, Object> out = ok();
            out.put("deviceId", id);
            out.put("deviceKey", DEVICES.get(id));
            return out;
        }
        String device = in.getOrDefault("device_id", "");
        if (path.equals("login/mobile")) {
            String mobile = in.getOrDefault("mobile", "");
            String password = in.getOrDefault("password", "");
            if (!mobile.matches("1\\d{10}")) {
                return fail(4001, "手机号格式不正确");
            }
            if (!DEVICES.containsKey(device)) {
                return fail(4002, "设备未登记");
            }
            Map<String, Object> verify = verify(mobile, in);
            if (verify != null) {
                return verify;
            }
            Account account = BY_MOBILE.get(mobile);
            boolean register = account == null;
            if (register) {
                if (password.length() < 6) {
                    return fail(4004, "密码至少 6 位");
                }
                account = new Account();
                account.uid = nextUid++;
                account.mobile = mobile;
                account.password = password;
                BY_MOBILE.put(mobile, account);
            } else if (!account.password.equals(password)) {
                return fail(4005, "密码错误");
            }
            String key = "key-" + UUID.randomUUID();
            LOGIN_KEYS.put(key, new String[]{mobile, device});
            Map<String, Object> out = login(account, key, null);
            out.put("register", register);
            return out;
        }
        if (path.equals("login/key")) {
            String[] owner = LOGIN_KEYS.get(in.getOrDefault("login_key", ""));
            if (owner == null || !owner[1].equals(device)) {
                return fail(4012, "登录已失效，请重新登录");
            }
            Map<String, Object> verify = verify(owner[0], in);
            if (verify != null) {
                return verify;
            }
            return login(BY_MOBILE.get(owner[0]), in.get("login_key"), null);
        }
        Account account = TOKENS.get(in.getOrDefault("token", ""));
        if (account == null) {
            return fail(4011, "登录已过期，请重新登录");
        }
        switch (path) {
            case "login/token": {
                Map<String, Object> verify = verify(account.mobile, in);
                return verify != null ? verify : login(account, null, in.get("token"));
            }
            case "logout":
                TOKENS.remove(in.get("token"));
                return ok();
            case "screen_time": {
                String day = in.getOrDefault("user_key", "") + "@" + LocalDate.now();
                long online = ONLINE.getOrDefault(day, 0L) + Long.parseLong(in.getOrDefault("online", "0"));
                ONLINE.put(day, online);
                long remain = Math.max(0, DAILY_MINUTES - online / 60000);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("remainTime", remain);
                info.put("notice", remain == 0 ? "今日游戏时间已用完，请注意休息"
                        : "今日剩余游戏时间 <b>" + remain + "</b> 分钟");
                Map<String, Object> out = ok();
                out.put("screenTimeInfo", info);
                return out;
            }
            case "consume_limit": {
                int money = Integer.parseInt(in.getOrDefault("money", "0"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("notice", money > MAX_PAYMENT ? "未成年人单笔充值不得超过 " + MAX_PAYMENT / 100 + " 元" : "");
                Map<String, Object> out = ok();
                out.put("data", data);
                return out;
            }
            default:
                return fail(404, "unknown call " + path);
        }
    }

    /** The 4020 reply when Settings' mumu.verify names the mobile and the call brings no verify_result for it. */
    private static Map<String, Object> verify(String mobile, Map<String, String> in) {
        if (!Arrays.asList(Settings.get("mumu.verify").split(",")).contains(mobile)
                || mobile.equals(VERIFYING.remove(in.getOrDefault("verify_result", "")))) {
            return null;
        }
        String ticket = "vt-" + UUID.randomUUID();
        VERIFYING.put(passOf(ticket), mobile);
        Map<String, Object> out = fail(4020, "请先完成安全验证");
        out.put("url", StandInServer.baseUrl() + "/mumu/verify");
        out.put("ticket", ticket);
        out.put("cancelable", Boolean.parseBoolean(Settings.get("mumu.verify.cancelable")));
        return out;
    }

    /** The verify_result the page of this ticket ends with. */
    private static String passOf(String ticket) {
        return UUID.nameUUIDFromBytes((ticket + SECRET).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Whether this game token was issued to the user with this uid (the fusion server's login check). */
    static synchronized boolean tokenOwner(String gameToken, String uid) {
        Account account = GAME_TOKENS.get(gameToken);
        return account != null && String.valueOf(account.uid).equals(uid);
    }

    /** A fresh session: user token (kept when refreshing by token), game token and the login key. */
    private static Map<String, Object> login(Account account, String loginKey, String userToken) {
        String token = userToken != null ? userToken : "ut-" + UUID.randomUUID();
        TOKENS.put(token, account);
        Map<String, Object> out = ok();
        out.put("uid", account.uid);
        out.put("userToken", token);
        out.put("gameUid", "g" + account.uid);
        String gameToken = "gt-" + UUID.randomUUID();
        GAME_TOKENS.put(gameToken, account);
        out.put("gameToken", gameToken);
        out.put("platformToken", "pt-" + UUID.randomUUID());
        out.put("matrixToken", "mt-" + UUID.randomUUID());
        out.put("nickName", account.mobile);
        out.put("bindMobile", true);
        out.put("setPsw", true);
        out.put("loginKey", loginKey);
        return out;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("msg", "");
        return out;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }
}

/*
 * Stand-in server part for the game's account API (com.taltanix.lib.core.RequestHelper, paths /member/api/...).
 * JSON bodies in, {"code":200,"message":...,"data":...} out. It keeps the remote config, the devices reported,
 * one game account per fusion user (channel + user_id), and the request and access tokens it issued. It also
 * takes the log beacons posted to /am/log/ and the uploads of Bugly (crash reports) pointed at /bugly.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class GameApi {

    /** The remote config, by group: what the app reads (pay method, Bugly and analytics app ids). */
    private static final String CONFIG = "{\"jjyz_self\":{\"payMethod\":\"85\"},"
            + "\"bugly\":{\"appId\":\"standin-bugly\"},\"tadata\":{\"appId\":\"standin-tadata\"}}";

    private static final AtomicLong NEXT_USER_ID = new AtomicLong(100001);
    /** Devices reported, by device number, with their last record. */
    public static final Map<String, JSONObject> DEVICES = new ConcurrentHashMap<>();
    /** Game user id by "channel:fusion user id". */
    public static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** Game user id by unused request token. */
    private static final Map<String, String> REQUEST_TOKENS = new ConcurrentHashMap<>();
    /** Game user id by access token; logout removes the token. */
    public static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    /** Log beacons (RequestHelper.requestBurningPoint): their form fields, oldest first. */
    private static final List<Map<String, String>> BEACONS = new CopyOnWriteArrayList<>();
    /** Bugly uploads (its protocol command and app id; the body is Bugly's own encoding), oldest first. */
    private static final List<String> BUGLY_UPLOADS = new CopyOnWriteArrayList<>();

    private GameApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/member/api/", GameApi::handle);
        server.createContext("/am/log/", exchange -> {
            BEACONS.add(StandInServer.parseForm(StandInServer.readBody(exchange)));
            StandInServer.reply(exchange, 200, "text/plain", "ok");
        });
        server.createContext("/bugly", exchange -> {
            StandInServer.readBody(exchange);
            BUGLY_UPLOADS.add(exchange.getRequestHeaders().getFirst("Cmd") + " "
                    + exchange.getRequestHeaders().getFirst("Prodid"));
            StandInServer.reply(exchange, 200, "text/plain", "");
        });
    }

    /** The Bugly uploads received so far, as "<command> <app id>" (830: a crash record). */
    public static List<String> buglyUploads() {
        return BUGLY_UPLOADS;
    }

    /** The log beacons received so far. */
    public static List<Map<String, String>> beacons() {
        return BEACONS;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = StandInServer.readBody(exchange);
        // An empty body or the text null is taken as an empty object.
        JSONObject body = text.isEmpty() || "null".equals(text) ? new JSONObject() : JSON.parseObject(text);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Object data;
        switch (path) {
            case "/member/api/config/v2/info":
                data = JSON.parseObject(CONFIG);
                break;
            case "/member/api/device/record": {
                String imei = body.getString("imei");
                if (imei == null || imei.isEmpty()) {
                    fail(exchange, 400, "imei missing");
                    return;
                }
                body.put("channel", exchange.getRequestHeaders().getFirst("App-Channel"));
                DEVICES.put(imei, body);
                data = null;
                break;
            }
            case "/member/api/jjyz/login": {
                JSONObject attach = body.getJSONObject("attach");
                String fusionUser = attach == null ? null : attach.getString("user_id");
                // The fusion token only has to be present; it is not matched against the tokens
                // FusionApi issued.
                if (fusionUser == null || fusionUser.isEmpty() || attach.getString("token") == null) {
                    fail(exchange, 401, "fusion login missing");
                    return;
                }
                String key = attach.getString("channel") + ":" + fusionUser;
                boolean isNew = !ACCOUNTS.containsKey(key);
                String userId = ACCOUNTS.computeIfAbsent(key, k -> String.valueOf(NEXT_USER_ID.getAndIncrement()));
                String requestToken = UUID.randomUUID().toString();
                REQUEST_TOKENS.put(requestToken, userId);
                JSONObject result = new JSONObject();
                // 2 for an account made by this call, 1 for one that already existed.
                result.put("type", isNew ? 2 : 1);
                result.put("requestToken", requestToken);
                data = result;
                break;
            }
            case "/member/api/login/accessToken": {
                // Removing makes each request token single use; a missing one becomes the string
                // "null", which is never issued.
                String userId = REQUEST_TOKENS.remove(String.valueOf(body.getString("requestToken")));
                if (userId == null) {
                    fail(exchange, 401, "request token unknown or used");
                    return;
                }
                String accessToken = UUID.randomUUID().toString().replace("-", "");
                ACCESS_TOKENS.put(accessToken, userId);
                JSONObject result = new JSONObject();
                result.put("accessToken", accessToken);
                result.put("userId", userId);
                data = result;
                break;
            }
            case "/member/api/login/logout":
                // The whole Authorization header must equal the token; no scheme prefix is
                // stripped.
                if (auth == null || ACCESS_TOKENS.remove(auth) == null) {
                    fail(exchange, 401, "not logged in");
                    return;
                }
                data = null;
                break;
            default:
                fail(exchange, 404, "no such api: " + path);
                return;
        }
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("message", "success");
        reply.put("data", data);
        StandInServer.reply(exchange, 200, "application/json;charset=UTF-8", reply.toJSONString());
    }

    private static void fail(HttpExchange exchange, int code, String message) throws IOException {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        // Errors still go out as HTTP 200; the failure code is only in the JSON.
        StandInServer.reply(exchange, 200, "application/json;charset=UTF-8", reply.toJSONString());
    }
}

/*
 * Stand-in for the fusion server (the API of fusion.lm, PolymerUrls; part of StandInServer, under "/fusion/").
 * It speaks PolymerApiUtil's envelope (form p, ts; AES keyed with md5(ts)[0..16]) through the project's own
 * Encryption and MD5Provider. It keeps the users it verified and the orders it created; an order is paid only when
 * a test calls markPaid (or the MuMu server's notify carries a paid order's sign). It also serves the LM channel's H5
 * cashier page (/fusion/v1/pay). Its init names the logo and statistics switch of the stand-in's Settings; the logo
 * is a PNG it draws in the colour its path names (/fusion/logo/RRGGBB.png).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.StrUtil;
import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;

public final class FusionApi {
    private static final Gson GSON = new Gson();
    /** channel + ":" + channel uid -> {user_id, token} */
    private static final Map<String, Map<String, String>> USERS = new HashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    /** user id -> the role JSON last reported */
    private static final Map<String, String> ROLES = new HashMap<>();
    private static String lastOrderId;

    private static final class Order {
        String id, sign, cpOrderId;
        int amount;
        LocalDate created = LocalDate.now(), paid;
    }

    private FusionApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/fusion/", FusionApi::handle);
    }

    /** A test's payment: marks the order paid; false when no such order. */
    public static synchronized boolean markPaid(String orderId) {
        Order order = ORDERS.get(orderId);
        // A second call keeps the first paid date and still returns true.
        if (order != null && order.paid == null) order.paid = LocalDate.now();
        return order != null;
    }

    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The role the user's game last reported, or null. */
    public static synchronized String role(String userId) {
        return ROLES.get(userId);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = StandInServer.parseForm(StandInServer.readBody(ex));
        if (path.endsWith(".html")) {
            String title = path.endsWith("hongbao.html") ? "Red packets" : "Personal centre";
            StandInServer.reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + title + "</h1></body></html>");
        } else if (path.matches(".*/logo/\\p{XDigit}{6}\\.png")) {
            BufferedImage logo = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics g = logo.getGraphics();
            g.setColor(new Color(Integer.parseInt(path.substring(path.length() - 10, path.length() - 4), 16)));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(logo, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        } else if (path.endsWith("/v1/pay")) {
            StandInServer.reply(ex, 200, "text/html; charset=utf-8", payPage(StandInServer.parseForm(ex.getRequestURI().getRawQuery())));
        } else if (path.endsWith("mumu_notify.php")) {
            StandInServer.reply(ex, 200, "text/plain", notifyPaid(form.get("reserved")) ? "success" : "fail");
        } else {
            Map<String, String> query = StandInServer.parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> params = null;
            try {
                String json = Encryption.decrypt(form.get("p"), MD5Provider.md5string(form.get("ts")).substring(0, 16));
                params = GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
            } catch (RuntimeException e) {
                // answered below as a bad envelope
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            // The api is picked by the query's ct and ac; the decrypted p only supplies the
            // arguments.
            Object data = params == null ? "bad envelope" : answer(query.get("ct") + "/" + query.get("ac"), params);
            reply.put("code", data instanceof String ? 1 : 0);
            reply.put("msg", data instanceof String ? data : "ok");
            if (!(data instanceof String)) {
                String ts = MD5Provider.md5string(System.nanoTime() + ":" + Math.random());
                Map<String, String> envelope = new HashMap<>();
                envelope.put("d", Encryption.encrypt(GSON.toJson(data), MD5Provider.md5string(ts).substring(0, 16)));
                envelope.put("ts", ts);
                reply.put("data", envelope);
            }
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
        }
    }

    /** The reply's data, or an error message. */
    private static synchronized Object answer(String api, Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        switch (api) {
            case "sdk/init": {
                String colour = Settings.get("fusion.logo"), logo = StandInServer.baseUrl() + "/fusion/logo/" + colour + ".png";
                data.put("game_id", p.get("game_id"));
                data.put("logo", colour.isEmpty() ? "" : "{\"light_logo\":\"" + logo + "\",\"dark_logo\":\"" + logo
                        + "\",\"login_logo\":\"" + logo + "\"}");
                data.put("statistics", Settings.number("fusion.statistics"));
                return data;
            }
            case "user/login": {
                String uid = first(p.get("user_id"), p.get("uid"));
                String token = first(p.get("channel_token"), p.get("sign"));
                if (uid.isEmpty() || token.isEmpty()) return "channel user missing";
                // Only the mumu and daqian channels can pass; channelVerified refuses every other
                // channel.
                if (!channelVerified(p.get("channel"), uid, token, p.get("time"))) return "channel login not verified";
                Map<String, String> user = USERS.get(p.get("channel") + ":" + uid);
                Map<String, String> ext = new HashMap<>();
                ext.put("type", user == null ? "registerAndLogin" : "login");
                if (user == null) {
                    user = new HashMap<>();
                    user.put("user_id", "" + (100001 + USERS.size()));
                    USERS.put(p.get("channel") + ":" + uid, user);
                }
                // A fresh token is issued on every login, but no other call here checks it.
                user.put("token", MD5Provider.md5string(user.get("user_id") + ":" + System.nanoTime()));
                data.putAll(user);
                data.put("ext", ext);
                return data;
            }
            case "order/create": {
                Order order = new Order();
                try {
                    order.amount = Integer.parseInt(p.get("total_price"));
                } catch (NumberFormatException e) {
                    return "bad total_price";
                }
                // The order is tied to no user: no user id or token is checked, and game_id only
                // feeds the sign.
                order.cpOrderId = first(p.get("cp_order_id"), null);
                if (order.amount <= 0 || order.cpOrderId.isEmpty()) return "bad order";
                // Ids follow the map's size, so the first order is F1000000.
                order.id = "F" + (1000000 + ORDERS.size());
                order.sign = MD5Provider.md5string(order.id + order.amount + p.get("game_id"));
                ORDERS.put(order.id, order);
                lastOrderId = order.id;
                data.put("order_id", order.id);
                data.put("order_sign", order.sign);
                return data;
            }
            case "order/check_h5": {
                Order order = ORDERS.get(p.get("order_id"));
                if (order == null) return "no such order";
                data.put("status", order.paid != null);
                data.put("orderId", order.cpOrderId);
                data.put("amount", order.amount);
                // type is fixed at 0; money is the amount in fen over 100, so 600 gives "6.0".
                data.put("money", "" + order.amount / 100.0);
                data.put("type", 0);
                // 1 only when the order was paid on the day it was made; an unpaid order gives 0.
                data.put("equal_date", order.created.equals(order.paid) ? 1 : 0);
                return data;
            }
            case "role/report":
                if (p.get("role") == null) return "role missing";
                // The user is not checked; without a user_id the role is kept under an empty key.
                ROLES.put(first(p.get("user_id"), null), p.get("role"));
                return data;
            case "monitor/activation":
                // Accepted with empty data; nothing is kept.
                return data;
            default:
                return "unknown api " + api;
        }
    }

    /** The MuMu server's notify: {"order_id","order_sign",..} as the game set it on the pay. */
    private static synchronized boolean notifyPaid(String reserved) {
        try {
            Map<String, String> r = GSON.fromJson(reserved, new TypeToken<Map<String, String>>() { }.getType());
            Order order = ORDERS.get(r.get("order_id"));
            // Only order_id and order_sign are checked; nothing else in reserved is read.
            return order != null && order.sign.equals(r.get("order_sign")) && markPaid(order.id);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The LM channel's H5 cashier (GameSdk.getPayUrl: p AES'd with cn.lm's key from ts, signed): it shows a valid
     * order's amount and the buttons that call the app's "webView" bridge; the payment itself stays unpaid until a
     * test calls markPaid.
     */
    private static synchronized String payPage(Map<String, String> q) {
        Map<String, String> p = null;
        try {
            String md5 = EncoderUtil.encodeByMD5(q.get("ts"));
            p = GSON.fromJson(cn.lm.sdk.util.Encryption.decrypt(q.get("p"), StrUtil.deriveAesKey(md5 + md5)),
                    new TypeToken<Map<String, String>>() { }.getType());
        } catch (RuntimeException e) {
            // answered below as an invalid order
        }
        Order order = p == null ? null : ORDERS.get(p.get("callback_info"));
        String sign = p == null ? null : EncoderUtil.encodeByMD5(p.get("uid") + p.get("server_id") + p.get("server_name")
                + p.get("role_id") + p.get("callback_info") + p.get("notify_url") + p.get("timestamp") + p.get("app_key"));
        if (order == null || !sign.equals(p.get("sign")) || !String.valueOf(order.amount).equals(p.get("fee"))) {
            return "<html><body><h1>订单无效</h1></body></html>";
        }
        return "<html><body><h1>收银台</h1><p>订单 " + order.id + "</p><p>金额 " + order.amount / 100.0 + " 元</p>"
                + "<p>" + (order.paid == null ? "待支付" : "已支付") + "</p>"
                + "<button onclick=\"window.webView.payClick()\">确认支付</button>"
                + "<button onclick=\"window.webView.PayConfirm()\">完成</button>"
                + "<button onclick=\"window.webView.Services()\">客服</button></body></html>";
    }

    /** Asks the channel's own stand-in whether it issued this login. */
    private static boolean channelVerified(String channel, String uid, String token, String time) {
        if ("mumu".equals(channel)) return MumuApi.tokenOwner(token, uid);
        if ("daqian".equals(channel)) return LmApi.checkSign(uid, time, token);
        return false;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b == null ? "" : b;
    }
}

/*
 * Synchronous form POST helper. It URL-encodes the map into a body, sends it with 15-second
 * connect and read timeouts, and returns the response text. It returns null on any exception or
 * non-200 status. The typed overload parses that text with GsonUtil, so its null covers transport
 * and parse failures alike.
 */
package fusion.lm.communal.urlRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;

/** 同步向融合服务器提交表单 POST: 不要在 UI 线程调用 */
public class HttpRequest {

    /** 返回响应内容, 任何失败都返回 null */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Example: {a="1 2", b=null} gives a=1+2&b=, since URLEncoder turns a space into
                // '+' and a null value becomes empty. Pair order follows the map's iteration
                // order.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status other than 200, even another 2xx code, counts as failure, and the
            // response body is then not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            } finally {
                in.close();
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            LmGameLogger.Ex("HttpRequest", e);
            return null;
        } finally {
            // disconnect runs after success and failure alike, so no connection is left open.
            if (conn != null) conn.disconnect();
        }
    }

    public static <T> T post(String url, Map<String, String> params, Class<T> cls) {
        String body = post(url, params);
        return body == null ? null : GsonUtil.GsonToBean(body, cls);
    }
}

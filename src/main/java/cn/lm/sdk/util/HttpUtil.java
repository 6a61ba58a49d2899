/*
 * Blocking GET that reads the whole body as UTF-8 text, with 10-second connect and read limits. It
 * must not run on Android's main thread.
 */
package cn.lm.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /** 同步 GET，失败返回 null */
    public static String executeHttpGet(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, such as 201 or 404, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, closing the stream if it was opened
            // and releasing the connection.
            CloseUtils.closeIO(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}

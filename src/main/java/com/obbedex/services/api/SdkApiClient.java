/*
 * Sends form-encoded POSTs to account endpoints and parses each JSON reply into an Envelope
 * subclass with Gson. Every public request goes through call, which adds device_id, runs the
 * request on a single background thread so requests execute in submission order, and reports on
 * the main thread through the WebTokenObserver. A VERIFY reply makes call ask the observer for a
 * verification result and resend once. The lazily built singleton reads SdkContext's Application,
 * so SdkContext.init must come first.
 */
package com.obbedex.services.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obbedex.services.api.envelope.ConsumeLimitEnvelope;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.api.envelope.ScreenTimeEnvelope;
import com.obbedex.services.core.SdkContext;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.WebTokenObserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MuMu 账号服务的接口; 地址取 manifest 的 meta-data MUMU_API_URL
 */
public class SdkApiClient {
    /**
     * Used when the manifest lacks MUMU_API_URL or the package lookup fails.
     */
    private static final String DEFAULT_BASE_URL = "https://sdk-api.mumu.example/";
    private static SdkApiClient instance;

    private final String baseUrl;
    /**
     * One worker thread: a slow request, or one waiting on a verification page, holds back every
     * later request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private SdkApiClient() {
        String url = null;
        try {
            ApplicationInfo info = SdkContext.getApplication().getPackageManager().getApplicationInfo(
                    SdkContext.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                url = info.metaData.getString("MUMU_API_URL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        baseUrl = url != null ? url : DEFAULT_BASE_URL;
    }

    public static synchronized SdkApiClient getInstance() {
        if (instance == null) {
            instance = new SdkApiClient();
        }
        return instance;
    }

    public void reportDevice(WebTokenObserver<DeviceEnvelope> observer) {
        call("device/report", params("model", Build.MODEL), DeviceEnvelope.class, observer);
    }

    public void loginByDevice(String loginKey, WebTokenObserver<LoginEnvelope> observer) {
        call("login/key", params("login_key", loginKey), LoginEnvelope.class, observer);
    }

    public void loginByMobile(String mobile, String password, WebTokenObserver<LoginEnvelope> observer) {
        Map<String, String> params = params("mobile", mobile);
        params.put("password", password);
        call("login/mobile", params, LoginEnvelope.class, observer);
    }

    public void fetchGameToken(String deviceId, String token, WebTokenObserver<LoginEnvelope.GameTokenEnvelope> observer) {
        Map<String, String> params = params("token", token);
        params.put("device_id", deviceId);
        call("login/token", params, LoginEnvelope.GameTokenEnvelope.class, observer);
    }

    public void logout(WebTokenObserver<Envelope> observer) {
        LoginInfo info = UserDataStore.getInstance().getLoginInfo();
        // With no stored login the token is sent as an empty value, not omitted.
        call("logout", params("token", info != null ? info.getToken() : ""), Envelope.class, observer);
    }

    public void reportScreenTime(String userToken, String userKey, long onlineMillis, WebTokenObserver<ScreenTimeEnvelope> observer) {
        Map<String, String> params = params("token", userToken);
        params.put("user_key", userKey);
        params.put("online", String.valueOf(onlineMillis));
        call("screen_time", params, ScreenTimeEnvelope.class, observer);
    }

    public void setConsumeLimit(String userToken, String quotaId, int money, WebTokenObserver<ConsumeLimitEnvelope> observer) {
        Map<String, String> params = params("token", userToken);
        params.put("quota_id", quotaId);
        params.put("money", String.valueOf(money));
        call("consume_limit", params, ConsumeLimitEnvelope.class, observer);
    }

    public String getWebUrlWithTicket(String url, String ticket) {
        // Only the ticket is encoded; e.g. url "page" with ticket "x" gives "page?ticket=x", and
        // "page?a=1" gives "page?a=1&ticket=x".
        return url + (url.contains("?") ? "&" : "?") + "ticket=" + encode(ticket);
    }

    private static Map<String, String> params(String key, String value) {
        // LinkedHashMap keeps insertion order, so body fields appear in the order the caller added
        // them.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(key, value);
        return params;
    }

    /** 在工作线程请求, 结果回到主线程; 需要验证时先打开验证页, 再带上验证结果重发 */
    private <T extends Envelope> void call(final String path, final Map<String, String> params, final Class<T> type,
                                           final WebTokenObserver<T> observer) {
        // A device_id that the caller set, as fetchGameToken does, is kept; otherwise the stored
        // one is added, which is sent as empty before any is saved. params is changed in place.
        if (!params.containsKey("device_id")) {
            params.put("device_id", UserDataStore.getInstance().getDeviceId());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T envelope = null;
                String error = null;
                try {
                    envelope = gson.fromJson(post(path, params), type);
                    // Code 4020 blocks this worker until openVerifyPage returns. A null result
                    // means cancel; anything else is added as verify_result and the request is
                    // sent once more, its reply replacing the first even if it again asks to
                    // verify.
                    if (envelope.code == Envelope.VERIFY) {
                        String result = observer.openVerifyPage(envelope);
                        if (result == null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    observer.onCancel();
                                }
                            });
                            return;
                        }
                        params.put("verify_result", result);
                        envelope = gson.fromJson(post(path, params), type);
                    }
                } catch (Exception e) {
                    // If the resend throws, envelope still holds the first 4020 reply, so onError
                    // receives 4020 with that reply's msg instead of the exception text.
                    error = e.toString();
                }
                final T env = envelope;
                final String msg = env != null ? env.msg : error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (env != null && env.code == Envelope.OK) {
                            observer.onSuccess(env);
                        } else if (env != null && env.code == Envelope.TOKEN_INVALID && observer.onTokenInvalid(msg)) {
                            return;
                        } else {
                            // Code 0 means no reply was parsed.
                            observer.onError(env != null ? env.code : 0, msg);
                        }
                    }
                });
            }
        });
    }

    private String post(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        // The path is appended as is, so baseUrl needs its trailing slash.
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // getInputStream throws on HTTP error statuses, so those reach call as exceptions
            // rather than as parsed envelopes.
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        return bytes.toString("UTF-8");
    }

    private static String encode(String text) {
        try {
            // null becomes an empty value, e.g. "token=", and spaces become "+".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

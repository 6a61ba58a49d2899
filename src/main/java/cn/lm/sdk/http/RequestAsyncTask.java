/*
 * Runs one HTTP request on a background thread and reports the result to listeners on the UI
 * thread. doInBackground sends a GET or a POST according to method. On any response code other
 * than 200 it retries once through the host variant, with the host cut out of the URL and passed
 * separately. The code and the ReferenceType holder then go through publishProgress to
 * onProgressUpdate, which chooses the success or the error listener. setMethod and setMapData must
 * be called before execute, because doInBackground reads method and params.
 */
package cn.lm.sdk.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RequestAsyncTask extends AsyncTask<Object, Object, Object> {
    public static int HTTP_METHOD_GET = 1;
    public static int HTTP_METHOD_POST = 2;
    public static int HTTP_TIMEOUT = 5000;

    public int method = HTTP_METHOD_GET;

    public String mUrl;
    public ResponseListener<String> mResponseListener;
    public ResponseErrorListener mResponseErrorListener;
    private Map<String, Object> params;

    public RequestAsyncTask(String url, ResponseListener<String> responseListener, ResponseErrorListener errorListener) {
        mUrl = url;
        mResponseListener = responseListener;
        mResponseErrorListener = errorListener;
    }

    public void setBody(byte[] body) {
    }

    public void setMapData(Map<String, Object> map) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The caller's map is kept by reference, so entries changed before the task runs are the
        // ones that get posted.
        params = map;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // When the constructor got a null URL, execute must be given the URL string as its first
        // argument.
        if (mUrl == null) {
            mUrl = (String) objects[0];
        }
        // The same holder is passed to both attempts and is later read in onProgressUpdate for its
        // value and its exception.
        ReferenceType<String> ref = new ReferenceType<>(null);//手动实现引用
        int responseCode = 0;
        if (method == HTTP_METHOD_POST) {
            responseCode = NetWorkUtils.httpPostRequest(mUrl, params, ref, HTTP_TIMEOUT);
            if (responseCode != 200) {
                String host = "";
                // Pattern.quote makes the dots in the host match literally. On a malformed URL,
                // host stays empty and mUrl is left unchanged for the retry.
                try {
                    host = new URL(mUrl).getHost();
                    mUrl = mUrl.replaceFirst(Pattern.quote(host), "");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                responseCode = NetWorkUtils.httpPostHostRequest(mUrl, params, true, host, ref, HTTP_TIMEOUT);
            }
            // doInBackground returns null, so results reach the UI thread only through this
            // progress call.
            publishProgress(responseCode, ref);
        } else {
            responseCode = NetWorkUtils.httpGetHostRequest(mUrl, false, "", ref, HTTP_TIMEOUT);
            if (responseCode != 200) {
                String host = "";
                try {
                    host = new URL(mUrl).getHost();
                    mUrl = mUrl.replaceFirst(Pattern.quote(host), "");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                responseCode = NetWorkUtils.httpGetHostRequest(mUrl, true, host, ref, HTTP_TIMEOUT);
            }
            publishProgress(responseCode, ref);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        Integer responseCode = (Integer) values[0];
        ReferenceType<String> resultType = (ReferenceType<String>) values[1];
        // Success needs code 200 and a non-empty body. A 200 with an empty body falls through to
        // the error branches, which prefer the holder's exception over the generic one.
        if (responseCode == 200 && !TextUtils.isEmpty(resultType.value)) {
            mResponseListener.onResponse(resultType.value);
        } else if (resultType.exception != null) {
            mResponseErrorListener.onErrorResponse(resultType.exception);
        } else {
            mResponseErrorListener.onErrorResponse(new Exception("网络异常，请求失败！"));
        }

    }
}

/*
 * Submits HTTP requests as RequestAsyncTask instances through a lazily created singleton. Each
 * overload builds a task for the URL with its success and error listeners. It sets the method code
 * from EMETHOD plus either form parameters or a raw body. It then starts the task on
 * CustomExecutor's shared pool, or with AsyncTask's default execute at API level 10 and below.
 */
package cn.lm.sdk.http;

import android.os.Build;

import androidx.annotation.MainThread;

import java.util.Map;

public class HttpRequestManager {

    private static HttpRequestManager instance;


    private HttpRequestManager() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }

        return instance;
    }

    /**
     * This is the only overload that sends a parameter map. The others set a body array instead,
     * which is null unless the caller supplies one.
     */
    @MainThread
    public void submitStringHttpRequest(EMETHOD method, final String url, Map<String, Object> params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        RequestAsyncTask task = new RequestAsyncTask(url, listener, errorListener);
        task.setMethod(method.getValue());
        task.setMapData(params);
        // executeOnExecutor exists only from API 11, so older devices fall back to execute.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            task.executeOnExecutor(CustomExecutor.getAsyncTaskExecutor(), url);
        } else {
            task.execute(url);
        }
    }

    public void submitStringHttpRequest(final String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(EMETHOD.GET, url, listener, errorListener);
    }

    public void submitStringHttpRequest(final EMETHOD method, final String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(method, null, url, listener, errorListener);
    }

    public void submitStringHttpRequest(final EMETHOD method, byte[] body, final String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        RequestAsyncTask task = new RequestAsyncTask(url, listener, errorListener);
        task.setMethod(method.getValue());
        task.setBody(body);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            task.executeOnExecutor(CustomExecutor.getAsyncTaskExecutor(), url);
        } else {
            task.execute(url);
        }
    }

    public enum EMETHOD {
        /**
         * getValue hands these codes, 1 for GET and 2 for POST, to RequestAsyncTask.setMethod.
         */
        GET(1), POST(2);
        private int value;

        EMETHOD(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}

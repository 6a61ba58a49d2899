/*
 * Holds shared SDK settings and a singleton Core that fills static app values from manifest
 * meta-data and keeps a cached remote config and the API host. init reads the channel and base
 * URL, then pings the host in the background. A failed ping, or a 502 or timeout from
 * loadRemoteConfig, stores the next entry of HOSTS in preferences, at most once per process.
 * initRemoteConfig loads the cached config and the stored host into BASE_URL, which RequestHelper
 * reads on every request. init must run first, because every method that touches preferences or
 * meta-data uses the stored Application.
 */
package com.taltanix.lib.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

public interface AppConstants {

    //动态域名列表
    String[] HOSTS = new String[]{
            "sdk-api.primary.example",
            "sdk-api.secondary.example",
            "sdk-api.tertiary.example"
    };

    /**
     * Static fields are process-wide settings read directly by RequestHelper; instance fields
     * belong to the single instance returned by getInstance.
     */
    class Core {

        /**
         * Sent by RequestHelper as the App-GameId header.
         */
        public static String APP_ID = "20000";

        /**
         * Replaced in init by the WF_APP_CHANNEL meta-data when that value is non-empty; sent as
         * the App-Channel header.
         */
        public static String APP_CHANNEL = "400001";

        public static String APP_CHANNEL_NAME = "normal";

        public static String APP_VERSION = "1.0.0";

        /**
         * Prefix for every relative request path. init may take it from WF_BASE_URL, and
         * initRemoteConfig rebuilds it from the stored host.
         */
        public static String BASE_URL = "https://sdk-api.primary.example";

        /**
         * Sent as deviceType in the login and device-record requests.
         */
        public static String DEVICE_TYPE = "2";

        /**
         * While empty, RequestHelper sends APP_VERSION as App-client-version instead.
         */
        public static String GAME_VERSION = "";

        public static HashMap<String, String> BUILD_PARAMS = new HashMap<>();

        public static boolean isAppFirstLaunch = true;

        /**
         * Null until init runs, so getMetaData and every preferences access need init first.
         */
        private Application application;

        /**
         * Null until initRemoteConfig finds a non-empty saved config. After that it maps group
         * names to objects of string settings.
         */
        private JSONObject configObject = null;

        /**
         * checkBaseUrlHost pings this host; init takes it from BASE_URL. Only initRemoteConfig reloads
         * it from preferences.
         */
        private String urlHost = HOSTS[0];

        /**
         * Set by the first changeBaseUrlHost call; later calls return at once, so the host moves
         * at most one step per process.
         */
        private boolean hasChangedHostName = false;

        /**
         * One preferences file holds both the config JSON and the chosen host.
         */
        private final String SAVE_XML_NAME = "sdk_remote_config";

        private final String KEY_SDK_CONFIG = "SDK_CONFIG";

        private final String KEY_URL_HOST = "URL_HOST";

        public void init(Application application){
            this.application = application;
            APP_CHANNEL = getMetaData("WF_APP_CHANNEL", APP_CHANNEL);
            BASE_URL = getMetaData("WF_BASE_URL", BASE_URL);
            // For example, the default BASE_URL gives "sdk-api.primary.example", which equals
            // HOSTS[0].
            urlHost = Uri.parse(BASE_URL).getHost();

            // The ping runs on its own thread, so init returns before the host check finishes.
            checkBaseUrlHost();
        }

        public Application getApplication() {
            return application;
        }

        /**
         * Shortcut for getRemoteConfig on the singleton.
         */
        public static String sdkKey(String group, String key, String defaultValue){
            return getInstance().getRemoteConfig(group, key, defaultValue);
        }

        public static Core getInstance() {
            return CoreHolder.instance;
        }

        /**
         * Reads key from this app's manifest meta-data and converts non-string values with
         * toString. An empty or absent value, or a lookup failure, returns defaultValue, e.g. with
         * no WF_BASE_URL the current BASE_URL is kept.
         */
        public String getMetaData(String key, String defaultValue) {
            String value = "";
            try {
                PackageManager packageManager = application.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Object obj = applicationInfo.metaData.get(key);
                if(obj != null){
                    value = obj.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return !TextUtils.isEmpty(value) ? value : defaultValue;
        }

        public void initRemoteConfig(){
            //初始化远程配置
            SharedPreferences sharedPreferences = application.getSharedPreferences(SAVE_XML_NAME, Context.MODE_PRIVATE);
            String config = sharedPreferences.getString(KEY_SDK_CONFIG, null);
            // A missing or empty saved config leaves configObject as it was, so a config parsed
            // earlier stays in use.
            if( !TextUtils.isEmpty(config) ){
                configObject = JSON.parseObject(config);
            }

            //设置url host
            urlHost = sharedPreferences.getString(KEY_URL_HOST, HOSTS[0]);
            Core.BASE_URL = getMetaData("WF_BASE_URL", "https://" + urlHost);
        }

        /**
         * The callback gets onSuccess(null) on both paths, so the caller always continues, using
         * either the fresh config, the cached one or the defaults.
         */
        public void loadRemoteConfig(SimpleCallback callback){
            RequestHelper.createRequest("/member/api/config/v2/info", null, new RequestCallback() {
                @Override
                public void onFailure(String msg, int status) {
                    //502 或超时时切换域名
                    if(msg.contains("502") || msg.toLowerCase().contains("timeout")){
                        // RequestHelper reports a non-2xx answer as "HTTP 502", which this check
                        // matches; network exception messages are scanned for "timeout".
                        changeBaseUrlHost();
                    }

                    // Reloading here applies a host stored just now to BASE_URL and falls back to
                    // the previously cached config.
                    initRemoteConfig();

                    callback.onSuccess(null);
                }

                @Override
                public void onSuccess(HashMap data) {
                    //保存远程配置
                    SharedPreferences sharedPreferences = application.getSharedPreferences(SAVE_XML_NAME, Context.MODE_PRIVATE);
                    // commit writes synchronously, so the initRemoteConfig call below already
                    // reads the new config.
                    sharedPreferences.edit().putString(KEY_SDK_CONFIG, JSON.toJSONString(data)).commit();

                    initRemoteConfig();

                    callback.onSuccess(null);
                }
            });
        }

        /**
         * defaultValue is returned when no config is loaded or the module group or key is absent.
         */
        public String getRemoteConfig(String moduleName, String keyName, String defaultValue){
            if(configObject == null){
                return defaultValue;
            }

            // Example: with config {"ads":{"bannerId":"7"}}, ("ads","bannerId",d) returns "7" and
            // ("ads","videoId",d) returns d.
            JSONObject jsonObject = configObject.getJSONObject(moduleName);
            if(jsonObject == null){
                return defaultValue;
            }

            String value = jsonObject.getString(keyName);
            return value != null ? value : defaultValue;
        }

        /**
         * Only writes the preference. urlHost and BASE_URL keep their values until
         * initRemoteConfig runs.
         */
        private void changeBaseUrlHost(){
            if(hasChangedHostName){
                return;
            }

            hasChangedHostName = true;

            //获取下一个url地址 index
            int nextIndex = 0;
            // Example: urlHost HOSTS[1] stores HOSTS[2]. HOSTS[2] is last, so nextIndex stays 0
            // and HOSTS[0] is stored. A host not in the list also gives HOSTS[0].
            for (int i = 0; i < HOSTS.length; i++){
                if(HOSTS[i].equals(urlHost)){
                    if( i + 1 < HOSTS.length ){
                        nextIndex = i + 1;
                    }
                    break;
                }
            }

            //更新 urlHost 至 shared preferences
            SharedPreferences sharedPreferences = application.getSharedPreferences(SAVE_XML_NAME, Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(KEY_URL_HOST, HOSTS[nextIndex]).commit();
        }

        /**
         * Sends one ping to urlHost off the calling thread. A non-zero exit status moves to the
         * next host, while exceptions are only printed.
         */
        public void checkBaseUrlHost() {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Process ping = null;
                    try {
                        ping = Runtime.getRuntime().exec("ping -c 1 -w 100 " + urlHost);
                        int status = ping.waitFor();

                        if (status != 0) {
                            changeBaseUrlHost();
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (ping != null) {
                            // The child process is destroyed whether the ping succeeded, failed or
                            // threw.
                            ping.destroy();
                        }
                    }

                }
            }).start();
        }

        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization ensures it is created once.
         */
        private static final class CoreHolder {
            private static final Core instance = new Core();
        }
    }

    /**
     * Seven distinct codes, 1 to 7, one for each activity lifecycle callback.
     */
    interface ActivityLife {
        int ON_CREATE = 1;
        int ON_START = 2;
        int ON_RESUME = 3;
        int ON_PAUSE = 4;
        int ON_STOP = 5;
        int ON_DESTROY = 6;
        int ON_RESTART = 7;
    }

}

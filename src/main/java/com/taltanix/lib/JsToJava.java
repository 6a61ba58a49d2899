/*
 * Bridges the game's JavaScript side and Android. Static methods called from JS either return a
 * value at once or post work to the UI thread. Asynchronous results go back by evaluating
 * cc.Platform.onSuccess, onFailure or emitEvent calls on the engine's GL thread, each carrying a
 * method or event name and a string payload. Engine classes are reached by reflection, and the
 * reflected methods and the activity are cached in static fields after the first lookup. Most
 * entry points dereference getMainActivity, so they expect the engine activity to exist already.
 */
package com.taltanix.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.LoginResultListener;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.core.ShareListener;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.lib.ui.DialogHelper;
import com.taltanix.lib.update.UpdateManager;
import com.taltanix.lib.update.UpdateStateListener;
import com.taltanix.sdk.bugly.BuglySdkManager;
import com.taltanix.sdk.tadata.TADataSdkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

public class JsToJava {
    /**
     * Filled lazily on first use and reused by every later call.
     */
    private static Method runGLThreadMethod, evalString;
    /**
     * Once non-null, this is never refreshed, so later calls keep returning the first activity
     * found.
     */
    private static Activity cocos2dxActivity = null;

    /**
     * Calls the engine helper's static getActivity by reflection and caches the result. On any
     * reflection failure it prints the trace and returns null without caching, so the next call
     * tries the lookup again.
     */
    public static Activity getMainActivity() {
        try {
            if (cocos2dxActivity == null) {
                Method getMethod = Class.forName("org.cocos2dx.lib.Cocos2dxHelper").getMethod("getActivity");
                cocos2dxActivity = (Activity) getMethod.invoke(null);
            }
            return cocos2dxActivity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the runnable to the engine's GL thread by invoking runOnGLThread on the cached
     * activity. Reflection failures are only printed, and in that case the runnable never runs.
     */
    public static void runGLThreadMethod(Runnable runnable) {
        try {
            if (runGLThreadMethod == null) {
                runGLThreadMethod = Class.forName("org.cocos2dx.lib.Cocos2dxActivity").getMethod("runOnGLThread", Runnable.class);
            }
            runGLThreadMethod.invoke(getMainActivity(), runnable);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Evaluates a JS source string through the engine's static evalString bridge. Each caller
     * shown wraps it in runGLThreadMethod, so the script runs on the engine's GL thread.
     */
    public static void runJsMethod(String code) {
        try {
            if (evalString == null) {
                evalString = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge").getMethod("evalString", String.class);
            }
            evalString.invoke(null, code);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // Escapes a value for use inside a single-quoted JS string literal.
    private static String escapeJs(String value) {
        // A null value stays null, and string concatenation then puts the text null between the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled. For example, a'b becomes a\'b; escaping backslashes afterwards would give a\\'b
        // and end the literal early. U+2028 and U+2029 are line terminators in JS source and would
        // otherwise break the string.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Builds cc.Platform.onSuccess('method','json') and runs it on the GL thread. Only json is
     * escaped, and the callers in this class pass literal method names.
     */
    public static void callGameSuccess(final String method, final String json) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                JsToJava.runJsMethod("cc.Platform.onSuccess('" + method + "','" + escapeJs(json) + "')");
            }
        });
    }

    /**
     * Same as callGameSuccess, but the JS call is cc.Platform.onFailure.
     */
    public static void callGameFailure(final String method, final String json) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                JsToJava.runJsMethod("cc.Platform.onFailure('" + method + "','" + escapeJs(json) + "')");
            }
        });
    }

    /**
     * Used for notifications that answer no JS request, such as switchAccount after a login.
     */
    public static void emitGameEvent(final String name, final String json) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                JsToJava.runJsMethod("cc.Platform.emitEvent('" + name + "','" + escapeJs(json) + "')");
            }
        });
    }

    /**
     * Polled by JS: 0 until the SDK initialization finishes, then 1.
     */
    public static int isSdkLoadFinish() {
        return TaltanixSdk.getInstance().isSdkLoadFinish;
    }

    /**
     * Adds the analytics distinct id to the device-info map and returns it as JSON. When the
     * channel name contains the checked marker, appChannelName is set to that marker.
     */
    public static String getAppInfo() {
        HashMap map = DeviceInfoManager.getInstance().getDeviceInfo();
        map.put("distinctId", TADataSdkManager.getInstance().getDistinctId());
        if (AppConstants.Core.APP_CHANNEL_NAME.contains("yingpai")) {
            map.put("appChannelName", "yingpai");
        }
        return JSON.toJSONString(map);
    }

    /**
     * Login runs on the UI thread. On success it registers the switch-account listener before
     * reporting success, so later account switches reach JS as switchAccount events. A failure and
     * a cancel both go to onFailure, and a cancel carries a fixed message.
     */
    public static void userLogin() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().login(getMainActivity(), new LoginResultListener() {
                    @Override
                    public void loginSuccess(HashMap map) {
                        TaltanixSdk.getInstance().getManager().setSwitchAccountListener(new RequestCallback() {
                            @Override
                            public void onFailure(String msg, int code) {
                            }

                            @Override
                            public void onSuccess(HashMap result) {
                                JsToJava.emitGameEvent("switchAccount", JSON.toJSONString(result));
                            }
                        });
                        callGameSuccess("userLogin", JSON.toJSONString(map));
                    }

                    @Override
                    public void loginFailed(String msg) {
                        callGameFailure("userLogin", msg);
                    }

                    @Override
                    public void loginCancel() {
                        callGameFailure("userLogin", "登录取消");
                    }
                });
            }
        });
    }

    /**
     * Reports success right after calling logout and does not wait for any result from the channel
     * manager.
     */
    public static void logout() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().logout(getMainActivity());
                callGameSuccess("logout", "");
            }
        });
    }

    /**
     * Synchronous: serializes the channel manager's pay config to JSON for JS.
     */
    public static String getPayConfig() {
        return JSON.toJSONString(TaltanixSdk.getInstance().getManager().getPayConfig());
    }

    /**
     * The order JSON is passed to the channel manager unparsed, and the manager's result messages
     * are forwarded as the payload.
     */
    public static void openPay(final String json) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().openPay(json, new PayResultListener() {
                    @Override
                    public void paySuccess(String msg) {
                        callGameSuccess("openPay", msg);
                    }

                    @Override
                    public void payFailed(String msg) {
                        callGameFailure("openPay", msg);
                    }
                });
            }
        });
    }

    public static void exitApp() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().exitGame(getMainActivity());
            }
        });
    }

    /**
     * Forwards the key and the raw JSON to RequestHelper on the UI thread. JS gets no reply.
     */
    public static void requestBurningPoint(final String key, final String json) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.requestBurningPoint(key, json);
            }
        });
    }

    public static void trackTAData(final String eventId, final String json) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A JSONException from parsing the event JSON is only printed, and JS gets no
                // reply.
                try {
                    TADataSdkManager.getInstance().trackEvent(eventId, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards to the channel manager on the UI thread without sending a reply to JS.
     */
    public static void reportGameEvent(final String eventId, final String json) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().reportGameEvent(eventId, json);
            }
        });
    }

    /**
     * Each progress callback calls onSuccess("startAppUpdate") with the total as a decimal string,
     * so JS can receive many success calls for one update. onComplete sends nothing.
     */
    public static void startAppUpdate(final String url, final String filePath) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().startAppUpdate(url, filePath, new UpdateStateListener() {
                    @Override
                    public void onComplete(String path) {

                    }

                    @Override
                    public void onProgress(int progress, int total) {
                        callGameSuccess("startAppUpdate", "" + total);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callGameFailure("startAppUpdate", msg);
                    }
                });
            }
        });
    }

    /**
     * Synchronous read of the current download size from UpdateManager.
     */
    public static int getAppUpdateDownloadSize() {
        return UpdateManager.getInstance().getDownloadSize();
    }

    /**
     * A successful video ad sends an empty payload. A failure forwards the ads manager's message,
     * and its code is dropped.
     */
    public static void showAppVideoAd(final String key) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getAdsManager().showVideoAd(key, new RequestCallback() {
                    @Override
                    public void onFailure(String msg, int code) {
                        callGameFailure("showAppVideoAd", msg);
                    }

                    @Override
                    public void onSuccess(HashMap result) {
                        callGameSuccess("showAppVideoAd", "");
                    }
                });
            }
        });
    }

    /**
     * Same flow as showAppVideoAd, for banner ads.
     */
    public static void showAppBannerAd(final String key) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getAdsManager().showBannerAd(key, new RequestCallback() {
                    @Override
                    public void onFailure(String msg, int code) {
                        callGameFailure("showAppBannerAd", msg);
                    }

                    @Override
                    public void onSuccess(HashMap result) {
                        callGameSuccess("showAppBannerAd", "");
                    }
                });
            }
        });
    }

    /**
     * Hides the banner without sending any reply to JS.
     */
    public static void hideAppBannerAd() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getAdsManager().hideBannerAd();
            }
        });
    }

    /**
     * Runs on the caller's thread. Without a url key it does nothing. Otherwise every entry
     * becomes a string extra on the WebViewActivity intent; for example {"url":"u","title":"t"}
     * gives the extras url and title.
     */
    public static void openWebUrl(String json) {
        HashMap params = JSON.parseObject(json, HashMap.class);
        if (!params.containsKey("url")) {
            return;
        }
        Intent intent = new Intent(getMainActivity(), WebViewActivity.class);
        for (Object key : params.keySet()) {
            intent.putExtra(key.toString(), params.get(key).toString());
        }
        getMainActivity().startActivity(intent);
    }

    /**
     * Sharing uses three outcomes: success sends a fixed message, an error forwards its text, and
     * a cancel goes to onFailure with a fixed message.
     */
    public static void share(final String json) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().share(getMainActivity(), json, new ShareListener() {
                    @Override
                    public void shareSuccess() {
                        callGameSuccess("share", "分享成功");
                    }

                    @Override
                    public void shareError(String msg) {
                        callGameFailure("share", msg);
                    }

                    @Override
                    public void shareCancel() {
                        callGameFailure("share", "用户取消分享");
                    }
                });
            }
        });
    }

    /**
     * Reads only the first item of the primary clip. A missing clipboard, clip or text still
     * reports success with an empty string, and any exception reports failure with an empty
     * payload.
     */
    public static void getClipText() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) AppConstants.Core.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = "";
                    if (clipboardManager != null && clipboardManager.getPrimaryClip() != null) {
                        ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                        if (item != null && item.getText() != null) {
                            text = item.getText().toString();
                        }
                    }
                    callGameSuccess("getClipText", text);
                } catch (Exception e) {
                    callGameFailure("getClipText", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the primary clip with plain text that has a null label. JS gets no reply.
     */
    public static void copyText(final String text) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) AppConstants.Core.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        });
    }

    /**
     * Runs on the caller's thread. url is a local file path; the image is inserted into the media
     * store under the file name, and then the path is scanned. Only FileNotFoundException is
     * reported to JS as a failure.
     */
    public static void saveImageToLibrary(String url) {
        Context context = JsToJava.getMainActivity();
        File file = new File(url);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);

            MediaScannerConnection.scanFile(context, new String[]{url}, null, null);
            callGameSuccess("saveImageToLibrary", "保存图片到相册成功");
        } catch (FileNotFoundException e) {
            callGameFailure("saveImageToLibrary", "源图片路径错误");
            e.printStackTrace();
        }
    }

    /**
     * Wraps UpdateManager's install-permission check. Both outcomes send an empty payload.
     */
    public static void storagePermission() {
        UpdateManager.getInstance().checkInstallPermission(new RequestCallback() {
            @Override
            public void onFailure(String msg, int code) {
                callGameFailure("storagePermission", "");
            }

            @Override
            public void onSuccess(HashMap result) {
                callGameSuccess("storagePermission", "");
            }
        });
    }

    /**
     * Passes the orientation string unchanged to DeviceInfoManager on the UI thread.
     */
    public static void setOrientation(final String orientation) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceInfoManager.getInstance().setOrientation(orientation);
            }
        });
    }

    public static void onGameLoaded(String version) {
        // Set on the caller's thread before the UI-thread work is posted, so the version is stored
        // when the listener fires.
        AppConstants.Core.GAME_VERSION = version;
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().onGameLoaded();
            }
        });
    }

    /**
     * Synchronous: parses the JSON into a map for RequestHelper.
     */
    public static void setLoginInfo(String json) {
        RequestHelper.setLoginInfo(JSON.parseObject(json, HashMap.class));
    }

    public static void showEditDialog(String title) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes the activity straight from Cocos2dxHelper rather than from the cached
                // field.
                DialogHelper.showEditDialog(Cocos2dxHelper.getActivity(), title, new RequestCallback() {
                    @Override
                    public void onFailure(String msg, int code) {
                        callGameFailure("showEditDialog", msg);
                    }

                    @Override
                    public void onSuccess(HashMap result) {
                        String text = result.get("text").toString();
                        // Newlines become <br> before the text is sent, so a\nb arrives in JS as
                        // a<br>b.
                        callGameSuccess("showEditDialog", text.replace("\n", "<br>"));
                    }
                });
            }
        });
    }

    /**
     * Forwards directly to BuglySdkManager.postException on the caller's thread.
     */
    public static void postException(int pid, String id, String detail, String log) {
        BuglySdkManager.postException(pid, id, detail, log);
    }
}

/*
 * Checks assorted JsToJava and core helpers against the launched game: the app info JSON, screen
 * orientation, SDK keys with their defaults, HTTP errors in RequestHelper, PermissionChecker with
 * a mixed result, and logout with a login saved from an earlier session. Callbacks write into
 * one-element arrays so the anonymous classes can report back, and Start.await polls until the
 * asynchronous ones have answered.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.device.PermissionChecker;
import com.taltanix.sdk.tadata.TADataSdkManager;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends GameTest {

    @Test
    public void appInfoCarriesTheDeviceAndDistinctIds() {
        JSONObject info = JSON.parseObject(JsToJava.getAppInfo());
        // The device id must already be stored in device_id.xml after launch, and getAppInfo must
        // report that same value.
        String deviceId = game.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null);
        assertNotNull(deviceId);
        assertEquals(deviceId, info.getString("deviceId"));
        assertEquals(TADataSdkManager.getInstance().getDistinctId(), info.getString("distinctId"));
    }

    @Test
    public void setOrientationTurnsTheGameScreen() {
        JsToJava.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void remoteConfigWithoutTheKeyGivesTheDefault() {
        // The bugly entry is expected to hold an appId but no appKey, so the first call returns
        // the configured value and the second falls back to the default given.
        assertEquals("standin-bugly", AppConstants.Core.sdkKey("bugly", "appId", "none"));
        assertEquals("none", AppConstants.Core.sdkKey("bugly", "appKey", "none"));
    }

    @Test
    public void requestAnsweredWithAnHttpErrorFails() throws Exception {
        // Starts at 0 and becomes the failure status, or 1 on success, so waiting for 404 proves
        // the failure path received the HTTP status.
        final int[] told = {0};
        RequestHelper.createRequest("/no/such/api", null, new RequestCallback() {
            @Override
            public void onFailure(String msg, int status) {
                told[0] = status;
            }

            @Override
            public void onSuccess(HashMap data) {
                told[0] = 1;
            }
        });
        Start.await("the request's failure", () -> told[0] == 404);
    }

    @Test
    public void permissionsPartlyRefusedFail() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        final String[] told = {null};
        PermissionChecker checker = new PermissionChecker(game);
        checker.check(asked, new RequestCallback() {
            @Override
            public void onFailure(String msg, int status) {
                told[0] = "refused";
            }

            @Override
            public void onSuccess(HashMap data) {
                told[0] = "granted";
            }
        });
        // The result is fed in directly with the checker's own request code; a single denied
        // permission among granted ones must be reported as a failure.
        checker.onRequestPermissionsResult(PermissionChecker.PERMISSION_REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("refused", told[0]);
    }

    @Test
    public void loginInfoFromTheGameSignsLaterRequests() throws Exception {
        JSONObject saved = JsToJavaTest.login("13700000011");
        // the game signs in again (a new session), then hands back the login it saved
        Cocos2dxJavascriptJavaBridge.handed().clear();
        JsToJava.userLogin();
        answer("userLogin");
        JsToJava.setLoginInfo(saved.toJSONString());
        JsToJava.logout();
        // Logout must end the session of the saved login's token, which shows that setLoginInfo
        // replaced the newer session's credentials.
        Start.await("the saved login's session to end", () -> !GameApi.ACCESS_TOKENS.containsKey(saved.getString("accessToken")));
    }
}

package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.sdk.tadata.TADataSdkManager;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends GameTest {

    @Test
    public void appInfoCarriesTheDeviceAndDistinctIds() {
        JSONObject info = JSON.parseObject(JsToJava.getAppInfo());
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
    public void loginInfoFromTheGameSignsLaterRequests() throws Exception {
        JSONObject saved = JsToJavaTest.login("13700000011");
        // the game signs in again (a new session), then hands back the login it saved
        Cocos2dxJavascriptJavaBridge.handed().clear();
        JsToJava.userLogin();
        answer("userLogin");
        JsToJava.setLoginInfo(saved.toJSONString());
        JsToJava.logout();
        Start.await("the saved login's session to end", () -> !GameApi.ACCESS_TOKENS.containsKey(saved.getString("accessToken")));
    }
}

package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.sdk.tadata.TADataSdkManager;

import org.cocos2dx.javascript.Start;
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
        GameApi.ACCESS_TOKENS.put("tk-saved", "100777");
        JsToJava.setLoginInfo("{\"accessToken\":\"tk-saved\",\"userId\":\"100777\"}");
        RequestHelper.createRequest("/member/api/login/logout", new HashMap(), null);
        Start.await("the stand-in to end the session of the token", () -> !GameApi.ACCESS_TOKENS.containsKey("tk-saved"));
    }
}

package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.core.HashMapBuilder;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.sdk.tadata.TADataSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        HashMap attach = new HashMapBuilder().put("channel", "bridge").put("user_id", "u7").put("token", "t7").build();
        String requestToken = (String) call("/member/api/jjyz/login", new HashMapBuilder().put("attach", attach).build())
                .get("requestToken");
        HashMap login = call("/member/api/login/accessToken", new HashMapBuilder().put("requestToken", requestToken).build());

        JsToJava.setLoginInfo(JSON.toJSONString(login));
        assertNotNull(call("/member/api/login/logout", new HashMap()));
        assertNull("the token is spent", call("/member/api/login/logout", new HashMap()));
    }

    /** The data of the stand-in's answer, or null when it refuses. */
    private static HashMap call(String uri, HashMap param) throws InterruptedException {
        HashMap[] data = {null};
        CountDownLatch done = new CountDownLatch(1);
        RequestHelper.createRequest(uri, param, new RequestCallback() {
            @Override
            public void onSuccess(HashMap result) {
                data[0] = result == null ? new HashMap() : result;
                done.countDown();
            }

            @Override
            public void onFailure(String msg, int code) {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        return data[0];
    }
}

/*
 * Checks that JS errors, analytics events and burning-point beacons leave the app: each call goes
 * through JsToJava, and the test looks for its trace in GameApi's records or in the analytics
 * SDK's event list.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.Start;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import standin.GameApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends GameTest {

    @Test
    public void jsErrorsReachBugly() throws Exception {
        // Crash reports are pointed at the local server first so the upload shows up in
        // GameApi.buglyUploads.
        CrashReport.setServerUrl(StandInServer.baseUrl() + "/bugly");
        JsToJava.postException(5, "TypeError", "boss is undefined", "at fight (main.js:10)");
        Start.await("a crash record at the stand-in", () -> GameApi.buglyUploads().contains("830 standin-bugly"));
    }

    @Test
    public void gameEventsReachTheAnalytics() throws Exception {
        JsToJava.trackTAData("level_up", "{\"level\":5}");
        // The list is read right after the call, without waiting, so the test expects trackTAData
        // to record the event before it returns.
        List<JSONObject> events = ThinkingAnalyticsSDK.sharedInstance(game, "standin-tadata").events();
        JSONObject event = events.get(events.size() - 1);
        assertEquals("level_up", event.getString("event"));
        assertEquals(5, event.getJSONObject("properties").getInt("level"));
    }

    @Test
    public void burningPointPostsToTheUrlItIsGiven() throws Exception {
        JsToJava.requestBurningPoint(StandInServer.baseUrl() + "/am/log/v1/json", "{\"eventid\":\"open_shop\"}");
        // Only the url and JSON come from the call; the appName the beacon carries is added by the
        // app.
        Start.await("the beacon at the stand-in", () -> GameApi.beacons().stream().anyMatch(beacon ->
                "wf_gg".equals(beacon.get("appName")) && "{\"eventid\":\"open_shop\"}".equals(beacon.get("json"))));
    }
}

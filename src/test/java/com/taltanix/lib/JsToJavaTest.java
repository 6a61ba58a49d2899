/*
 * Walks the game's account, payment and role flows end to end through JsToJava. userLogin opens
 * the channel's LaunchActivity, the test fills it in and submits it, and the onSuccess script that
 * results carries JSON with the user and token that GameApi now records. Every test relaunches the
 * game and resets Cashier to unpaid, and the tests poll GameApi's maps, FusionApi and the
 * analytics event list with Start.await. login is also called from InfoTest, so it must stay
 * package-visible.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.yofun.external.Api;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.Res;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import mumupay.Cashier;
import standin.FusionApi;
import standin.GameApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JsToJavaTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Start.launch().get();
        Start.await("SDK chain", Start::sdkChainDone);
        // Payment starts refused in every test, so openPay's failure path can be seen before
        // setPaid(true).
        Cashier.setPaid(false);
    }

    @After
    public void tearDown() throws Exception {
        Start.endProcess();
    }

    /** The login page the channel opened. */
    private static LaunchActivity loginPage() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** The game's userLogin, signed in on the MuMu login page; returns what the game was told. */
    static JSONObject login(String mobile) throws Exception {
        // Clears earlier scripts so the onSuccess checks below can only match this login's answer.
        Cocos2dxJavascriptJavaBridge.handed().clear();
        JsToJava.userLogin();
        // Runs pending main-thread work so the login page's start intent is recorded before
        // loginPage takes it.
        shadowOf(Looper.getMainLooper()).idle();
        LaunchActivity page = loginPage();
        ((EditText) page.findViewById(Res.id.mobile_input)).setText(mobile);
        ((EditText) page.findViewById(Res.id.password_input)).setText("secret1");
        page.findViewById(Res.id.sign_in_button).performClick();
        Start.await("login answered", () -> Start.sent("cc.Platform.onSuccess('userLogin'") != null);
        return answer("cc.Platform.onSuccess('userLogin'");
    }

    /** The JSON the game was handed by the script that begins with start. */
    private static JSONObject answer(String start) {
        String js = Start.sent(start);
        // Keeps the text between the first "','" and the last two characters, dropping the closing
        // "')"; for cc.Platform.onSuccess('userLogin','{...}') that leaves {...}.
        return JSON.parseObject(js.substring(js.indexOf("','") + 3, js.length() - 2));
    }

    private static JSONObject lastEvent() {
        List<org.json.JSONObject> events = ThinkingAnalyticsSDK.sharedInstance(RuntimeEnvironment.getApplication(), "standin-tadata").events();
        // With no events yet this parses an empty object, so getString gives null and the wait
        // conditions stay false instead of throwing.
        return JSON.parseObject(events.isEmpty() ? "{}" : events.get(events.size() - 1).toString());
    }

    @Test
    public void userLoginSignsInThroughMumuAndTheGameServer() throws Exception {
        JSONObject user = login("13700000001");
        assertEquals(user.getString("userId"), GameApi.ACCESS_TOKENS.get(user.getString("accessToken")));
        Start.await("registration tracked", () -> user.getString("userId").equals(lastEvent().getString("accountId"))
                && lastEvent().getString("event").equals("register"));

        // A logout made on the channel side, not through JsToJava, must reach the game as a
        // switchAccount event with a null argument.
        Api.getInstance().logout(game);
        Start.await("account switch", () -> Start.sent("cc.Platform.emitEvent") != null);
        assertEquals("cc.Platform.emitEvent('switchAccount','null')", Start.sent("cc.Platform.emitEvent"));
    }

    @Test
    public void logoutEndsTheSessionsAndTheNextLoginAsksAgain() throws Exception {
        JSONObject user = login("13700000002");

        JsToJava.logout();
        Start.await("logout answered", () -> Start.sent("cc.Platform.onSuccess('logout'") != null);
        Start.await("server told", () -> !GameApi.ACCESS_TOKENS.containsKey(user.getString("accessToken")));
        // A logout the game asked for must not also raise switchAccount.
        assertNull(Start.sent("cc.Platform.emitEvent"));

        Cocos2dxJavascriptJavaBridge.handed().clear();
        JsToJava.userLogin();
        shadowOf(Looper.getMainLooper()).idle();
        GridView savedAccounts = loginPage().findViewById(Res.id.account_grid);
        // Picks the first saved account instead of typing the credentials again; the userId must
        // match the earlier login, and analytics must record login rather than register.
        savedAccounts.performItemClick(savedAccounts.getAdapter().getView(0, null, savedAccounts), 0, 0);
        Start.await("login answered", () -> Start.sent("cc.Platform.onSuccess('userLogin'") != null);
        assertEquals(user.getString("userId"), answer("cc.Platform.onSuccess('userLogin'").getString("userId"));
        Start.await("login tracked", () -> "login".equals(lastEvent().getString("event")));
    }

    @Test
    public void openPayFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
        login("13700000003");
        assertEquals(JSON.parseObject("{'channelId':'400001','payMethod':'85','platform':'ANDROID'}"),
                JSON.parseObject(JsToJava.getPayConfig()));
        // The order JSON stops before cpOrderId's value, so each openPay call appends its own
        // order id and the closing brace.
        String order = "{'notifyUrl':'" + StandInServer.baseUrl() + "/member/api/pay/notify','goodsName':'Gems',"
                + "'goodsId':'gem','balance':0,'roleId':'r1','level':3,'roleName':'Ann','serverId':'s1',"
                + "'serverName':'S1','amount':6,'vipLevel':0,'cpOrderId':";

        JsToJava.openPay(order + "'cp-1'}");
        Start.await("unpaid", () -> Start.sent("cc.Platform.onFailure('openPay'") != null);
        // Waiting for the failure and then checking for a success confirms the unpaid order did
        // not also report success.
        assertNull(Start.sent("cc.Platform.onSuccess('openPay'"));

        Cashier.setPaid(true);
        JsToJava.openPay(order + "'cp-2'}");
        Start.await("paid", () -> Start.sent("cc.Platform.onSuccess('openPay'") != null);
    }

    @Test
    public void roleEventsReachTheFusionServerAndAnalytics() throws Exception {
        String userId = login("13700000004").getString("userId");
        // Finds the ACCOUNTS key whose value is the game user id and takes the part after its
        // first colon, up to any next one: "a:b" gives "b". get() throws if no account matches.
        String fusionUser = GameApi.ACCOUNTS.entrySet().stream().filter(e -> e.getValue().equals(userId))
                .findFirst().get().getKey().split(":")[1];
        String role = "{'serverId':'s1','serverName':'S1','roleId':'r9','roleName':'Ann','vipLevel':0,'balance':0,'level':";

        JsToJava.reportGameEvent("creatingRole", role + "1}");
        // Each event must move the stored role's dataType to the next value, 2, then 3, then 4, so
        // each wait also keeps the reports in order.
        Start.await("role created", () -> reported(fusionUser, 2));
        assertEquals("create_role", lastEvent().getString("event"));
        assertEquals("r9", lastEvent().getJSONObject("properties").getString("roleId"));
        JsToJava.reportGameEvent("enterServer", role + "1}");
        Start.await("server entered", () -> reported(fusionUser, 3));
        JsToJava.reportGameEvent("levelLog", role + "2}");
        Start.await("level up", () -> reported(fusionUser, 4));
        assertEquals(2, JSON.parseObject(FusionApi.role(fusionUser)).getIntValue("roleLevel"));
    }

    private static boolean reported(String fusionUser, int dataType) {
        String role = FusionApi.role(fusionUser);
        // Null until the fusion server holds a role for the user, which keeps the wait false
        // instead of failing.
        return role != null && JSON.parseObject(role).getIntValue("dataType") == dataType;
    }

    @Test
    public void logoutBeforeAnySignInLeavesTheNextLoginAsking() throws Exception {
        // A logout with no session must still answer success and must not stop the next login from
        // opening the login page.
        JsToJava.logout();
        Start.await("logout answered", () -> Start.sent("cc.Platform.onSuccess('logout'") != null);
        login("13700000005");
    }
}

package fusion.lm.communal.urlRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.bean.FusionOrder;
import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.ServerResult;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import standin.FusionApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PolymerApiUtilTest {
    private final CommonInterface channel = new CommonInterface() {
        public int getChannelId() {
            return 1100;
        }

        public String getChannelName() {
            return "mumu";
        }

        public String getChannelVersion() {
            return "1.0.6";
        }
    };

    @Before
    public void setUp() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(app, app);
    }

    private ServerLoginResult login(String uid, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", uid);
        params.put("channel_token", token);
        return PolymerApiUtil.postNafCommonApi(channel, PolymerUrls.getInstance().getUrl(3, "user", "login"), params, ServerLoginResult.class);
    }

    @Test
    public void serverRefusalAndUnreachableServerAreFailures() {
        ServerLoginResult refused = login("mumu-x", "");
        assertEquals(1, refused.getCode());
        assertEquals("channel user missing", refused.getMsg());
        assertTrue(refused.getExt().isEmpty());
        // a login the channel never issued is not verified
        assertEquals("channel login not verified", login("mumu-" + System.nanoTime(), "tok").getMsg());

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "u");
        ServerLoginResult down = PolymerApiUtil.postNafApi("http://127.0.0.1:9/fusion/", params, ServerLoginResult.class);
        assertNotEquals(PolymerApiUtil.SUCESS_CODE, down.getCode());
    }

    @Test
    public void orderIsUnpaidUntilMarkedPaid() {
        Map<String, String> params = new HashMap<>();
        params.put("cp_order_id", "cp-1");
        params.put("total_price", "600");
        FusionOrder order = PolymerApiUtil.postNafCommonApi(channel, PolymerUrls.getInstance().getUrl(3, "order", "create"), params, FusionOrder.class);
        Map<String, String> query = new HashMap<>();
        query.put("order_id", order.getOrder_id());
        String url = PolymerUrls.getInstance().getUrl(3, "order", "check_h5");

        assertFalse(((OrderStatus) PolymerApiUtil.postNafCommonApi(channel, url, query, OrderStatus.class)).isStauts());
        assertTrue(FusionApi.markPaid(order.getOrder_id()));
        OrderStatus paid = PolymerApiUtil.postNafCommonApi(channel, url, query, OrderStatus.class);
        assertTrue(paid.isStauts());
        assertEquals(600, paid.getAmount());
        assertEquals(1, paid.getEqual_date());
    }

    @Test
    public void deprecatedServerResultFormFillsTheResult() {
        Map<String, String> params = PolymerApiUtil.getHeadInfo(channel);
        params.put("user_id", "mumu-" + System.nanoTime());
        params.put("channel_token", "tok");
        ServerResult<ServerLoginResult> result = new ServerResult<>(ServerLoginResult.class);
        PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl(3, "user", "login"), params, result);
        assertEquals("channel login not verified", result.getValue().getMsg());
    }
}

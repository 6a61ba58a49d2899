/*
 * Checks PolymerApiUtil's posts to the server that StandInServer starts. A refused login and an
 * unreachable host must both come back as results whose code is not SUCESS_CODE, init responses
 * must carry the game id, and the older ServerResult form must be filled too. setUp starts the
 * server and attaches FusionCommonSdk to the application before any request. Each call passes the
 * anonymous CommonInterface as its channel.
 */
package fusion.lm.communal.urlRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.bean.ServerInitResult;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.ServerResult;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PolymerApiUtilTest {
    /**
     * Supplies the fixed channel id, name and version passed to the PolymerApiUtil calls below.
     */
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
        // The SDK is attached with the application as both arguments before any request is made.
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
        // An empty channel token is expected to be refused, giving a non-success code and an empty
        // ext.
        ServerLoginResult refused = login("mumu-x", "");
        assertNotEquals(PolymerApiUtil.SUCESS_CODE, refused.getCode());
        assertTrue(refused.getExt().isEmpty());

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "u");
        // Nothing is expected to answer at this address, yet the post is expected to return a
        // result with a non-success code instead of throwing.
        ServerLoginResult down = PolymerApiUtil.postNafApi("http://127.0.0.1:9/fusion/", params, ServerLoginResult.class);
        assertNotEquals(PolymerApiUtil.SUCESS_CODE, down.getCode());
    }

    @Test
    public void requestsNameTheGameTheManifestSets() throws Exception {
        ServerInitResult init = PolymerApiUtil.postNafCommonApi(channel, PolymerUrls.getInstance().getUrl(3, "sdk", "init"), null, ServerInitResult.class);
        // The response's d field holds JSON text, and its game_id must equal the value set in the
        // manifest.
        assertEquals("1001", new JSONObject(init.getData().getD()).getString("game_id"));
    }

    @Test
    public void deprecatedServerResultFormFillsTheResult() {
        Map<String, String> params = PolymerApiUtil.getHeadInfo(channel);
        // The nanoTime suffix gives a user id that no earlier run used.
        params.put("user_id", "mumu-" + System.nanoTime());
        params.put("channel_token", "tok");
        // ServerResult is given the class to parse into and is filled by postNafApi; getValue then
        // returns the parsed login result.
        ServerResult<ServerLoginResult> result = new ServerResult<>(ServerLoginResult.class);
        PolymerApiUtil.postNafApi(PolymerUrls.getInstance().getUrl(3, "user", "login"), params, result);
        assertNotEquals(PolymerApiUtil.SUCESS_CODE, result.getValue().getCode());
    }
}

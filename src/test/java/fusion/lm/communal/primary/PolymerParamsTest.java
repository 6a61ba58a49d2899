package fusion.lm.communal.primary;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.means.proxy.FusionCommonSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PolymerParamsTest {

    @Test
    public void settingsComeFromTheManifestAtAttach() {
        Application app = RuntimeEnvironment.getApplication();
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(app, app);
        PolymerParams params = PolymerParams.getInstance();
        assertEquals("1001", params.getFusionGameId());
        assertEquals("cardgame", params.getFusionGameName());
        assertEquals("2001", params.getFusionPackageId());
        assertEquals("3001", params.getFusionPfGameId());
        assertEquals("4001", params.getTf_planId());
        assertEquals("", params.getTf_pfname());
        assertEquals("http://127.0.0.1:38517/fusion/", PolymerUrls.getInstance().getBaseUrl());
        assertEquals("http://127.0.0.1:38517/fusion", PolymerUrls.PARPY_URL);
    }
}

/*
 * Checks the LM channel's network code against a local server. Form values with reserved
 * characters must arrive unchanged. A small download must succeed when the response has no length,
 * and must fully replace an existing file.
 */
package cn.lm.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.lm.sdk.download.SmallFileDownLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.GameApi;
import standin.StandInServer;

/** The LM channel's network: HttpRequestManager's requests and SmallFileDownLoader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LmNetworkTest {

    @Test
    public void formValuesReachTheServerAsTyped() {
        StandInServer.start();
        Map<String, Object> form = new HashMap<>();
        form.put("name", "Tom & Jerry");
        form.put("pwd", "a=b+c");
        String[] got = {null};
        // The result arrives on the main thread, so the test idles the looper in 50 ms steps for
        // up to 15 seconds. The error path also fills got, so a failure shows its message in the
        // equality below.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                StandInServer.baseUrl() + "/am/log/lm", form, r -> got[0] = r, e -> got[0] = "error " + e);
        for (long end = System.currentTimeMillis() + 15000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("ok", got[0]);
        // The server's latest beacon must equal the map exactly, so the &, = and + inside values
        // must have been encoded and decoded back.
        assertEquals(form, new HashMap<>(GameApi.beacons().get(GameApi.beacons().size() - 1)));
    }

    @Test
    public void aDownloadWithoutALengthCompletesAndReplacesTheOlderFile() throws Exception {
        // Port 0 picks any free port. The one accepted connection reads the request once, then
        // answers with an HTTP/1.0 status, a blank line and the body, with no Content-Length.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket ss = server; Socket s = ss.accept()) {
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nhello".getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small");
        // Starting from a longer file shows that the download truncates it rather than writing
        // over the start of the old content.
        Files.write(file.toPath(), "an older, longer file".getBytes("UTF-8"));
        List<String> heard = new ArrayList<>();
        new SmallFileDownLoader("http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/f",
                file.getPath(), new SmallFileDownLoader.DownLoadListener() {
            public void progress(int progress) { heard.add("progress " + progress); }
            public void onComplete() { heard.add("complete"); }
            public void onFailure() { heard.add("failure"); }
        }).run();
        // With no length to measure against, no progress is reported; only complete is heard.
        assertEquals(Arrays.asList("complete"), heard);
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}

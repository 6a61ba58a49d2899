/* Stand-in server part: see StandInServer. */
package standin;

import com.sun.net.httpserver.HttpServer;

final class FusionApi {

    private FusionApi() {
    }

    static void register(HttpServer server) {
    }
}

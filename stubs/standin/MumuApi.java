/* Stand-in server part: see StandInServer. */
package standin;

import com.sun.net.httpserver.HttpServer;

final class MumuApi {

    private MumuApi() {
    }

    static void register(HttpServer server) {
    }
}

/* Stand-in server part: see StandInServer. */
package standin;

import com.sun.net.httpserver.HttpServer;

final class LmApi {

    private LmApi() {
    }

    static void register(HttpServer server) {
    }
}

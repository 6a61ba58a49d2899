/* Stand-in server part: see StandInServer. */
package standin;

import com.sun.net.httpserver.HttpServer;

final class GameApi {

    private GameApi() {
    }

    static void register(HttpServer server) {
    }
}

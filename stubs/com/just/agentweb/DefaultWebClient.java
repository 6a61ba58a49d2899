/* Stand-in for AgentWeb's DefaultWebClient (see AgentWeb): only the choice of how links to other apps open. */
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * Only ASK is declared here, unlike AgentWeb, whose enum also offers opening the other app
     * directly and refusing it.
     */
    public enum OpenOtherPageWays {
        ASK
    }
}

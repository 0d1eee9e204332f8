// Stand-in for the APM agent's URLConnection wrapper (com.networkbench): hands back the connection
// it is given, unwatched.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}

// Stand-in for the APM agent's trace engine (com.networkbench): the trace calls woven into
// activities and fragments; they record nothing here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}

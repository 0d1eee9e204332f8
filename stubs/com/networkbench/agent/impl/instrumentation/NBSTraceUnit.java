// Stand-in for the APM agent's trace unit (com.networkbench): the type of the trace field the
// agent weaves into a screen; no trace is taken here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}

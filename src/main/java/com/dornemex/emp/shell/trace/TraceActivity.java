package com.dornemex.emp.shell.trace;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * A screen whose creation is traced by the APM agent.
 */
public class TraceActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
    }
}

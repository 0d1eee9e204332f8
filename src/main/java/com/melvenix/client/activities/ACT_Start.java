/*
 * Start screen that keeps all of StartActivity's behaviour and wraps its lifecycle and key
 * callbacks with instrumentation hooks. Each hook is tagged with this class's name.
 */
package com.melvenix.client.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.activity.StartActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class ACT_Start extends StartActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so the parent's setup work falls inside the traced
		// span. The end hook comes after it.
		NBSTraceEngine.startTracing(ACT_Start.class.getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ACT_Start.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ACT_Start.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ACT_Start.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ACT_Start.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		// Only the stop is reported here. No end hook follows super.onStop, unlike the other
		// callbacks.
		NBSApplicationStateMonitor.getInstance().activityStopped(ACT_Start.class.getName());
		super.onStop();
	}
}

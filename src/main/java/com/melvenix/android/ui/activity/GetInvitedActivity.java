/*
 * Shows a fixed page from the act_get_invited layout under a titled bar with its right button
 * hidden. It has no data or listeners of its own, and each lifecycle and key callback only reports
 * to performance instrumentation around the superclass call.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class GetInvitedActivity extends SwipeBackActivity {
	
	@Override
	protected void initTitle() {
		super.initTitle();
		titleBar.setTopTitle(R.string.get_invited_title);
		// INVISIBLE keeps the button's space in the bar while hiding it.
		titleBar.setRightBtnStatus(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so creation and layout inflation fall inside it;
		// activityCreateEndIns closes it.
		NBSTraceEngine.startTracing(GetInvitedActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_get_invited);
		initActionBar(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses are reported, then handled by the superclass as usual.
		NBSActionInstrumentation.onKeyDownAction(keyCode,GetInvitedActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(GetInvitedActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(GetInvitedActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(GetInvitedActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(GetInvitedActivity.class.getName());
		super.onStop();
	}

}

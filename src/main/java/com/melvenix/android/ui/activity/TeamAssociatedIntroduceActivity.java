/*
 * Shows an introduction screen with a picture and a button that leads on to
 * TeamAssociatedActivity. onCreate builds the layout, resizes the picture once it has been laid
 * out, and wires the button. The lifecycle overrides only wrap the superclass calls with NBS
 * monitoring hooks, placing begin and end markers around each call.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 
 * @Description 关联同事起始介绍页面
 */
@NBSInstrumented
public class TeamAssociatedIntroduceActivity extends SwipeBackActivity{
	private ImageView introduceImage;
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.associated_team);
		titleBar.getTopRightBtn().setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(TeamAssociatedIntroduceActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_associated_team_introduce);
		initActionBar(this);
		introduceImage = (ImageView) findViewById(R.id.introduce);
		// Posting defers the measurement to a later UI-thread message, after the first layout
		// pass. Read directly in onCreate, getWidth would still return 0 and the computed height
		// would also be 0.
		introduceImage.post(new Runnable() {
			
			@Override
			public void run() {
				int imageWidth = introduceImage.getWidth(); 
				// Height keeps the 514:756 proportion of the laid-out width with integer division.
				// For example, width 1080 gives 1080 * 514 / 756 = 734 (rounded down), and width
				// 756 gives exactly 514.
				int imageHeight = imageWidth * 514 / 756;
				// The cast only holds while the image's parent in the layout is a RelativeLayout;
				// any other parent type throws ClassCastException here.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) introduceImage.getLayoutParams();
				params.height = imageHeight;
				params.width = imageWidth;
				introduceImage.setLayoutParams(params);
			}
		});
		findViewById(R.id.relation).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				SigninEventTracker.trackEvent("team_relation_start");
				// Records the start event before opening TeamAssociatedActivity, then finishes so
				// that Back from the next screen does not return to this introduction.
				ActivityIntentTools.startActivity2(TeamAssociatedIntroduceActivity.this, TeamAssociatedActivity.class);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		NBSActionInstrumentation.onKeyDownAction(keyCode,
				TeamAssociatedIntroduceActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(TeamAssociatedIntroduceActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(TeamAssociatedIntroduceActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor
				.getInstance()
				.activityStarted(
						TeamAssociatedIntroduceActivity.class
								.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor
				.getInstance()
				.activityStopped(
						TeamAssociatedIntroduceActivity.class
								.getName());
		super.onStop();
	}
	
}

/*
 * Shows a help page whose single button opens a two-button dialog displaying AppConfig.hotline.
 * The title comes from setupTitleBar. Cancel only logs an event, while the dial button logs a
 * different event and places a call to the same number. The remaining overrides only wrap the base
 * lifecycle with instrumentation calls and add no behaviour of their own.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;
import app.util.PhoneCaller;

@NBSInstrumented
public class LoginCheckCodeHelpActivity extends SwipeBackActivity
{
	TextView helpButton;

	@Override
	protected void setupTitleBar()
	{
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.contact_login_checkconde_text8);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NBSTraceEngine.startTracing(LoginCheckCodeHelpActivity.class.getName());
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_checkcode_help);
		
		initTitleBar(this);
		
		helpButton = (TextView) findViewById(R.id.login_checkcode_help_btn);

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Logged on every tap before the dialog opens, whichever button is chosen later.
				SigninEventTracker.trackEvent("reg_noVerificationCodePage_contact_click");

				// The hotline string is both the dialog message and the number dialled, so
				// changing AppConfig.hotline changes both.
				DialogFactory.createTwoButtonDialog(
						LoginCheckCodeHelpActivity.this,
						null,
						AppConfig.hotline,
						AppHelper.getString3(R.string.cancel),

						new MyDialogBase.ButtonClickListener() {
							@Override
							public void onButtonClick(View button) {
								SigninEventTracker.trackEvent("reg_ServicePhonePop_cancel");
							}
						},

						AppHelper.getString3(R.string.contact_login_checkconde_dail),

						new MyDialogBase.ButtonClickListener() {
							@Override
							public void onButtonClick(View button) {
								SigninEventTracker.trackEvent("reg_ServicePhonePop_play");

								PhoneCaller.callNumber(LoginCheckCodeHelpActivity.this, AppConfig.hotline);
							}
						}
				);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Key handling is left to the base class; the instrumentation call only records the key code
	 * under this class name.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,LoginCheckCodeHelpActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(LoginCheckCodeHelpActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(LoginCheckCodeHelpActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(LoginCheckCodeHelpActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(LoginCheckCodeHelpActivity.class.getName());
		super.onStop();
	}
}

/*
 * Confirms that a password reset email was sent, showing the address from the launching intent and
 * letting the user ask for it again. The resend link is built by finding the resend phrase inside
 * resendView's text and making only that span clickable. A click calls the static resendEmail,
 * which sends the request asynchronously and then shows either the server error or a confirmation
 * dialog. The next button returns the address to the caller as a result and closes with a
 * slide-out animation.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.emp.net.message.mcloud.SendResetPasswordEmailRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;

@NBSInstrumented
public class LoginEmailSentActivity extends MelveNixFragmentActivity
{
    /**
     * Assigned in onCreate and passed to resendEmail when the link is clicked.
     */
    private Activity activity;
	/**
	 * Address from the login_sent_email extra; when it is null the hint keeps its layout text.
	 */
	private String email;	
	
	private TextView hintView;
	private TextView resendView;
	
	private Button nextButton;
	
	/**
	 * Static so other screens can trigger a resend. The callback uses the passed activity for the
	 * toast and dialog, and request.email is sent as given.
	 */
	public static void resendEmail(final Activity activity, final String email)
	{
		final SendResetPasswordEmailRequest request = new SendResetPasswordEmailRequest();
		
		request.email = email;
				
		RequestExecutor.executeAsync(activity, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>()
		{
			@Override
			public void onResult(BaseResponse2 response)
			{								
				// On failure the error is toasted and no dialog is shown.
				if (!response.isOk())
				{
					ToastUtils2.showLongToastText(activity, response.getError());
					return;				
				}						
				// The confirmation message embeds the address through a formatted string.
				DialogFactory.createSimpleDialog(activity, 
							   AppHelper.getString3(R.string.account_40), 
							   AppHelper.getFormattedString(R.string.account_41, email), 
							   AppHelper.getString3(R.string.btn_dialog_ok),
							   null);				
			}
		});
	}
	
	/**
	 * Every close, including the one from the next button, applies the hold and out-to-right
	 * transitions.
	 */
	@Override
	public void finish()
	{
		super.finish();
		
		overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
	}
	
	
	protected void initViews()
	{
		nextButton = (Button)this.findViewById(R.id.btn_next);
		hintView = (TextView)this.findViewById(R.id.tv_hint);
		resendView = (TextView)this.findViewById(R.id.tv_resend_email);
		
		if (email != null)
			hintView.setText(AppHelper.getFormattedString(R.string.account_42, email));
				
		// Example: if the text were "Didn't get it? Resend" and the phrase "Resend", start is 15
		// and end is 21, so only that word becomes a link.
		final String text = resendView.getText().toString();		
		
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		
		int start = text.indexOf(AppHelper.getString3(R.string.dialog_resend_sure));
		int end = start + AppHelper.getString3(R.string.dialog_resend_sure).length();
		
		// start is -1 when the phrase is missing, and end can be zero only if the phrase is empty
		// and at index 0; in either case the text stays plain.
		if (start < 0 || end <= 0)
			return;		
		
		ClickableLinkSpan.LinkClickListener linkClickListener = new ClickableLinkSpan.LinkClickListener() 
		{
            @Override
            public void onLinkClick(String url) 
            {
            	LoginEmailSentActivity.resendEmail(activity, email);
            }

        };					
		

		// The span gets the full text and the highlight colour; its listener ignores the url
		// argument and resends to the stored email.
		builder.setSpan(new ClickableLinkSpan(text, getResources().getColor(R.color.high_text_color), linkClickListener),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Without LinkMovementMethod the TextView would not pass taps to the clickable span.
		resendView.setMovementMethod(LinkMovementMethod.getInstance());
		resendView.setText(builder);
	}
	
	/**
	 * The caller receives RESULT_OK with the address under extra_email, and finish then runs the
	 * overridden exit animation.
	 */
	protected void bindNextClick()
	{
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.putExtra("extra_email", email);								
				setResult(RESULT_OK, intent);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NBSTraceEngine.startTracing(LoginEmailSentActivity.class.getName());
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_login_email_sent);		
		
		// Read before initViews because both the hint text and the resend link use it.
		email = getIntent().getStringExtra("login_sent_email");
		activity = this;
		
		this.initTitleBar(this);
		
		initViews();
		
		bindNextClick();
		
		// Reduces the title bar to a back icon on a transparent bar with no title, right button or
		// divider.
		titleBar.setRightBtnStatus(View.INVISIBLE);
		titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		titleBar.setTopTitle("");
		titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
		titleBar.setTitleDividelineVisible(View.GONE);


		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,LoginEmailSentActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(LoginEmailSentActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(LoginEmailSentActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(LoginEmailSentActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(LoginEmailSentActivity.class.getName());
		super.onStop();
	}
}

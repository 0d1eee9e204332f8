/*
 * Screen where the user types the SMS verification code that binds phoneNumber to the account. It
 * builds on MobileBindFrameActivity, which supplies phoneNumber, the countdown, requestVoiceCode,
 * checkVerifyCode and updatePhoneAccount, and calls back into the overrides here. onCreate
 * inflates the layout, finds views in onInitViews, wires links in onInitListeners, then starts the
 * countdown; views must exist before the listeners or the countdown touch them. While the
 * countdown runs, resendText shows the time left; when it ends, resendText becomes a resend link
 * and the alternate-verification link reappears. Confirm submits the trimmed code, and success
 * stores the phone in UserPrefs and returns it with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.FetchCodeResponse;
import com.dornemex.eas.eclite.message.openserver.GetCodeRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.animation.LoginAnimator;
import app.dialog.factory.DialogFactory;

@NBSInstrumented
public class MobileBindVCodeActivity extends MobileBindFrameActivity {

	private Button nextButton;
	private EditText codeEditText;
	private TextView resendText;
	private TextView phoneCodeText;
	private TextView smsLoadingText;

	/**
	 * Decorative circles that onCreate passes to LoginAnimator.animateTopCircles.
	 */
	private ImageView circleImage73;
	private ImageView circleImage60;
	private ImageView circleImage44;
	private ImageView circleImage67;

	/**
	 * Asks the server for a code and access numbers for phoneNumber. A failed response shows the
	 * server's error as a toast; a good one goes to showBoundAccounts, which starts an outgoing
	 * SMS from the device. Reached only from the OK button of the alternate-verification dialog in
	 * onInitListeners.
	 */
	private void sendUplinkSms() {
		GetCodeRequest request = new GetCodeRequest();
		request.setPhone(phoneNumber);

		RequestExecutor.executeAsync(this, request, new FetchCodeResponse(), new ResultCallback<BaseResponse2>() {
			@Override
			public void onResult(BaseResponse2 response) {
				// The FetchCodeResponse passed to executeAsync above is the type this cast
				// expects; the cast runs before the isOk check.
				FetchCodeResponse fetch = (FetchCodeResponse) response;
				if (!response.isOk()) {
					AppHelper.showToast(response.getError());
					return;
				}
				showBoundAccounts(fetch);
			}
		});
	}

	/**
	 * Joins the non-empty cm, cu and ct access numbers into one comma-separated recipient list,
	 * skipping repeats, and starts an SMS carrying response.code to them. Example: cm "A", cu "A",
	 * ct "B" gives "A" after cm, cu is skipped as equal to cm, and ct is appended to give "A,B".
	 */
	private void showBoundAccounts(FetchCodeResponse response) {
		try {
			String accessNumber = "";
			if (!StringUtils2.isEmpty(response.cmAccessNumber)) {
				accessNumber = response.cmAccessNumber;
			}
			if (!StringUtils2.isEmpty(response.cuAccessNumber) && !response.cuAccessNumber.equals(response.cmAccessNumber)) {
				accessNumber = accessNumber + "," + response.cuAccessNumber;
			}
			// ct is compared with both cm and cu so that the same number is not listed twice.
			if (!StringUtils2.isEmpty(response.ctAccessNumber) && !response.ctAccessNumber.equals(response.cmAccessNumber) && !response.ctAccessNumber.equals(response.cuAccessNumber)) {
				accessNumber = accessNumber + "," + response.ctAccessNumber;
			}

			// When all three numbers are empty, no SMS is started.
			if (!StringUtils2.isEmpty(accessNumber)) {
				AccountUtils.sendSms(hostActivity, accessNumber, response.code);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * After this, resendText holds the exact login_resend_sms text, which is what the resendText
	 * click handler compares against before it requests a new code.
	 */
	@Override
	protected void onCountDownFinish() {
		super.onCountDownFinish();

		resendText.setText(R.string.login_resend_sms);
		smsLoadingText.setVisibility(View.VISIBLE);
	}

	/**
	 * Each tick formats the remaining ms with reg_heavy_texting and hides the alternate link, so
	 * while ticks run, clicks on resendText do nothing.
	 */
	@Override
	protected void onCountDownTick(long ms) {
		super.onCountDownTick(ms);

		resendText.setVisibility(View.VISIBLE);
		smsLoadingText.setVisibility(View.GONE);
		resendText.setText(AppHelper.getFormattedString(R.string.reg_heavy_texting, ms));
	}

	/**
	 * Builds a transparent, full-screen title bar with no right button. When bindFromWhere is 2
	 * the title is ext_122, otherwise mobile_verify_hint. The back arrow logs reg_register_no and
	 * closes the screen without setting a result.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightBtnStatus(View.INVISIBLE);
		if (bindFromWhere == 2) {
			titleBar.setTopTitle(R.string.ext_122);
		} else {
			titleBar.setTopTitle(getResources().getString(R.string.mobile_verify_hint));
		}
		titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
		titleBar.setTitleDividelineVisible(View.GONE);
		titleBar.setRightBtnStatus(View.INVISIBLE);
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				SigninEventTracker.trackEvent("reg_register_no");
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		titleBar.setFullScreenBar(this);
		ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(MobileBindVCodeActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_verification_code);
		initActivity(this);
		onInitViews();
		onInitListeners();

		phoneCodeText.setText(phoneNumber);
		startCountDown();
		LoginAnimator.getInstance().animateTopCircles(circleImage73, circleImage60, circleImage44, circleImage67);

		// Animates the entrance of the tips text, the phone number, the code field container and
		// the confirm button in turn; the third slot is passed as null.
		LoginAnimator.getInstance().animateStaggeredFour(findViewById(R.id.tv_send_checkcode_tips)
				, phoneCodeText
				, null
				, findViewById(R.id.layout_password_layout)
				, nextButton);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onInitViews() {
		super.onInitViews();

		// The button label is replaced with account_confirm a few lines below.
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(nextClickListener);
		resendText = (TextView) findViewById(R.id.reg_phone_number_txt);
		phoneCodeText = (TextView) findViewById(R.id.reg_phone_code_txt);
		smsLoadingText = (TextView) findViewById(R.id.reg_phone_sms_load);

		codeEditText = (EditText) findViewById(R.id.et_code);

		circleImage73 = (ImageView) findViewById(R.id.contact_login_circle_73);
		circleImage60 = (ImageView) findViewById(R.id.contact_login_circle_60);
		circleImage44 = (ImageView) findViewById(R.id.contact_login_circle_44);
		circleImage67 = (ImageView) findViewById(R.id.contact_login_circle_67);

		nextButton.setText(R.string.account_confirm);
		codeEditText.requestFocus();
		smsLoadingText.setVisibility(View.GONE);

		// Confirm is enabled only while the field holds at least one character; spaces count here,
		// although the click handler trims them before checking.
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Puts the send-again text into smsLoadingText with account_tip_1 highlighted as a link. The
	 * link handler branches on the clicked text: the voice-verify text opens a consent dialog that
	 * requests a code with "1", and any other text opens a confirmation dialog whose OK calls
	 * sendUplinkSms. Both branches of the second dialog report an event tagged "from_3td" or
	 * "change_number" according to sourceActivity.
	 */
	@Override
	protected void onInitListeners() {
		super.onInitListeners();

		SpannableString s = new SpannableString(getResources().getString(R.string.xtlogin_send_again_txt));
		MessageTextUtils.setHighlightLinkText(this,
				smsLoadingText,
				s,
				getString(R.string.account_tip_1),
				new ClickableLinkSpan.LinkClickListener() {
					@Override
					public void onLinkClick(String text) {
						//判断是否为语音验证码
						if (getString(R.string.account_mobile_bind_vcode_voice_verify).equals(text)) {
							DialogFactory.createTwoButtonDialog(hostActivity,
									null,
									getString(R.string.account_mobile_bind_vcode_tip),
									AppHelper.getString3(R.string.btn_dialog_cancel),
									null,
									AppHelper.getString3(R.string.account_mobile_bind_vcode_agree),
									new MyDialogBase.ButtonClickListener() {
										@Override
										public void onButtonClick(View button) {
											requestVoiceCode(Me.get().openId, phoneNumber, "1", true, null);
										}
									});
						} else {
							EventReporter.reportAccountVerify("reg_vcode_uplinksms", "change_number");
							DialogFactory.createTwoButtonDialog(hostActivity,
									null,
									getString(R.string.account_mobile_bind_vcode_send_msg_verify),
									AppHelper.getString3(R.string.btn_dialog_cancel),
									new MyDialogBase.ButtonClickListener() {
										@Override
										public void onButtonClick(View button) {
											if ("activity_login_third".equals(sourceActivity)) {
												EventReporter.reportAccountVerify("reg_vcode_uplinksms_cancel", "from_3td");
											} else {
												EventReporter.reportAccountVerify("reg_vcode_uplinksms_cancel", "change_number");
											}
											SigninEventTracker.logInfo(AppHelper.getString3(R.string.btn_dialog_cancel));
										}
									},
									AppHelper.getString3(R.string.btn_dialog_ok),
									new MyDialogBase.ButtonClickListener() {
										@Override
										public void onButtonClick(View button) {
											if ("activity_login_third".equals(sourceActivity)) {
												EventReporter.reportAccountVerify("reg_vcode_uplinksms_confirm", "from_3td");
											} else {
												EventReporter.reportAccountVerify("reg_vcode_uplinksms_confirm", "change_number");
											}
											sendUplinkSms();
											SigninEventTracker.logInfo(AppHelper.getString3(R.string.btn_dialog_ok));
										}
									});
						}
					}
				},
				R.color.fc5);
		// Hidden until the countdown finishes or sending a code fails.
		smsLoadingText.setVisibility(View.GONE);
		resendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Acts only after the countdown has finished and resendText shows
				// login_resend_sms; it then clears the field and requests a new code with "0".
				if (getResources().getString(R.string.login_resend_sms).equals(resendText.getText().toString())) {
					codeEditText.setText("");
					requestVoiceCode(Me.get().openId, phoneNumber, "0", true, null);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onDialogCancelled() {
		super.onDialogCancelled();
		smsLoadingText.setEnabled(true);
	}

	/**
	 * Stops the countdown so that later ticks cannot hide the alternate link again, shows that
	 * link, and toasts the error.
	 */
	@Override
	protected void onSendCodeFailed(String errorStr) {
		super.onSendCodeFailed(errorStr);

		cancelCountDown();

		smsLoadingText.setVisibility(View.VISIBLE);
		smsLoadingText.setEnabled(true);
		ToastUtils2.showShortToast(hostActivity, errorStr);
	}

	@Override
	protected void onSendCodeSucceeded() {
		super.onSendCodeSucceeded();

		smsLoadingText.setEnabled(true);
	}

	/**
	 * Confirm is enabled again, since the click handler disabled it before submitting. The error
	 * dialog's OK acts only for errorCode 20510, and Cancel just closes it.
	 */
	@Override
	protected void onUpdateAccountFailed(final int errorCode, String errorStr) {
		super.onUpdateAccountFailed(errorCode, errorStr);
		nextButton.setEnabled(true);
		DialogFactory.createTwoButtonDialog(hostActivity,
				null,
				errorStr,
				AppHelper.getString3(R.string.btn_dialog_cancel),
				null,
				AppHelper.getString3(R.string.btn_dialog_ok),
				new MyDialogBase.ButtonClickListener() {
					@Override
					public void onButtonClick(View button) {
						// on error 20510 the code is submitted again with type "3"
						if (errorCode == 20510) {
							// The field is read when OK is pressed, so edits made while the dialog
							// was open are the ones submitted.
							String verifyKey = codeEditText.getText().toString().trim();

							// An invalid code leaves the button enabled, so the user can correct
							// it and press confirm.
							if (checkVerifyCode(verifyKey)) {
								nextButton.setEnabled(false);
								updatePhoneAccount(Me.get().openId, phoneNumber, verifyKey, "3");
							}
						}
					}
				});
	}

	/**
	 * Saves phoneNumber as both the bound phone and the login account before the dialog appears.
	 * The dialog's OK puts phoneNumber in the result Intent under "MobileBindPhoneNumber", sets
	 * RESULT_OK and closes the screen.
	 */
	@Override
	protected void onUpdateAccountSucceeded() {
		super.onUpdateAccountSucceeded();

		//更新缓存
		UserPrefs.saveBindPhone(phoneNumber);
		UserPrefs.setLoginAccount(phoneNumber);

		nextButton.setEnabled(true);

		String toastMsg;
		if (bindFromWhere == 2) {
			toastMsg = getString(R.string.account_mobile_bind_vcode_change_success);
		} else {
			toastMsg = getString(R.string.account_mobile_bind_vcode_bind_success);
		}
		// The settings event is logged only when bindFromWhere is 2, the same case that picks the
		// change-success message.
		if (bindFromWhere == 2) {
			SigninEventTracker.trackEvent("settings_personals_mobile_ok");
		}
		DialogFactory.createSimpleDialog(hostActivity, null, toastMsg, AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
			@Override
			public void onButtonClick(View button) {
				Intent intent = new Intent();
				intent.putExtra("MobileBindPhoneNumber", phoneNumber);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * This override and the lifecycle overrides below only wrap the super calls with the tracing
	 * agent's begin and end hooks.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MobileBindVCodeActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(MobileBindVCodeActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(MobileBindVCodeActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(MobileBindVCodeActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(MobileBindVCodeActivity.class.getName());
		super.onStop();
	}

	/**
	 * Handles only btn_next. A code that passes checkVerifyCode is reported with a tag chosen by
	 * sourceActivity. The button is then disabled to block a second submit until
	 * onUpdateAccountSucceeded or onUpdateAccountFailed enables it again, and the code is sent
	 * with "1".
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			switch (v.getId()) {
				case R.id.btn_next:
					String verifyKey = codeEditText.getText().toString().trim();
					if (checkVerifyCode(verifyKey)) {
						if ("activity_login_third".equals(sourceActivity)) {
							EventReporter.reportAccountVerify("reg_vcode_click", "from_3td");
						} else {
							EventReporter.reportAccountVerify("reg_vcode_click", "change_number");
						}
						nextButton.setEnabled(false);
						updatePhoneAccount(Me.get().openId, phoneNumber, verifyKey, "1");
					}
					break;

				default:
					break;
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};
}

/*
 * Lets the user rename the current company and reports the outcome to whichever screen opened it.
 * The edit box is prefilled from the intent, and its weighted length is checked before a
 * modify-company request is sent asynchronously. On success the callback broadcasts
 * "define_change_orgname" and updates the in-memory company name. It then either stores the name
 * in the local company record before finishing, for a Me-fragment caller, or finishes at once with
 * the name as its result. Failures only show dialogs and leave the screen open. A light-app caller
 * also receives a result code and the new name, either on the success path or when the user leaves
 * after any reply has arrived.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.ModifyCompanyInfoRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.util.PhoneCaller;

/**
 * 企业组织名修改界面
 */
@NBSInstrumented
public class SetNavorgNameActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/** 来自于me fragment */
	private boolean isFromMeFragment = false;

	/**
	 * readIntentExtras overwrites this with getStringExtra, which can yield null, so initViews
	 * tests it with TextUtils.isEmpty rather than relying on the empty default.
	 */
	private String oldCompanyName = "";

	EditText nameInput;

	ImageView clearButton;

	Button completeButton;

	// 轻应用传递过来的

	private boolean isFromLightApp = false;

	/**
	 * Stays -1 until a reply arrives, then takes 14300 to 14303 by branch; it is only sent back to
	 * a light-app caller, under "result_change_name_errorcode".
	 */
	private int resultErrorCode = -1;

	/**
	 * Gates whether back navigation hands a result to a light-app caller; until a reply has
	 * arrived, leaving returns nothing.
	 */
	private boolean nameChanged = false;

	/**
	 * Assigned only on the success path, including the name-check case, so after a failed reply
	 * the light-app result carries null here.
	 */
	private String newName;

	/**
	 * init UI
	 */
	private void initViews() {
		nameInput = (EditText) findViewById(R.id.input_company);
		clearButton = (ImageView) findViewById(R.id.create_company_input_clear);
		completeButton = (Button) findViewById(R.id.input_complete);
		clearButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		// Shows the clear button only while the trimmed text is non-empty, so input of only spaces
		// keeps it hidden.
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String trim = nameInput.getText().toString().trim();
				if (trim != null && trim.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Prefilled text gets the cursor at its end and a visible clear button, because setText
		// runs after the watcher is attached but the button state is also set explicitly here.
		if (!TextUtils.isEmpty(oldCompanyName)) {
			nameInput.setText(oldCompanyName);
			CommonUtils.moveCursorToEnd(nameInput);
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交企业名称
	 */
	private void submitName() {
		if (StringUtils2.isEmpty(nameInput.getText().toString())) {
			DialogFactory.createSimpleDialog(this, null,
					this.getResources().getString(R.string.enterprise_name_empty_error),
					this.getString(R.string.contact_makesure), null);
		} else {
			ModifyCompanyInfoRequest request = new ModifyCompanyInfoRequest();
			// The company id comes from the session singleton; the sent name is trimmed.
			request.eid = Me.get().open_eid;
			request.name = nameInput.getText().toString().trim();
			RequestExecutor.executeAsync(this, request,
					new BodylessResponse2(),
					new ResultCallback<BaseResponse2>() {

						@Override
						public void onResult(BaseResponse2 response) {
							// Used by the name-check and generic failure dialogs: the resource
							// text unless the server supplied a non-empty error message.
							String defaultMsg = getString(R.string.contact_change_teamname_fail);
							if (!StringUtils2.isEmpty(response.getError())) {
								defaultMsg = response.getError();
							}
							// Set before branching, so even a failed reply makes back or title-bar
							// exit report to a light-app caller.
							nameChanged = true;
							if (response.isSuccess()) {
								AppUtils.getContext().sendBroadcast(
										new Intent("define_change_orgname"));

								newName = nameInput.getText().toString().trim();

								// The request succeeded but the server flagged the name for
								// checking: the caller is notified by broadcast, yet the local
								// name is not updated and the activity closes only after the
								// dialog is confirmed, with a result set only for a light-app caller.
								if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == response.getErrorCode()) {
									resultErrorCode = 14302;

									DialogFactory.createSimpleDialog(SetNavorgNameActivity.this, null,
											defaultMsg,
											SetNavorgNameActivity.this.getString(R.string.contact_makesure),
											new MyDialogBase.ButtonClickListener() {
												@Override
												public void onButtonClick(
														View button) {
													onBackPressed();
												}

											});
									return;
								}

								// From here on the request succeeded without a name-check flag.
								Me.get().setCurrentCompanyName(
										nameInput.getText().toString().trim());

								// A Me-fragment caller gets the name saved to the local company
								// record first; finishing happens in that task's success callback,
								// and no light-app extras are added.
								if (isFromMeFragment) {
									finishWithName(nameInput.getText().toString().trim());
									return;
								} else {
									// The extra keyed "intent_old_companyName" carries the new
									// trimmed name; for example, entering " Acme " returns "Acme".
									resultErrorCode = 14300;
									Intent data = new Intent();
									data.putExtra(
											"intent_old_companyName",
											nameInput.getText().toString()
													.trim());
									if (isFromLightApp) {
										data.putExtra("result_change_name_errorcode", resultErrorCode);
										data.putExtra("result_change_name_newname", newName);
									}
									setResult(Activity.RESULT_OK, data);
									finish();
								}


							} else if (ExceptionCodeMessage.ERR_CODE_NAME_EXISTED == response.getErrorCode()) {
									String nametext = nameInput.getText().toString().trim();
									String exist = getResources().getString(R.string.enterprise_exist);

									resultErrorCode = 14301;
									DialogFactory.createTwoButtonDialog(SetNavorgNameActivity.this, null, "\"" + nametext + "\"" + exist,
											getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
										@Override
										public void onButtonClick(View button) {
											nameInput.setText("");
											nameInput.requestFocus();
										}
									}, AppUtils.getString2(R.string.act_app_details_layout_tv_customer_service_text), new MyDialogBase.ButtonClickListener() {
										@Override
										public void onButtonClick(View button) {
											showCustomerServiceDialog();
										}
									});
							} else if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == response.getErrorCode()) {
								resultErrorCode = 14302;
								DialogFactory.createSimpleDialog(SetNavorgNameActivity.this, null,
										defaultMsg,
										SetNavorgNameActivity.this.getString(R.string.contact_makesure),
										null);
							} else {
								// Every other failure code maps to 14303.
								resultErrorCode = 14303;
								DialogFactory.createSimpleDialog(SetNavorgNameActivity.this, null,
										defaultMsg,
										SetNavorgNameActivity.this.getString(R.string.contact_makesure),
										null);
							}
						}
					});
		}
	}

	/**
	 * Created in onCreate, so it exists before any submit can reach finishWithName.
	 */
	MyCompanyDataHelper companyDataHelper;

	/**
	 * With an empty name or network id it returns without saving or finishing. Otherwise the
	 * background step loads the contact by network id, sets networkName and updates it; onSuccess
	 * then sets the result and finishes, while onError only logs and the screen stays open.
	 */
	private void finishWithName(final String name) {
		final String networkId = UserPrefs.getNetworkId();

		if (StringUtils2.isEmpty(name)) {
			return;
		}
		if (StringUtils2.isEmpty(networkId)) {
			return;
		}

		TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

			@Override
			public void onSuccess(Object t) {
				Intent data = new Intent();
				data.putExtra("intent_old_companyName",
						nameInput.getText().toString().trim());
				setResult(Activity.RESULT_OK, data);
				finish();
			}

			@Override
			public void onError(Object t, AbsException e) {
				Log.d(SetNavorgNameActivity.class.getSimpleName(),
						e.getMessage());
			}

			@Override
			public void doInBackground(Object t) throws AbsException {
				CompanyContact companyContact = companyDataHelper
						.findByNetworkId(networkId);
				companyContact.networkName = name;
				companyDataHelper.update(companyContact);
			}
		});
	}

	/**
	 * Shows the hotline number; cancel resets the input for a new attempt, the dial button calls
	 * that number.
	 */
	private void showCustomerServiceDialog() {
		DialogFactory.createTwoButtonDialog(SetNavorgNameActivity.this, null, AppConfig.hotline,
				AppHelper.getString3(R.string.cancel), new MyDialogBase.ButtonClickListener() {
					@Override
					public void onButtonClick(View button) {
						nameInput.setText("");
						nameInput.requestFocus();
						return;
					}
				}, AppHelper.getString3(R.string.contact_login_checkconde_dail), new MyDialogBase.ButtonClickListener() {
					@Override
					public void onButtonClick(View button) {
						PhoneCaller.callNumber(SetNavorgNameActivity.this, AppConfig.hotline);
					}
				});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.contact_team_name);
		titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Same result rule as onBackPressed, so a light-app caller gets the code and name
				// whichever way the user leaves.
				if (isFromLightApp && nameChanged) {
					Intent data = new Intent();
					data.putExtra("result_change_name_errorcode", resultErrorCode);
					data.putExtra("result_change_name_newname", newName);
					setResult(Activity.RESULT_OK, data);
				}
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The name-check dialog's confirm button calls this, which is how that success path
		// returns 14302 to a light-app caller; other callers just finish without a result.
		if (isFromLightApp && nameChanged) {
			Intent data = new Intent();
			data.putExtra("result_change_name_errorcode", resultErrorCode);
			data.putExtra("result_change_name_newname", newName);
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.create_company_input_clear:
				nameInput.setText("");
				break;
			case R.id.input_complete:
				String nameStr = nameInput.getText().toString().trim();

				// Weighted limit: 60 CJK characters count 120 and pass, 61 count 122 and are
				// rejected.
				if (getNameLength(nameStr) > 120) {
					DialogFactory.createSimpleDialog(SetNavorgNameActivity.this, null,
							getString(R.string.create_enterprise_error_length),
							getString(R.string.contact_makesure), null);
					NBSActionInstrumentation.onClickEventExit();
					return;
				}

				submitName();
				break;
			default:
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* NBS */NBSTraceEngine.startTracing(SetNavorgNameActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setnavorg_name);

		companyDataHelper = new MyCompanyDataHelper(this);

		initActionBar(this);
		// Must precede initViews, which prefills the input from oldCompanyName.
		readIntentExtras();
		initViews();
		NBSAppInstrumentation.activityCreateEndIns();
		/* NBS */}

	/**
	 * 获取输入框的字符长度
	 */
	public int getNameLength(String value) {
		// For example, "Ab中文" counts 1 + 1 + 2 + 2 = 6, while a character such as U+0101 lies in
		// neither range and adds 0.
		int valueLength = 0;
		char[] chars = value.toCharArray();
		/* 中文及全角字符长度为2，0x00-0xFF的字符长度为1，其余字符不计 */
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c >= '\u0391' && c <= '\uffe5') {
				valueLength += 2;
			} else if (c >= '\0' && c <= '\u00ff') {
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 读取传递过来的intent参数
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		oldCompanyName = intent.getStringExtra("intent_old_companyName");
		isFromMeFragment = intent.getBooleanExtra(
				"intent_is_from_mefragment", false);
		isFromLightApp = intent.getBooleanExtra("intent_is_from_light_app", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* NBS */NBSActionInstrumentation.onKeyDownAction(keyCode,SetNavorgNameActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		/* NBS */NBSAppInstrumentation.activityRestartBeginIns(SetNavorgNameActivity.class.getName());
		super.onRestart();
		/* NBS */NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		/* NBS */NBSAppInstrumentation.activityResumeBeginIns(SetNavorgNameActivity.class.getName());
		super.onResume();
		/* NBS */NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SetNavorgNameActivity.class.getName());
		super.onStart();
		/* NBS */NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		/* NBS */NBSApplicationStateMonitor.getInstance().activityStopped(SetNavorgNameActivity.class.getName());
		super.onStop();
	}
}

/*
 * Runs a password login screen for a phone number or account name inside LoginActivity.
 * onCreateView builds the title bar, views, listeners and country-code helper in that order.
 * onViewCreated then creates a WechatAuthStartPresenter, starts it and tries to restore a stored
 * login. Text watchers keep the login button enabled only while both fields hold text, and the
 * button or the keyboard's Next action runs validation and then doLogin, which writes the
 * formatted number and password into preferences before calling the presenter. Presenter callbacks
 * save the login name or open verification screens through the shared loginExtras bundle. The
 * inherited phoneNumber field carries the number between all of these steps.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PersonStore;
import com.melvenix.android.util.PhoneFormatUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.CountryCodeHelper;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.animation.LoginAnimator;
import com.galvonex.account.login.flow.WechatAuthStartPresenter;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.utils.EventLogger;

import app.dialog.factory.DialogUtils;
import com.melvenix.android.data.prefs.GlobalPrefs;

// Phone number + password login screen
@NBSInstrumented public class PhoneLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
	private View rootView;
	private Button loginButton;
	private EditText phoneEdit;
	private View logoView;
	private RelativeLayout bottomLayout;
	private EditText passwordEdit;
	private TextView forgetPasswordText;
	private ImageView decorCircle73;
	private ImageView decorCircle60;
	private ImageView decorCircle44;
	private ImageView decorCircle67;
	private LinearLayout mainEnterRoot;
	private LinearLayout passwordLayout;
	private LinearLayout loginShowLayout;
	private ImageView passwordToggleView;
	/**
	 * Tracks which transformation is on passwordEdit; false matches the
	 * PasswordTransformationMethod set in initViews.
	 */
	private boolean passwordVisible = false;  // toggle password show/hide
	private LinearLayout accountLayout;
	private CountryCodeHelper countryHelper;
	/**
	 * Starts true and is replaced by the country-code check in onActivityCreated and
	 * onActivityResult; it decides how countryHelper formats the phone field.
	 */
	private boolean isChinaCode = true;

	/**
	 * Assigned in initTitleBar; the keyboard listener reads its buttons, so initTitleBar must run
	 * before the keyboard can appear.
	 */
	TitleBar titleBar =null;

    /**
     * Auto-login runs only when no login_user_name is saved yet and both stored values read back
     * non-empty; any failed check returns without touching the fields. It fills both fields and
     * calls doLogin directly, so the button state and validateInput are bypassed.
     */
    private void restoreSavedLogin() {
        String s = GlobalPrefs.getInstance().getString("login_user_name");
        if (!TextFormatUtil.isEmpty(s)) {
            return;
        }
        String phoneVal = readStoredValue("mos_username");
        if (TextUtils.isEmpty(phoneVal)) {
            return;
        }
        String pwdVal = readStoredValue("mos_password");
        if (TextUtils.isEmpty(pwdVal)) {
            return;
        }
        phoneEdit.setText(phoneVal);
        passwordEdit.setText(pwdVal);
        doLogin();
    }


	/**
	 * Shows the ErrorMsg_Phone extra from the launching intent in a confirm dialog; a null intent
	 * or an empty message shows nothing, and the button only dismisses.
	 */
	private void showErrorFromIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String errMsg = intent.getStringExtra("ErrorMsg_Phone");
		if (TextUtils.isEmpty(errMsg)) {
			return;
		}
		DialogUtils.showConfirmDialog(activity, errMsg, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
			}
		});

	}

	private void initViews(View view) {

		// The activity's root_view is tried first and the fragment layout second; the result is
		// used in setListeners for keyboard tracking and tap-to-hide-keyboard.
		rootView = activity.findViewById(R.id.root_view);
		if (rootView==null)
			rootView = view.findViewById(R.id.root_view);
		loginButton = (Button) view.findViewById(R.id.btn_login_next);
		phoneEdit = (EditText) view.findViewById(R.id.et_number);

		logoView = view.findViewById(R.id.view_image);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.login_bottom);
		passwordEdit = (EditText) view.findViewById(R.id.password);
		// Single line, select-all on focus, and masked by default to match passwordVisible being
		// false.
		passwordEdit.setSingleLine(true);
		passwordEdit.setSelectAllOnFocus(true);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		forgetPasswordText = (TextView) view.findViewById(R.id.trouble_logging_click);
		forgetPasswordText.setText(R.string.forget_password);
		decorCircle73 = (ImageView) view.findViewById(R.id.contact_login_circle_73);
		decorCircle60 = (ImageView) view.findViewById(R.id.contact_login_circle_60);
		decorCircle44 = (ImageView) view.findViewById(R.id.contact_login_circle_44);
		decorCircle67 = (ImageView) view.findViewById(R.id.contact_login_circle_67);
		mainEnterRoot = (LinearLayout) view.findViewById(R.id.contact_login_main_enter_root);
		passwordLayout = (LinearLayout) view.findViewById(R.id.password_layout);

		loginShowLayout = (LinearLayout) view.findViewById(R.id.login_show_lay);
		accountLayout = (LinearLayout) view.findViewById(R.id.ll_account_layout);
		accountLayout.setVisibility(View.VISIBLE);
		passwordToggleView = (ImageView) view.findViewById(R.id.psw_visiable);
		// Swaps between masked and plain text, then moves the cursor to the end so typing
		// continues after the last character, and switches the eye icon to match.
		passwordToggleView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (passwordVisible) {
					passwordVisible = false;
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordEdit.setSelection(passwordEdit.length());
					passwordToggleView.setImageResource(R.drawable.login_btn_eye_bukejian);
				} else {
					passwordVisible = true;
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordEdit.setSelection(passwordEdit.length());
					passwordToggleView.setImageResource(R.drawable.login_btn_eye_kejie);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// Sets up third-party login entries and registers PHONE as the current login type after
		// removing it from the list.
		initThirdLoginViews(false, view);
		removeLoginType(LoginType.PHONE);
		setLoginType(LoginType.PHONE);

		// Disabled until both watchers below see text in both fields.
		loginButton.setEnabled(false);

		passwordEdit.setOnEditorActionListener(this);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Enables the button only when both fields are non-empty. Lengths are untrimmed, so a
			// field holding only spaces enables it, and validateInput then rejects that input
			// after trimming.
			@Override public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					loginButton.setEnabled(false);
				} else {
					if (phoneEdit.getText().length() > 0) {
						loginButton.setEnabled(true);
					} else {
						loginButton.setEnabled(false);
					}
				}
			}
		});

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					loginButton.setEnabled(false);
				} else {
					if (passwordEdit.getText().length() > 0) {
						loginButton.setEnabled(true);
					} else {
						loginButton.setEnabled(false);
					}
				}
			}

		});

	}

	/**
	 * Trims before checking, so "   " counts as empty.
	 */
	private boolean isFieldEmpty(EditText field) {
		String inputChar = field.getText().toString().trim();
		return inputChar == null || inputChar.length() <= 0;
	}

	/**
	 * Clears the phoneNumber field first, so it holds a value only after a fully passed check. The
	 * local phoneNumber shadows the field until the final assignment. Checks run in order: empty
	 * phone (focus moves back to it), then empty password when checkPassword is set, then
	 * StringUtils2.isValid, where a false result accepts the number.
	 */
	private boolean validateInput(boolean checkPassword) {
		phoneNumber = null;

		String phoneNumber = PersonStore.getTrimmedText(phoneEdit);
		if (isFieldEmpty(phoneEdit)) {
			AppHelper.showToast(AppHelper.getString3(R.string.toast_error_phone_number_can_not_empty));
			phoneEdit.requestFocus();
			return false;
		}

		if (checkPassword && isFieldEmpty(passwordEdit)) {
			AppHelper.showToast(AppHelper.getString3(R.string.account_toast_2));
			return false;
		}

		boolean invalidPhone = StringUtils2.isValid(phoneNumber);
		if (!invalidPhone) {
			this.phoneNumber = phoneNumber;
			return true;
		}
		AppHelper.showToast(AppHelper.getString3(R.string.toast_error_phone_number_invalid));
		return false;
	}

	/**
	 * Shared entry for the login button and the editor action; doLogin runs only when validation
	 * passes.
	 */
	private void attemptLogin() {
		boolean inputValid = validateInput(true);
		if (inputValid) {
			doLogin();
		}
	}

    /**
     * Shows no message; it only saves the current phoneNumber, with AppPrefs.stripEnvPrefixes
     * applied, as login_user_name, the same key restoreSavedLogin checks.
     */
    @Override public void showError(String msg) {
        // save only
        GlobalPrefs.getInstance().putString4("login_user_name", AppPrefs.stripEnvPrefixes(phoneNumber));
    }

	/**
	 * Re-reads the phone field rather than using the value from validateInput and formats it with
	 * the selected country code. The formatted number drives the environment switch and is saved
	 * as the input, login and field login account. The password text goes into userName and
	 * SecureSettings.setUserMmid, and loginPresenter.login is called only after all of these
	 * writes.
	 */
	public void doLogin() {
		MessageTextUtils.hideKeyboard(activity);

		phoneNumber = PersonStore.getTrimmedText(phoneEdit);
		String countryCode = countryHelper.getCodeText();

		phoneNumber =  PhoneFormatUtil.formatPhone(countryCode, phoneNumber);
		UserPrefs.setCurrentInputUserName(phoneNumber);

        AppConfig.switchEnvironment(activity, phoneNumber);

		userName = passwordEdit.getText().toString();

		UserPrefs.setLoginAccount(phoneNumber);
		UserPrefs.setFieldLoginAccount(phoneNumber);
		SecureSettings.setUserMmid(userName);
		app.store.AppConfig.getInstance().setCust3gNoRaw("");

		loginPresenter.login();
	}


	/**
	 * Requires initViews to have run first, since phoneEdit, loginButton and forgetPasswordText
	 * are dereferenced here.
	 */
	protected void setListeners(View view) {
		((LoginActivity) activity).addChangeEnvironment(view.findViewById(R.id.tv_galvonex));

		phoneEdit.setOnEditorActionListener(this);
		if (rootView != null) {
			// Keyboard shown slides mainEnterRoot and both title bar buttons; keyboard hidden
			// restores their margins. Both skip when the fragment is hidden or the layout is
			// missing.
			KeyboardVisibilityObserver.getInstance().observeKeyboard(rootView, new KeyboardVisibilityObserver.KeyboardListener() {
					@Override public void onKeyboardShown(int height) {
						//	键盘已弹出
						if (mainEnterRoot == null || isHidden()) {
							return;
						}
						LoginAnimator.getInstance().slideInViews(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
					}

					@Override public void onKeyboardHidden() {
						//键盘已隐藏
						if (mainEnterRoot == null|| isHidden()) {
							return;
						}
						LoginAnimator.getInstance().resetMargins(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
					}

					@Override public void onKeyboardStable() {
						//键盘状态稳定
					}
				});

			// Tapping the background closes the soft keyboard.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					MessageTextUtils.hideKeyboard(activity);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		// Logs the click, hides the keyboard, then validates and logs in.
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				SigninEventTracker.logWithContext(activity, "点击登录");
				MessageTextUtils.hideKeyboard(activity);
				attemptLogin();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// Reuses loginExtras to open the register screen in forgot-password mode with no phone
		// number passed along, records the counter and tracking event, and slides the new screen
		// in from the right.
		forgetPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				loginExtras.putBoolean("isLoginForget", true);
				loginExtras.putString("fromWhere", "PWDERROR");
				loginExtras.putString("extra_phone_no", null);
				ActivityIntentTools.startActivityWithBundle(activity, ECRegisterRealActivity.class, loginExtras);
				EventLogger.CounterHolder.first = 4;
				SigninEventTracker.trackEvent("[G_forgot_password]login_screen_forgot_password_click");
				activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}


	/**
	 * Makes the bar transparent and full-screen with no title, and turns the left button into a
	 * language switch that opens ChangeLanguageActivity. configureAccountInput later hides that
	 * left button.
	 */
	protected void initTitleBar(View view) {
		titleBar = view
				.findViewById(R.id.titlebar);
		titleBar.setTopTitle("");
		titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
		titleBar.setTitleDividelineVisible(View.GONE);
		titleBar.setLeftBtnText(R.string.change_language_title);
		titleBar.setLeftTextSize(14.0F);
		titleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// 统计：登录-切换语言
				SigninEventTracker.trackEvent("login_screen_language_button_click");
				Intent intent = new Intent(activity, ChangeLanguageActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.hold);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		titleBar.setLeftBtnTextColor(R.color.fc2);
		titleBar.setFullScreenBar(getActivity());
		ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, true);
	}


	/**
	 * Falls back to the bound phone when phoneNumber is empty, saves the stripped value as
	 * login_user_name, broadcasts the login_succeed action and clears the stored account type.
	 */
	@Override public void onLoginSuccess() {
		if (StringUtils2.isEmpty(phoneNumber)) {
			phoneNumber = UserPrefs.getBindPhone();
		}
		GlobalPrefs.getInstance().putString4("login_user_name", AppPrefs.stripEnvPrefixes(phoneNumber));
		activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
		AppPrefs.setLoginAccountType("");
	}

	/**
	 * Opens the verification-code screen in active mode for the given email, or for phoneNumber
	 * when the email is empty, passing the active token in loginExtras.
	 */
	@Override public void onEmailBound(String email) {
		action = "active";
		if (!TextUtils.isEmpty(email)) {
			loginExtras.putString("mPhone", email);
		} else {
			loginExtras.putString("mPhone", phoneNumber);
		}
		loginExtras.putString("action", action);
		loginExtras.putString("extra_send_flag", null);
		loginExtras.putString("extra_login_activetoken", activeToken);
		ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, loginExtras);
		activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Prefills the phone field from phoneNumber when StringUtils2.isValid is false. Text
		// before the first dash becomes the country code, so "+86-13800000000" sets code "+86",
		// makes isChinaCode true and shows "13800000000". Without a dash the whole value is shown.
		if (!StringUtils2.isValid(phoneNumber)) {
			int firstDash = phoneNumber.indexOf("-");
			if (firstDash >= 0) {
				String pureNumber = phoneNumber.substring(firstDash + 1);
				String code = phoneNumber.substring(0, firstDash);
				countryHelper.setCodeText(code);
				isChinaCode = "+86".equals(countryHelper.getCodeText());
				phoneEdit.setText(pureNumber);
			} else {
				phoneEdit.setText(phoneNumber);
			}
		}

		// Applies countryName under the same StringUtils2.isValid test, then shows any error
		// passed in the launching intent.
		if (!StringUtils2.isValid(countryName)) {
			countryHelper.setCountryText(countryName);
		}
		showErrorFromIntent(activity.getIntent());
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results go straight to the superclass, so the cases below see only RESULT_OK.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		switch (requestCode) {
			// Passes the returned email on to a fresh LoginActivity task that shows
			// EmailLoginFragment.
			case 2:
				String email = data.getStringExtra("extra_email");
				loginExtras.putString("extra_email", email);
				loginExtras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
				ActivityIntentTools.startActivityFinishNewTask(activity, LoginActivity.class, loginExtras);
				activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
				break;
			// countryHelper handles this result and returns the new isChinaCode, which then
			// reformats the phone field.
			case 118:
				isChinaCode = countryHelper.onActivityResult(requestCode, resultCode, data);
				countryHelper.formatInput(phoneEdit, isChinaCode);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(PhoneLoginFragment.class.getName(), "com.galvonex.account.login.fragment.PhoneLoginFragment", container);
		View view = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
		((LoginActivity) activity).setMenuVisible(true);
		initTitleBar(view);
		initViews(view);
		setListeners(view);
		countryHelper = new CountryCodeHelper(activity);
		countryHelper.bindViews(view);
		countryHelper.setFragment(this);

		// Starts the decorative circle animation and the entrance animation for the brand text,
		// phone row, password row, login area and button.
		LoginAnimator.getInstance().animateTopCircles(decorCircle73, decorCircle60, decorCircle44, decorCircle67);

			LoginAnimator.getInstance().animateFormInNoExtra((TextView) view.findViewById(R.id.tv_galvonex), (LinearLayout) view.findViewById(R.id.fl_phone), (LinearLayout) view.findViewById(R.id.ll_pwd_root), loginShowLayout, loginButton);

		configureAccountInput(view);
		NBSFragmentSession.fragmentOnCreateViewEnd(PhoneLoginFragment.class.getName(), "com.galvonex.account.login.fragment.PhoneLoginFragment");
		return view;
	}

	/**
	 * Hides both title buttons and the bottom layout. When countryHelper exists it also hides the
	 * code chooser and turns the phone field into a plain-text account field with the
	 * mixed-account hint, so letters are accepted.
	 */
	private void configureAccountInput(View view) {
			TitleBar titleBar = (TitleBar) view.findViewById(R.id.titlebar);
			titleBar.getTopRightBtn().setVisibility(View.GONE);
			titleBar.getTopLeftBtn().setVisibility(View.GONE);

			view.findViewById(R.id.layout_login_bottom_layout).setVisibility(View.GONE);

			if (countryHelper != null) {
				countryHelper.hideChooseCode();
				phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				phoneEdit.setHint(R.string.contact_login_mix_input_account);
			}
	}

	/**
	 * Unregisters the WeChat handler when one was set.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (wechatLoginHandler != null) {
			wechatLoginHandler.unregister();
		}
	}

	/**
	 * Next from either field starts a login attempt; returning false leaves the IME's default
	 * handling in place.
	 */
	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_NEXT:
				attemptLogin();
				break;
		}
		return false;
	}

	@Override public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(PhoneLoginFragment.class.getName(), "com.galvonex.account.login.fragment.PhoneLoginFragment");
		super.onResume();

			((WechatAuthStartPresenter) loginPresenter).loginWithWechat();

		NBSFragmentSession.fragmentSessionResumeEnd(PhoneLoginFragment.class.getName(), "com.galvonex.account.login.fragment.PhoneLoginFragment");
	}

	@Override public void onStop() {
		super.onStop();
	}

	/**
	 * The presenter is created and started before restoreSavedLogin, because doLogin calls
	 * loginPresenter.login; countryHelper already exists from onCreateView.
	 */
	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loginPresenter = new WechatAuthStartPresenter(activity);
		loginPresenter.setView(this);
		loginPresenter.start();
		restoreSavedLogin();
	}

	/**
	 * Same as onEmailBound but always sends phoneNumber as mPhone to the verification-code screen.
	 */
	@Override public void onPhoneBound() {
		action = "active";
		loginExtras.putString("mPhone", phoneNumber);
		loginExtras.putString("action", action);
		loginExtras.putString("extra_send_flag", null);
		loginExtras.putString("extra_login_activetoken", activeToken);
		ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, loginExtras);
		activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}

	/**
	 * Returns null for every key, so restoreSavedLogin stops at its first stored-value check.
	 */
	private String readStoredValue(String key) {
		return null;
	}

	/**
	 * Tracing calls wrap super.onCreate, and the lifecycle methods below bracket their super calls
	 * the same way.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(PhoneLoginFragment.class.getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(PhoneLoginFragment.class.getName());
	}

	@Override public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(PhoneLoginFragment.class.getName(),isVisible());
		super.onPause();
	}

	@Override public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(PhoneLoginFragment.class.getName(), "com.galvonex.account.login.fragment.PhoneLoginFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(PhoneLoginFragment.class.getName(), "com.galvonex.account.login.fragment.PhoneLoginFragment");
	}
}

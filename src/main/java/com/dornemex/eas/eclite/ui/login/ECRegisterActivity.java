/*
 * Collects a phone number or account for registration, in either a normal or an invitation layout.
 * onCreate binds views in initLayout, wires handlers in initListener, then initViewsValue loads
 * saved login users on a background task to fill the drop-down list and drive the portrait. When
 * the inherited field from is 1, an invitation token is taken from the intent or the inherited
 * qingUrl and the inviter's details are fetched for the header. Both the Next button and the
 * keyboard Next action run validatePhoneOrCode, which stores the trimmed number in mPhone for the
 * inherited remote check. returnGetCodeOK then opens the verification code screen, putting mPhone,
 * action and from_register into the inherited extra bundle.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.domain.LoginPersonTemp;
import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.adapter.LoginPersonListAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Keyboard Next on the phone field is routed through onEditorAction, which this class implements
 * itself.
 */
public class ECRegisterActivity extends LoginReqBaseFrameActivity implements TextView.OnEditorActionListener {

	private ImageView imgUserFooter, lg_portrait;
	private EditText areaCode_txt, reg_phone_number;
	private TextView other_ways_login;
	private ListView mListView;
	private View personView;
	private RelativeLayout login_list_layout;
	private LoginUserDaoHelper mLoginUserDaoHelper;

	private LoginPersonListAdapter adapter;
	private View mInvitedTopView, mNormalTopView;
	private ImageView mInviterIv;
	private TextView mInviterTv, mInvitedNetwokTv;

	static final int OPERATION_OLD_LOGIN_SHOW = 16;
	private Button btn_login_next;
	private ProgressDialog mProgressDialog;
	private String mToken;
	private View rootView;

	/**
	 * Stays null until the background query in initLoginUserView assigns it; the adapter, the item
	 * click handler and delLoginUser all work on this same list.
	 */
	private List<LoginPersonTemp> loginUsers = null;

	/**
	 * mBgBitmap is recycled in onDestroy; mHeadBitmap is recycled in initLayout right after its
	 * rounded copy mNewHeadBitmap is made, and only the copy is shown.
	 */
	private Bitmap mBgBitmap;
	private Bitmap mHeadBitmap;
	private Bitmap mNewHeadBitmap;
	/**
	 * Holds the id returned when the inviter request is queued; it keeps -1 when no token is
	 * found.
	 */
	private int mTaskId = -1;
	/**
	 * Passed as the rounding value both to toRoundCorner and to every portrait load.
	 */
	public static final int ROUNDRADIX = 120;
	/**
	 * Set to "normal" when from is 0 or "invited" when from is 1; for any other value of from it
	 * stays null. It is sent on to the verification code screen.
	 */
	private String from_register;

	/**
	 * Handles no message types; it is only used to post the delayed keyboard hide in initListener.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	/**
	 * The extra is written under the same key that the other-login handler later copies into the
	 * bundle for LoginActivity.
	 */
	public static Intent actionFromInvitting(Context context) {

		Intent intent = new Intent(context, ECRegisterActivity.class);
		// 1 表示从邀请进入
		intent.putExtra("ACTION_EXTRA_FROM", 1);
		return intent;
	}

	public static final String FROM_REGISTER = "from_register";
	public static final String EXTRA_TOKEN = "extra_token";

	String repx = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$";
	String repx1 = "^1[3,4,5,8]\\d{9}$";

	String repe = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)？\\.)+[a-zA-Z]{2,}$";

	/**
	 * Order matters: the layout must be set before initLayout looks up views, and initViewsValue
	 * creates the DAO helper that the phone field watcher needs when the text changes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xtauth_login);
		setIsShowServerMenu(true);
		initLayout();
		initListener();
		initViewsValue();
		mActionBar.hide();

		if (from == 0) {
			mInvitedTopView.setVisibility(View.GONE);
			from_register = "normal";
		} else if (from == 1) {
			from_register = "invited";
			// A token given in the intent wins; the invitation URL is only read when no token was
			// given.
			mToken = getIntent().getStringExtra(EXTRA_TOKEN);
			if (this.qingUrl != null) {
				try {
					// Example: a qingUrl whose decoded form ends in "?token=abc" gives mToken
					// "abc". A decode or parse error is swallowed, which leaves mToken null and
					// falls through to the normal layout below.
					String url = URLDecoder.decode(qingUrl, "UTF-8");
					Uri mUri = Uri.parse(url);
					if (mToken == null) {
						this.mToken = mUri.getQueryParameter("token");
					}
				} catch (UnsupportedEncodingException e) {
				} catch (IllegalArgumentException e) {
				}
			}

			// With a token, the invited header stays and the progress dialog blocks the screen
			// until the inviter request answers.
			if (mToken != null) {
				this.isNormalStart = false;
				mNormalTopView.setVisibility(View.GONE);
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("正在获取邀请人信息，请稍候...");
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
				HttpClientKDCommonGetPacket packet = AccountBusinessPacket.getInviterUserByToken(mToken);
				mTaskId = HttpManager.getInstance().getConcurrentEngineManager()
						.putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

							@Override
							public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
								// Both callbacks dismiss the dialog first, so it closes whether
								// the request succeeds or fails.
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								if (packet.mJsonObject != null) {
									try {
										// A parse error is swallowed; the user is then read back
										// from the shared holder, and the header is filled only
										// when that value is non-null.
										InvitedParamUtil.get().setUserByToken(new UserByToken(packet.mJsonObject));
									} catch (WeiboException e) {
									}
									user = InvitedParamUtil.get().getUserByToken();
									if (user != null) {
										ImageLoaderUtils.displayImage(user.photoPath, mInviterIv, R.drawable.app_icon);
										mInviterTv.setText(user.username + "邀请你加入");
										mInvitedNetwokTv.setText(user.companyName);
									}
								}
							}

							@Override
							public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								// The toast is skipped when the activity is already closing.
								if (!isFinishing()) {
									ToastUtils.showMessage(ECRegisterActivity.this, "获取邀请人信息失败");
								}
							}
						});
			} else {
				// An invitation entry without a token behaves like a normal start: the normal
				// header is shown and the invited header is hidden.
				this.isNormalStart = true;
				mNormalTopView.setVisibility(View.VISIBLE);
				mInvitedTopView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initLayout() {

		super.initLayout();

		rootView = findViewById(R.id.root_view);
		btn_login_next = (Button) findViewById(R.id.btn_login_next);
		other_ways_login = (TextView) findViewById(R.id.other_ways_login);
		other_ways_login.setVisibility(View.INVISIBLE);
		areaCode_txt = (EditText) findViewById(R.id.areaCode_txt);
		areaCode_txt.setVisibility(View.GONE);
		reg_phone_number = (EditText) findViewById(R.id.reg_phone_number);
		reg_phone_number.requestFocus();
		imgUserFooter = (ImageView) findViewById(R.id.imgUserFooter);
		lg_portrait = (ImageView) findViewById(R.id.lg_portrait);
		// Builds the default rounded portrait from the app icon; the source is recycled only after
		// the rounded copy exists.
		mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, ROUNDRADIX);
		if (mHeadBitmap != null && !mHeadBitmap.isRecycled()) {
			mHeadBitmap.recycle();
		}
		lg_portrait.setImageBitmap(mNewHeadBitmap);

		login_list_layout = (RelativeLayout) findViewById(R.id.login_list_layout);
		// The saved-user list has its own layout, added into login_list_layout; showing or hiding
		// that container shows or hides the list.
		personView = getLayoutInflater().inflate(R.layout.loginperson_list, null);
		mListView = (ListView) personView.findViewById(R.id.loginPersonList);
		login_list_layout.addView(personView);
		mBgBitmap = ImageUtils.getBackgroundBitmap(this, R.drawable.common_img_bg_normal);
		((ImageView) findViewById(R.id.login_bg)).setImageBitmap(mBgBitmap);
		// This is the same view that the layout listener later looks up again by id.
		mNormalTopView = findViewById(R.id.menu_left_iv_user_icon);

		mInvitedTopView = findViewById(R.id.login_inviter_layout);
		mInviterIv = (ImageView) findViewById(R.id.lg_portrait_invited);
		mInviterTv = (TextView) findViewById(R.id.inviter_name);
		mInvitedNetwokTv = (TextView) findViewById(R.id.invited_network);

	}

	@Override
	protected void initListener() {

		super.initListener();
		reg_phone_number.setOnEditorActionListener(this);
		// Setting the text also fires mTextWatcher, which loads the same user's portrait again by
		// name.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				reg_phone_number.setText(loginUsers.get(position).name);
				login_list_layout.setVisibility(View.GONE);
				String fixurl = loginUsers.get(position).profile;
				fixurl += "&spec=180";
				ImageLoaderUtils.displayImage(fixurl, (ImageView) findViewById(R.id.lg_portrait), R.drawable.app_icon,
						false, ROUNDRADIX);
			}
		});

		// After the keyboard is hidden, the list toggles 100 ms later, and only when saved users
		// exist; with a null or empty list nothing changes.
		imgUserFooter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityUtils.hideInputManager(ECRegisterActivity.this);
				Handler mHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0: {
							if (loginUsers != null && loginUsers.size() > 0) {
								if (login_list_layout.getVisibility() == View.VISIBLE)
									login_list_layout.setVisibility(View.GONE);
								else
									login_list_layout.setVisibility(View.VISIBLE);
							}
							break;
						}
						default:
							break;
						}
					};
				};
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
		});

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Example: a root height of 1920 and a content height of 1100 give 820, so the
				// keyboard counts as shown. When the heights are equal the difference is 0, so it
				// counts as hidden.
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();

				if (heightDiff > 100) {
					// 大于100像素，我们可以认为键盘有弹出
					login_list_layout.setVisibility(View.GONE);
					findViewById(R.id.menu_left_iv_user_icon).setVisibility(View.INVISIBLE);
				} else if (from != 1 || isNormalStart) {

					findViewById(R.id.menu_left_iv_user_icon).setVisibility(View.VISIBLE);
				}
				// With the keyboard shown, the active header is made invisible; once it closes,
				// the header chosen by from and isNormalStart is shown again.
				if (heightDiff > 100) {
					if (from == 0 || isNormalStart) {
						mNormalTopView.setVisibility(View.INVISIBLE);
					} else if (from == 1) {
						mInvitedTopView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (from == 0 || isNormalStart) {
						mNormalTopView.setVisibility(View.VISIBLE);
					} else if (from == 1) {
						mInvitedTopView.setVisibility(View.VISIBLE);
					}
				}

			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.hideInputManager(mAct);
			}
		});

		// Hides the keyboard 100 ms after setup, even though initLayout asked for focus on the
		// phone field.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityUtils.hideInputManager(mAct);
			}
		}, 100);

		// When from is 0, it goes to the inherited EC login. When from is 1, it passes the
		// inviter, from, qingFrom and qingUrl to LoginActivity. In both cases this screen is not
		// finished.
		other_ways_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (from == 0) {
					gotoECLoginActivity();
				} else if (from == 1) {
					extra.putSerializable("inviter_user_info", user);
					extra.putInt("ACTION_EXTRA_FROM", from);
					extra.putString(ACTION_EXTRA_QINGFROM, qingFrom);
					extra.putString(ACTION_EXTRA_QINGURL, qingUrl);
					// 跳到登陆页
					ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, LoginActivity.class, extra);
					overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right,
							com.dornemex.eas.eclite.ui.R.anim.out_to_left);
				}
			}
		});

		btn_login_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validatePhoneOrCode();
			}
		});
		areaCode_txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Keeps exactly one leading "+": "86" becomes "+86", "8+6" becomes "+86", and "+8+6"
			// becomes "+86". The setText call runs this watcher again, but the new text starts
			// with "+" and has no other "+", so it ends there. The cursor is moved to the end.
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				str = str.trim();
				if (str.length() > 0) {
					if (!str.startsWith("+")) {
						// 没有加号
						if (str.indexOf("+") > -1) {
							// 中间有加号
							areaCode_txt.setText("+" + str.replace("+", ""));
							areaCode_txt.setSelection(areaCode_txt.getText().length());
						} else {
							// 没有加号
							areaCode_txt.setText("+" + str);
							areaCode_txt.setSelection(areaCode_txt.getText().length());
						}
					} else {
						if (str.substring(1).indexOf("+") > -1) {
							areaCode_txt.setText("+" + str.replace("+", ""));
							areaCode_txt.setSelection(areaCode_txt.getText().length());
						}
					}
				}
			}
		});

		// Tapping the background closes the saved-user list as well as the keyboard.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login_list_layout.setVisibility(View.GONE);
				ActivityUtils.hideInputManager(ECRegisterActivity.this);
			}
		});

		reg_phone_number.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Looks up the first saved user with exactly the typed name and loads that user's profile URL
	 * with "&spec=180" added. With no match, it loads an empty URL with the app icon as the
	 * fallback image. Blank text is ignored.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			String name = s.toString();
			boolean hasName = StringUtils.hasText(name);
			if (hasName) {
				String urlString = "";
				LoginPersonTemp lPersonTemp = mLoginUserDaoHelper.queryFirstByName(name);
				if (lPersonTemp != null) {
					urlString = lPersonTemp.profile + "&spec=180";
				}
				ImageLoaderUtils.displayImage(urlString, (ImageView) findViewById(R.id.lg_portrait), R.drawable.app_icon,
						false, ROUNDRADIX);
			}
		}
	};

	/**
	 * The DAO helper must exist before the list loads and before the phone field watcher runs.
	 */
	private void initViewsValue() {

		mLoginUserDaoHelper = new LoginUserDaoHelper();
		initLoginUserView();
	}

	/**
	 * The query runs in doTask on the task engine, and the adapter is built in onSuccess. A
	 * failure is ignored, so the footer and the list stay as the layout left them.
	 */
	private void initLoginUserView() {

		GJBaseTaskPacket<Object> task = new GJBaseTaskPacket<Object>(null) {
			@Override
			public void onSuccess(int Id, Object data) {
				checkImgUserFooter();
				adapter = new LoginPersonListAdapter(ECRegisterActivity.this, loginUsers);
				mListView.setAdapter(adapter);
			}

			@Override
			public void onFail(int Id, Object data, AbsException exception) {

			}

			@Override
			public void doTask(Object data, Context context) throws AbsException {
				loginUsers = mLoginUserDaoHelper.queryAll();
			}
		};
		TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(task, getApplicationContext());
	}

	/**
	 * A null or empty list hides both the footer icon and the list; otherwise only the footer icon
	 * is shown.
	 */
	private void checkImgUserFooter() {

		if (loginUsers == null || loginUsers.size() == 0) {
			imgUserFooter.setVisibility(View.GONE);
			login_list_layout.setVisibility(View.GONE);
		} else {
			imgUserFooter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		EContactApplication.activityResumed();
	}

	/**
	 * Example: mAreaCode "+86" and mPhone "13800000000" give "(+86)13800000000". mAreaCode holds
	 * whatever the last area code read stored.
	 */
	public String getPhoneNumber() {

		return "(" + mAreaCode + ")" + mPhone;
	}

	/**
	 * Also stores the field text in mAreaCode. The result is true only when the text is longer
	 * than one character, so "+" gives false and "+1" gives true.
	 */
	private boolean getAreaCodeLength() {

		Editable area = areaCode_txt.getText();
		mAreaCode = area.toString();

		if (!VerifyTools.isEmpty(mAreaCode)) {
			return area.length() > 1 ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * Returns "" for an empty field or for exactly "+86"; any other text is returned unchanged and
	 * also stored in mAreaCode.
	 */
	private String getAreaCode() {

		Editable area = areaCode_txt.getText();
		mAreaCode = area.toString();
		if (VerifyTools.isEmpty(mAreaCode))
			return "";
		else if ("+86".equals(mAreaCode)) {
			return "";
		}
		return mAreaCode;
	}

	/**
	 * The index must be valid for loginUsers, and the adapter must already exist, which means the
	 * list load succeeded. The row is deleted by id from storage and from the shared list, then
	 * the views refresh.
	 */
	public void delLoginUser(int i) {

		mLoginUserDaoHelper.deleteLogin(loginUsers.get(i).id);

		loginUsers.remove(i);
		checkImgUserFooter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 验证输入信息
	 */
	private boolean validate() {

		// mPhone is cleared first, so a failed check leaves no stale number for the remote check.
		boolean result = false;
		mPhone = null;
		if (isNull(reg_phone_number)) {
			AndroidUtils.toastShort("账号不能为空");
			reg_phone_number.requestFocus();
		} else {
			String phone = reg_phone_number.getText().toString().trim();
			if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(phone)) {
				mPhone = phone;
				result = true;
			} else {
				AndroidUtils.toastShort("账号不能为空");
			}
		}
		return result;
	}

	/**
	 * The text is trimmed, so input made only of spaces counts as empty.
	 */
	protected boolean isNull(EditText editText) {

		String editStr = editText.getText().toString().trim();
		if (editStr == null || editStr.length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Reuses the inherited extra bundle, so values put in earlier, such as the inviter fields, go
	 * along too; this screen stays open.
	 */
	@Override
	public void gotoECVerificationCodeActivity() {

		extra.putString("mPhone", mPhone);
		extra.putString("action", action);
		extra.putString("from_register", from_register);
		ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECVerificationCodeActivity.class, extra);
		overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right,
				com.dornemex.eas.eclite.ui.R.anim.out_to_left);
	}

	/**
	 * action is set to "register" before navigating, so the bundle carries it.
	 */
	@Override
	protected void returnGetCodeOK() {

		super.returnGetCodeOK();
		action = "register";
		gotoECVerificationCodeActivity();
	}

	/**
	 * Shows the error message after the base class has handled it.
	 */
	@Override
	protected void returnGetCodeFailed(String errorMessage) {

		super.returnGetCodeFailed(errorMessage);
		com.dornemex.eas.eclite.ui.utils.T.showShort(mAct, errorMessage);
	}

	/**
	 * Only the background bitmap is recycled here, before the base teardown.
	 */
	@Override
	protected void onDestroy() {

		if (mBgBitmap != null) {
			mBgBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Keyboard Next runs the same check as the button. Returning false leaves the keyboard's
	 * default handling in place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			validatePhoneOrCode();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shows the check failure message after the base class has handled it.
	 */
	@Override
	protected void returnPhoneNumberCheckFailed(String resultMsg) {

		super.returnPhoneNumberCheckFailed(resultMsg);
		com.dornemex.eas.eclite.ui.utils.T.showShort(mAct, resultMsg);
	}

	/**
	 * 检查手机号码或验证码是否有效
	 */
	public void validatePhoneOrCode() {

		// The remote check is inherited; here it starts only when validate has stored a non-blank,
		// trimmed mPhone.
		if (validate()) {
			remotePhoneNumberCheck(mPhone);
		}
	}
}

/*
 * Shows the signed-in user's own settings screen and lets the user change their avatar, display
 * name and department, and bind a phone number or email. onCreate binds the views and fills them
 * from cached data in Me and UserPrefs, then requests a fresh profile from the server and
 * registers click handlers; onResume refreshes the portrait, name and draft count. Each change
 * starts a child activity or dialog, and its result comes back through onActivityResult, keyed by
 * request code, or through an HTTP callback. Those paths then write the new value to the view,
 * UserPrefs, Me, AppSPConfigModule and the PersonDetail cache. The field file is the shared
 * working image for the camera, gallery and crop steps, and strRanName carries a pending name from
 * the dialog through validation to the upload callbacks.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmailBindActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.activity.StatusDraftActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melvenix.android.network.HttpParameters;

import org.json.JSONObject;

/**
 * 我的设置页面
 * 
 */
public class SettingFragment extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Portrait view, loaded in initUserInfo and reloaded after a successful avatar upload, each
	 * time with "&spec=180" appended to the profile image URL.
	 */
	private ImageView mUserImageView;

	/**
	 * Current user from UserPrefs; initDatas needs its id to request the profile, and the avatar
	 * and name callbacks replace it with the server's reply.
	 */
	private User user;

	LinearLayout status_layout;
	LinearLayout friend_layout;
	LinearLayout follow_layout;
	LinearLayout topic_layout;
	LinearLayout favourite_layout;
	LinearLayout edit_layout;
	LinearLayout update_profile_layout;
	LinearLayout draft_layout;
	private LinearLayout header_user_layout;
	private TextView wg_username, wg_username1, wg_description;
	private TextView wg_follower, wg_friend, wg_status, wg_topic, wg_favourite,
			wg_post;
	private TextView wg_draft;
	private TextView tvTipsDraft;
	/**
	 * Name-entry dialog, built on first use in showUpdateTitleDialog and then reused, so mEditText
	 * stays attached to this single dialog.
	 */
	AlertDialog dialog;

	private StatusDraftHelper draftHelper;
	/**
	 * Set from the draft table in initUserInfo; it starts at 0, so the draft row opens even before
	 * the first count is taken.
	 */
	private int draft_count = 0;

	// 我的部门
	private TextView tvDepartment;
	private ImageView ivDepartmentRight;
	private View layoutDepartment;
	// 绑定邮箱
	private TextView tvBindEmail;
	private ImageView ivBindEmailRight;
	private View layoutBindEmail;
	// 绑定手机号
	private TextView tvBindMobile;
	private ImageView ivBindMobileRight;
	private View layoutBindMobile;

	/**
	 * Shows Me.get().jobTitle, or an empty string when the title is empty.
	 */
	private TextView mUserJobpostTv;

	/**
	 * Sent under EXTRA_FROM_STRING when gotoSetDept opens DepartmentSelectActivity.
	 */
	public static final int EXTRA_FROM = 25;

	public static final String EXTRA_DEPARTMENT = "extra_department";
	/**
	 * Extra keys used with the department picker; EXTRA_DEPARTMENT carries the department text
	 * currently shown.
	 */
	public static final String EXTRA_FROM_STRING = "extra_from";

	// 地址变量uri
	private Uri uri = null;

	// 图片文件
	File file;
	// 请求码
	private final int requestcode_getPhoto = 0, requestcode_takePhoto = 1,
			requestcode_cutPhoto = 2, requestcode_setDepartment = 3;

	/**
	 * Created in code rather than taken from the layout and used as the name dialog's content
	 * view; its text is reset to the current name each time the dialog opens.
	 */
	private EditText mEditText;
	// 修改的用户名
	protected String strRanName = "";
	/**
	 * Created lazily on the first call to saveLoginUser.
	 */
	private LoginUserDaoHelper mLoginUserDaoHelper;

	/**
	 * Latest profile parsed from the server in initDatas; onClick reads the counts it passes to
	 * gotoMyInfo from here and uses 0 while it is still null.
	 */
	private User mData;
	/**
	 * Shared by the avatar and name uploads: each upload creates a new dialog here and its
	 * callbacks dismiss whichever one the field holds.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Its getSupportNotMobile() value "1" turns off phone binding: initEvent skips the click
	 * listener and loadLocalDatas hides the arrow.
	 */
	private ShellContextParamsModule shellContext = ShellContextParamsModule
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo working file after the activity is recreated, so that a camera or
		// crop result arriving afterwards still finds the path saved by onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
			file = new File(savedInstanceState.getString("photo_file_path"));
		}
		setContentView(R.layout.setting);
		// findViews must run before initValue and initEvent, which both dereference the view
		// fields it assigns.
		findViews();
		initValue();
		initEvent();
		// Runs last, because the scheme actions use loaded views; gotoSetDept, for example, reads
		// tvDepartment.
		handlerIntent(getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored completely,
		// including the super call.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == requestcode_getPhoto) {
					// resultCode was already checked against RESULT_OK above, so this inner
					// test is always true.
					if (resultCode == Activity.RESULT_OK) { // picked from content
						// The gallery image stays at its content Uri, and createFilePhoto points
						// file at a fresh empty file that the crop activity writes into.
						createFilePhoto();
						uri = data.getData();
						Intent intent = Utils.cameraCrop(
								getApplicationContext(), file, uri, false);
						startActivityForResult(intent, requestcode_cutPhoto);
					}
				} else if (requestCode == requestcode_takePhoto) {
					if (resultCode == Activity.RESULT_OK) { // taken from capture
						// The camera wrote into file (created in getPicFromCapture). Its
						// orientation is fixed first, and then it is moved to "<path>.tmp" to
						// become the crop source while createFilePhoto makes a new crop target;
						// for example, a capture at ".../a.jpg" is cropped from ".../a.jpg.tmp".
						rotatePicAndSave(file);
						File filebg = new File(file.getAbsolutePath() + ".tmp");
						file.renameTo(filebg);
						createFilePhoto();
						Intent intent = Utils.cameraCrop(
								getApplicationContext(), file,
								Uri.fromFile(filebg), true);
						startActivityForResult(intent, requestcode_cutPhoto);
					}
				} else if (requestCode == requestcode_cutPhoto) {
					// file is the crop destination set by createFilePhoto; its path is kept across
					// a recreation in onSaveInstanceState.
					if (resultCode == Activity.RESULT_OK && file != null) { // save user image
						saveUserIcon();
					}
				} else if (108 == requestCode) {
					if (resultCode == RESULT_OK && null != data) {
						 String mobileNo = data
								.getStringExtra("MobileBindPhoneNumber");
						 tvBindMobile.setText(mobileNo);
					}
				} else if (402 == requestCode) {
					if (RESULT_OK == resultCode && null != data) {
						String emailAccount = data
								.getStringExtra("EmailBindAccount");
						layoutBindEmail.setEnabled(false);
						tvBindEmail.setText(emailAccount);
						ivBindEmailRight.setVisibility(View.INVISIBLE);
					}
				} else if (requestcode_setDepartment == requestCode) {
					// The picker returns three values: department_names goes to the server as
					// longName, department_name is what gets shown and stored locally, and
					// department_id is stored as the org id only when it is not blank.
					final String newDep = data
							.getStringExtra("department_names");
					final String dep = data
							.getStringExtra("department_name");
					final String orgId = data
							.getStringExtra("department_id");

					SettingDepartmentRequest request = new SettingDepartmentRequest();
					request.setOpenId(Me.get().oId);
					// A 16-character random nonce is attached to the request together with the
					// user's open id and eid.
					String randString = Utils.randomNString(16);
					request.eid = Me.get().open_eid;
					request.nonce = randString;
					request.longName = newDep;

					NetInterface.doHttpRemote(this, request,
							new SettingDepartmentResponse(),
							new AsynCallback<Response>() {

								@Override
								public void callback(Response r) {
									// Nothing changes locally unless the server accepts the change
									// and the activity is still alive; a rejection is not reported
									// to the user.
									if (isFinishing() || !r.isOk()) {
										return;
									}
									// The new department is written to every place the app reads
									// it from: this view, UserPrefs, Me, the "xt_me_department"
									// config key and the cached PersonDetail of the current user.
									tvDepartment.setText(dep);
									UserPrefs.setDepartment(dep);
									Me.get().setDepartment(dep);
									if (!StringUtils.isBlank(orgId)) {
										Me.get().setOrgId(orgId);
									}
									AppSPConfigModule.getInstance()
											.putString("xt_me_department",
													dep);
									PersonDetail mySelf = Cache
											.getPersonDetail(Me.get().id);
									if (mySelf != null) {
										mySelf.department = dep;
										Cache.updatePersonCache(mySelf);
									}
									ToastUtils.showMessage(
											SettingFragment.this, "修改部门成功");
									TrackUtil.traceEvent(SettingFragment.this,
											"settings_personal_department_ok");
								}
							});
				}
				// This sits inside the try, so it runs only when no branch above threw; the catch
				// below drops any such exception.
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
			}
		}
		return;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the path of the current working image so that onCreate can rebuild file if the
		// activity is recreated while the camera or crop activity is on top.
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("photo_file_path", file.getAbsolutePath());
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the portrait, name and draft badge reflect
		// changes made in child activities, such as saved or deleted drafts.
		initUserInfo();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Sets the title to "Personal settings" and hides the right-hand title-bar button.
		mTitleBar.setTopTitle("个人设置");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	/**
	 * Binds every widget from R.layout.setting; ivUserNameRight is declared further down in the
	 * class.
	 */
	private void findViews() {

		follow_layout = (LinearLayout) findViewById(R.id.layout_follow);
		friend_layout = (LinearLayout) findViewById(R.id.layout_friend);
		topic_layout = (LinearLayout) findViewById(R.id.layout_topic);
		favourite_layout = (LinearLayout) findViewById(R.id.layout_favourite);
		status_layout = (LinearLayout) findViewById(R.id.layout_status);
		draft_layout = (LinearLayout) findViewById(R.id.layout_draft);
		update_profile_layout = (LinearLayout) findViewById(R.id.layout_update_profile);
		edit_layout = (LinearLayout) findViewById(R.id.layout_user);
		layoutBindMobile = findViewById(R.id.layout_bind_mobile);
		layoutBindEmail = findViewById(R.id.layout_bind_email);
		layoutDepartment = findViewById(R.id.layout_set_department);
		tvBindMobile = (TextView) findViewById(R.id.tv_bind_mobile);
		tvBindEmail = (TextView) findViewById(R.id.tv_bind_email);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		ivBindMobileRight = (ImageView) findViewById(R.id.iv_bind_mobile_right);
		ivBindEmailRight = (ImageView) findViewById(R.id.iv_bind_email_right);
		ivUserNameRight = (ImageView) findViewById(R.id.iv_username_right);
		ivDepartmentRight = (ImageView) findViewById(R.id.iv_department_right);
		wg_follower = (TextView) findViewById(R.id.tv_follow_count);
		wg_friend = (TextView) findViewById(R.id.tv_friend_count);
		wg_status = (TextView) findViewById(R.id.tv_status_count);
		tvTipsDraft = (TextView) findViewById(R.id.tv_tips_draft);
		wg_draft = (TextView) findViewById(R.id.tv_draft_count);
		wg_topic = (TextView) findViewById(R.id.tv_topic_count);
		wg_favourite = (TextView) findViewById(R.id.tv_favourite_count);
		wg_username1 = (TextView) findViewById(R.id.tv_username1);
		// Built here, not inflated, because it becomes the content view of the name dialog.
		mEditText = new EditText(this);
		mUserJobpostTv = (TextView) findViewById(R.id.tv_jobpost);
		mUserImageView = (ImageView) findViewById(R.id.user_portrait_iv);
	}

	/**
	 * Routes the rows to onClick. When getSupportNotMobile() is "1", the phone row gets no
	 * listener, so tapping it does nothing.
	 */
	private void initEvent() {
		follow_layout.setOnClickListener(this);
		friend_layout.setOnClickListener(this);
		status_layout.setOnClickListener(this);
		topic_layout.setOnClickListener(this);
		favourite_layout.setOnClickListener(this);
		edit_layout.setOnClickListener(this);
		update_profile_layout.setOnClickListener(this);
		draft_layout.setOnClickListener(this);
		layoutBindEmail.setOnClickListener(this);
		if (!shellContext.getSupportNotMobile().equals("1")) {
			layoutBindMobile.setOnClickListener(this);
		}
	}

	private void initValue() {
		// Department falls back to "unknown" when empty, and job title falls back to an empty
		// string; the server data is then loaded by initDatas.
		wg_username1.setText(Me.get().name);
		if (!Utils.isEmptyString(Me.get().department))
			tvDepartment.setText(Me.get().department);
		else
			tvDepartment.setText("未知");
		if (!Utils.isEmptyString(Me.get().jobTitle))
			mUserJobpostTv.setText(Me.get().jobTitle);
		else
			mUserJobpostTv.setText("");
		initDatas();
	}

	private void initDatas() {
		// Cached counters and bindings are shown first, so the screen has values before the
		// network request below returns.
		loadLocalDatas();
		if (user == null) {
			user = UserPrefs.getUser();
		}
		// Without a stored user or user id, no profile request is made and only the cached values
		// stay on screen.
		if (null == user || null == user.getId()) {
			return;
		}
		// Requests this user's profile through the shared concurrent HTTP engine.
		HttpClientKDCommonGetPacket packet = AccountBusinessPacket
				.showUser(user.getId());
		HttpManager.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						this,
						new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonGetPacket packet) {
								// On success the JSON is parsed into a User, shown through
								// loadDatas and cached through saveDatas; a parse error is only
								// logged, and the screen keeps its cached values.
								JSONObject json = packet.mJsonObject;
								try {
									mData = new User(json);
									if (mData != null) {
										loadDatas(mData);
										saveDatas(mData);
									}
								} catch (WeiboException e) {
									e.printStackTrace();
								}
							}

							// A failed request leaves the cached values from loadLocalDatas on
							// screen.
							@Override
							public void onFail(int Id,
									HttpClientKDCommonGetPacket packet,
									AbsException exception) {

							}
						});

	}

	/**
	 * Each count is clamped at zero, so a count of -1 shows "0". The friends count goes to
	 * wg_follower and the followers count to wg_friend, the same pairing that saveDatas and
	 * loadLocalDatas use.
	 */
	private void loadDatas(User user) {
		wg_follower.setText(""
				+ (user.getFriendsCount() > 0 ? user.getFriendsCount() : 0));
		wg_friend.setText(""
				+ (user.getFollowersCount() > 0 ? user.getFollowersCount() : 0));
		wg_status.setText(""
				+ (user.getStatusesCount() > 0 ? user.getStatusesCount() : 0));
		wg_topic.setText(""
				+ (user.getTopicCount() > 0 ? user.getTopicCount() : 0));
		wg_favourite
				.setText(""
						+ (user.getFavouritesCount() > 0 ? user
								.getFavouritesCount() : 0));
	}

	private void setIsIntergrationMode() {
		// Invitation mode "2" locks the department and name rows and hides their arrows;
		// gotoSetName checks the same value and shows an alert instead.
		if ("2".equals(ShellSPConfigModule.getInstance().getInvitation())) {
			layoutDepartment.setEnabled(false);// 部门
			ivDepartmentRight.setVisibility(View.INVISIBLE);// 部门
			edit_layout.setEnabled(false);// 名称
			ivUserNameRight.setVisibility(View.INVISIBLE);// 名称
		}
	}

	/**
	 * Fills the counters and binding rows from UserPrefs only, without network access; it runs at
	 * the start of every initDatas call.
	 */
	private void loadLocalDatas() {
		wg_follower.setText(UserPrefs.getFollow_count() + "");
		wg_friend.setText(UserPrefs.getFriend_count() + "");
		wg_status.setText(UserPrefs.getStatus_count() + "");
		wg_topic.setText(UserPrefs.getTopic_count() + "");
		wg_favourite.setText(UserPrefs.getFavourite_count() + "");
		String bindPhone = UserPrefs.getBindPhone();
		// An empty bound phone shows "not bound".
		if (VerifyTools.isEmpty(bindPhone)) {
			tvBindMobile.setText("未绑定");
		} else {
			tvBindMobile.setText(bindPhone);
		}
		if (shellContext.getSupportNotMobile().equals("1")) {
			ivBindMobileRight.setVisibility(View.INVISIBLE);
		}

		String bindEmail = UserPrefs.getBindEmail();
		// The email row stays clickable only while no email is bound; its arrow is hidden in both
		// cases.
		if (VerifyTools.isEmpty(bindEmail)) {
			layoutBindEmail.setEnabled(true);
			tvBindEmail.setText("未绑定");
			ivBindEmailRight.setVisibility(View.INVISIBLE);
		} else {
			layoutBindEmail.setEnabled(false);
			tvBindEmail.setText(bindEmail);
			ivBindEmailRight.setVisibility(View.INVISIBLE);
		}
		// Runs after the bindings are filled, so the invitation-mode locks on name and department
		// are applied on every refresh.
		setIsIntergrationMode();
	}

	private void saveDatas(User user) {
		// Stores the counts in the same crossed pairing as loadDatas, so loadLocalDatas later
		// shows each value in the same view; department and job title are cached as well.
		UserPrefs.setFriend_count(user.getFollowersCount());
		UserPrefs.setFollow_count(user.getFriendsCount());
		UserPrefs.setStatus_count(user.getStatusesCount());
		UserPrefs.setTopic_count(user.getTopicCount());
		UserPrefs.setFavourite_count(user.getFavouritesCount());
		UserPrefs.setDepartment(user.department);
		UserPrefs.setJobTitle(user.job_title);
	}

	/**
	 * 处理外部的Scheme
	 * 
	 * @param intent
	 */
	private void handlerIntent(Intent intent) {
		// Scheme links arrive as the intent's data Uri; without one the screen just opens
		// normally.
		if (null == intent) {
			return;
		}
		Uri schemeUri = intent.getData();
		if (null == schemeUri) {
			return;
		}
		// Only the functions "avatar", "dept", "phone" and "username" trigger an action; any other
		// value is ignored.
		String func = SchemeUtil.getSchemeFunc(schemeUri);

		if ("avatar".equals(func)) {// 设置头像
			gotoSetAvatar();
		} else if ("dept".equals(func)) {// 设置部门
			gotoSetDept();
		} else if ("phone".equals(func)) {// 绑定手机
			gotoBindPhone();
		} else if ("username".equals(func)) {// 设置用户名
			gotoSetName();
		}
	}

	private void gotoBindPhone() {
		String bindPhone = UserPrefs.getBindPhone();
		// With no bound phone, the input screen opens with MobileBindFromWhere 0; otherwise the
		// replace screen opens with the current number. Both use request code 108, which
		// onActivityResult handles.
		if (VerifyTools.isEmpty(bindPhone)) {
			Intent intent = new Intent(this, MobileBindInputActivity.class);
			intent.putExtra("MobileBindFromWhere", 0);
			startActivityForResult(intent, 108);
		} else {
			Intent intent = new Intent(this, MobileBindReplacePhoneActivity.class);
			intent.putExtra("MobileBindPhoneNumber", bindPhone);
			startActivityForResult(intent,
					108);

		}
	}

	/**
	 * 跳转到部门界面
	 */
	private void gotoSetDept() {
		// In integration mode only an alert is shown and the department picker never opens.
		if (ActivityIntentTools.isIntergrationMode()) {// 集成模式不支持修改
			DialogFactory.showAlert(this, "温馨提示",
					"该工作圈由管理员设置为后台维护，不支持移动端修改部门操作", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null);
		} else {
			// Passes the caller marker and the department text currently shown; the picked result
			// comes back under requestcode_setDepartment.
			Intent intentDep = new Intent(this, DepartmentSelectActivity.class);
			intentDep.putExtra(EXTRA_FROM_STRING, EXTRA_FROM);
			intentDep.putExtra(EXTRA_DEPARTMENT, tvDepartment.getText()
					.toString());
			startActivityForResult(intentDep, requestcode_setDepartment);
			TrackUtil.traceEvent(this, "settings_personal_department_open");
		}
	}

	/**
	 * 跳转到设置头像界面
	 */
	private void gotoSetAvatar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] menu = { "拍照", "选择照片", "取消" };
		// Item 0 takes a photo and item 1 picks one from the gallery; item 2 ("cancel") has no
		// case, so the dialog simply closes.
		builder.setTitle("请您选择要进行的操作")
				.setItems(menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPicFromCapture();
							break;
						case 1:
							getPicFromContent();
							break;
						}
					}
				});
		builder.create().show();
		TrackUtil.traceEvent(this, "settings_personal_headpicture");
	}

	/**
	 * 跳转到设置名称界面
	 */
	private void gotoSetName() {
		// The same invitation-mode "2" check as setIsIntergrationMode, so the name can't be edited
		// from a scheme link either.
		if ("2".equals(ShellSPConfigModule.getInstance().getInvitation())) {
			DialogFactory.showAlert(this, "温馨提示",
					"该工作圈由管理员设置为后台维护，不支持移动端修改名称操作", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null);
		} else {
			showUpdateTitleDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// 绑定手机、绑定邮箱、部门之外的入口需要先连接微博
		switch (v.getId()) {
		case R.id.layout_bind_mobile:
		case R.id.layout_bind_email:
		case R.id.layout_set_department:
			break;
		default:
			if (!RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this,
					true)) {
				return;
			}
			break;
		}
		switch (v.getId()) {
		case R.id.layout_friend:
			// Position codes passed to gotoMyInfo: 0 follow, 1 friend, 2 status, 3 topic, 4
			// favourite; counts come from mData, or 0 before the profile has loaded.
			gotoMyInfo(1, mData != null ? mData.getFollowersCount() : 0);
			break;
		case R.id.layout_status:
			gotoMyInfo(2, mData != null ? mData.getStatusesCount() : 0);
			break;

		case R.id.layout_update_profile:
			gotoSetAvatar();
			break;
		case R.id.layout_user:
			gotoSetName();
			break;
		case R.id.layout_bind_mobile:
			gotoBindPhone();
			break;
		case R.id.layout_bind_email: {
			// The binding screen opens only while no email is bound, but the tracking event is
			// sent on every tap.
			String bindEmail = UserPrefs.getBindEmail();
			if (VerifyTools.isEmpty(bindEmail)) {
				Intent intent = new Intent(this, EmailBindActivity.class);
				intent.putExtra("EmailBindFromWhere", 101);
				startActivityForResult(intent, 402);
			}
			TrackUtil.traceEvent(this, "settings_personals_email_open");
		}
			break;
		case R.id.layout_set_department:
			gotoSetDept();
			break;
		case R.id.layout_draft:
			// Opens the draft list whenever the count is not negative, including when it is zero.
			if (draft_count >= 0)
				ActivityIntentTools.gotoActivityNotFinish(this,
						StatusDraftActivity.class);
			break;
		case R.id.layout_follow:
			gotoMyInfo(0, mData != null ? mData.getFriendsCount() : 0);
			break;
		case R.id.layout_topic:
			gotoMyInfo(3, mData != null ? mData.getTopicCount() : 0);
			break;
		case R.id.layout_favourite:
			gotoMyInfo(4, mData != null ? mData.getFavouritesCount() : 0);
			break;
		}
	}

	private void gotoMyInfo(int position, int count) {
		// Checks the connection again, then opens MyInfoFragment with the tab position; the
		// "count" extra carries the text of the favourite counter.
		if (RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
			if (count >= 0) {
				Intent intent = new Intent();
				intent.setClass(this, MyInfoFragment.class);
				intent.putExtra("position", position);
				intent.putExtra("count", wg_favourite.getText().toString());
				startActivity(intent);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initUserInfo() {
		String portraitUrl = "";

		// Reloads the user from UserPrefs each time, so a portrait URL saved by updateUserIcon is
		// picked up here.
		user = UserPrefs.getUser();
		draftHelper = new StatusDraftHelper();

		portraitUrl = user.profileImageUrl + "&spec=180";

		ImageLoaderUtils.displayImage(portraitUrl, mUserImageView,
				R.drawable.common_img_userpic_normal, false, 10);

		wg_username1.setText(Me.get().name);

		// Also feeds the draft-row check in onClick; negative results are shown as 0.
		draft_count = draftHelper.queryCount();
		wg_draft.setText(""
				+ (draft_count > 0 ? draft_count : 0));
		// 有草稿时，底部绑定草稿，显示小圆点。
		BadgeView badgeView = ActivityUtils.getBadgeView(tvTipsDraft);
		// The red dot is drawn only when getBadgeView returns a view; the drafts are then counted
		// a second time to choose between showing the dot and clearing it.
		if (badgeView != null) {
			StatusDraftHelper draftHelper = new StatusDraftHelper();
			int draftCount = draftHelper.queryCount();
			if (draftCount > 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.common_img_new_dot_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight()); // 设置边界
				tvTipsDraft.setCompoundDrawables(null, null, drawable, null);
			} else {
				tvTipsDraft.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * Arrow beside the name row, bound in findViews and hidden by setIsIntergrationMode.
	 */
	private ImageView ivUserNameRight;

	/**
	 * 显示更改标题Dialog
	 */
	private void showUpdateTitleDialog() {
		// Seeds the editor with the currently shown name, trimmed; the dialog itself is created
		// only on the first call.
		strRanName = wg_username1.getText().toString().trim();
		mEditText.setText(strRanName);
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("请输入用户名")
					.setView(mEditText)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									strRanName = mEditText.getText().toString()
											.trim();

									dialog.dismiss();
									ActivityUtils
											.hideInputManager(SettingFragment.this);
									// An empty entry shows the invalid-name alert, an unchanged
									// name sends nothing, and any other entry goes through
									// saveUserName's checks.
									if (Utils.isEmptyString(strRanName)) {
										showUserNameInvalidDialog();
									} else if (!wg_username1.getText()
											.toString().equals(strRanName)) {
										saveUserName();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityUtils
											.hideInputManager(SettingFragment.this);
									dialog.dismiss();
								}
							}).create();
		}
		dialog.show();
	}

	/**
	 * 显示用户名不合法提示框。
	 */
	private void showUserNameInvalidDialog() {
		// Both buttons only close the alert; the user has to reopen the name dialog to try again.
		DialogFactory.showAlert(this, "提示", "请输入正确的用户名。",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});
	}

	// 上传用户名
	private void saveUserName() {
		// strRanName is already trimmed, so a space found at index above zero means an interior
		// space. The length must then be between 2 and 10 getNumLeftStr units, and every character
		// must be in U+4E00–U+9FBF, a word character or a dot. For example, "ab" scores 1 and is
		// rejected as too short, while "abcd" scores 2 and passes.
		if (strRanName.indexOf(" ") > 0) {
			ToastUtils.showMessage(this, "用户名不能包含空格", 1);
		} else if ((getNumLeftStr(strRanName) >= 2)
				&& (getNumLeftStr(strRanName) <= 10)) {
			Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF\\w.]+");
			Matcher matcher = pattern.matcher(strRanName);
			if (matcher.matches()) {
				TrackUtil.traceEvent(this, "settings_personal_name");
				updateUserName(strRanName);
			} else {
				ToastUtils.showMessage(this,
						"用户名只允许中英文、数字、下划线（_）和点号（.）", 1);
			}
		} else if (getNumLeftStr(strRanName) < 2) {
			ToastUtils.showMessage(this, "用户名不能少于4个英文字母或2个汉字", 1);
		} else {
			ToastUtils.showMessage(this, "用户名不能多于20个英文字母或10个汉字", 1);
		}
	}

	// 保存更改后的用户头像
	private void saveUserIcon() {
		// file is the crop output set by createFilePhoto; a null file uploads nothing.
		if (file != null) {
			updateUserIcon(file);
		}
	}

	private void saveLoginUser(User user) {
		if (mLoginUserDaoHelper == null) {
			mLoginUserDaoHelper = new LoginUserDaoHelper();
		}
		// Updates the stored login record for this user id with the new portrait URL.
		mLoginUserDaoHelper.updateLogin(user.id, user.profileImageUrl);
	}

	/**
	 * 从相册 获取图片
	 */
	private void getPicFromContent() {
		Intent intent = Utils.getPicFromSDCard(this);
		// Utils.getPicFromSDCard may return null, and in that case nothing opens.
		if (intent != null)
			startActivityForResult(intent, requestcode_getPhoto);
	}

	/**
	 * 返回截取字符串长度。
	 */
	protected int getNumLeftStr(String content) {
		// Counts length in units of one Chinese character. Characters that take 2 bytes in GBK
		// count 1 each, and other characters count half, rounded down. For example, "张三a" has 5
		// GBK bytes and 3 characters, so it gives chNum 2, charNum 1 and a total of 2. Null gives
		// 0.
		int leftCount = 0;
		if (content != null) {
			String s = content.trim();
			int chNum = 0;
			int charNumCount = 0;
			int y = 0;
			// 获取汉字个数。
			try {
				chNum = s.getBytes("GBK").length - s.length();
				// 获取字母和数字个数。
				int charNum = s.length() - chNum;
				if (charNum > 0) {
					y = charNum % 2 == 1 ? 1 : 0;
					// 获取字母加数字可以共有几个汉字。
					charNumCount = charNum % 2 == 1 ? charNum / 2 + charNum % 2
							- 1 : charNum / 2 + charNum % 2;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			leftCount = chNum + charNumCount;
			// 当有10个汉字和奇数字母时，理论上应该是剩余11个汉字。
			if (leftCount == 10 && y > 0) {
				// For 10 Chinese characters plus one letter the raw total is 10 (chNum 10,
				// charNumCount 0), so it is forced to 21 to fail saveUserName's upper bound of 10.
				leftCount = 21;
			}
		}
		return leftCount;
	}

	/**
	 * 调用摄像头
	 */
	private void getPicFromCapture() {
		// The file is created before the camera starts, so the capture writes into a known path
		// that onSaveInstanceState can keep.
		createFilePhoto();
		StatusNewActivity.openCameraCapture(this, requestcode_takePhoto, file);
	}

	/**
	 * 将文件旋转
	 * 
	 * @param file
	 */
	private void rotatePicAndSave(File file) {
		if (file != null) {
			String imagePath = file.getAbsolutePath();
			// For example, an EXIF angle of 90 makes the bitmap rotate by 90 and overwrite the
			// file as JPEG at quality 100, and the stored angle is then reset to 0 so the crop
			// step sees an upright image. An angle of 0 or 360 leaves the file untouched.
			int degree = ImageUtils.readPictureDegree(imagePath);
			// 角度360为原始图片，不需要处理，其他的角度时需要进行处理
			if (degree % 360 != 0) {
				Bitmap mBitmap = ImageUtils.getSuitableBigBitmap(this,
						imagePath);
				mBitmap = ImageUtils.rotate(degree, mBitmap);
				try {
					FileOutputStream outputStream = new FileOutputStream(file);
					if (mBitmap != null
							&& mBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, outputStream)) {
						ImageUtils.savePictureDegree(imagePath, 0);
					}
					outputStream.flush();
					outputStream.close();
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				// The bitmap is recycled whether or not the write succeeded.
				if (mBitmap != null) {
					mBitmap.recycle();
				}

			}
		}
	}

	// 创建图片文件
	public void createFilePhoto() {
		// A new name from Utils.getPhotoFileName under FileUtils.IMAGE_PATH; any existing file
		// with that name is deleted and an empty one created. A creation failure is only logged,
		// and file still points at the path.
		file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());

		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户头像
	 * 
	 * @param file 图片文件
	 */
	public void updateUserIcon(final File file) {
		// A progress dialog blocks outside taps while the cropped file uploads as an "image/jpeg"
		// file parameter.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交用户头像信息,请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		HttpParameters.FileParameter fParam = new HttpParameters.FileParameter();
		fParam.path = file.getAbsolutePath();
		fParam.fileType = "image/jpeg";
		HttpClientKDCommonPostPacket packet = AccountBusinessPacket
				.updateProfileImage(fParam);
		HttpManager.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						this,
						new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonPostPacket packet) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();
								try {
									// On success the returned user is stored in UserPrefs and the
									// login record, the local file is renamed to the new URL's
									// MD5, and the portrait is reloaded. The URL is then pushed to
									// Me and the cached PersonDetail. If the reply can't be
									// parsed, only a failure toast is shown.
									user = new User(packet.mJsonObject);
									UserPrefs.setUser(user);
									saveLoginUser(user);
									String portraitUrl = user.profileImageUrl
											+ "&spec=180";
									copyFile(user.profileImageUrl, file);// 按头像地址重命名本地图片
									ImageLoaderUtils
											.displayImage(
													portraitUrl,
													mUserImageView,
													R.drawable.common_img_userpic_normal,
													false, 10);

									Me.get().photoUrl = user.profileImageUrl;
									Me.putPhotoUrl(Me.get().photoUrl);
									PersonDetail person = Cache
											.getPersonDetail(Me.get().id);
									if (person != null) {
										person.photoUrl = user.profileImageUrl;
										Cache.updatePersonCache(person);
									}
								} catch (WeiboException e) {
									ToastUtils.showMessage(SettingFragment.this,
											"修改信息失败", Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonPostPacket packet,
									AbsException exception) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();
								ToastUtils.showMessage(SettingFragment.this,
										"修改信息失败", Toast.LENGTH_SHORT);
							}
						});
	}

	// 更换图片名称
	private void copyFile(String profileImageUrl, File file) {
		// Renames rather than copies: the file moves to IMAGE_PATH under the MD5 hash of the
		// profile image URL, and the old path no longer exists afterwards.
		String md5Hash = FileUtils.getMD5Hash(profileImageUrl);
		File nFile = new File(FileUtils.IMAGE_PATH, md5Hash);
		file.renameTo(nFile);
	}

	/**
	 * 更新用户名
	 * 
	 * @param userName
	 */
	public void updateUserName(final String userName) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交用户信息,请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// The name sent is the field strRanName, not the userName parameter (saveUserName passes
		// the same value); the other four profile fields are sent as empty strings.
		HttpClientKDCommonPostPacket packet = AccountBusinessPacket
				.updateProfile(strRanName, "", "", "", "");
		HttpManager.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						this,
						new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonPostPacket packet) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();
								try {
									user = new User(packet.mJsonObject);
									UserPrefs.setUser(user);
									// The new name is applied to Me, the "xt_me_name" config key,
									// the cached PersonDetail and the header view, in the same way
									// the department change is spread.
									Me.get().name = strRanName;
									AppSPConfigModule.getInstance().putString(
											"xt_me_name", strRanName);
									PersonDetail mySelf = Cache
											.getPersonDetail(Me.get().id);
									if (mySelf != null) {
										mySelf.name = strRanName;
										Cache.updatePersonCache(mySelf);
									}

									wg_username1.setText(strRanName);
								} catch (WeiboException e) {
									// If the reply can't be parsed, the pending name is reset to
									// the name on screen.
									strRanName = wg_username1.getText()
											.toString();
									ToastUtils.showMessage(SettingFragment.this,
											"修改信息失败", Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonPostPacket packet,
									AbsException exception) {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();
								// A server message containing "name already exist or illegal"
								// shows "this username is already registered"; any other failure
								// shows the generic failure toast.
								if (exception.getMessage().contains(
										"name already exist or illegal")) {
									ToastUtils.showMessage(SettingFragment.this,
											"此用户名已被注册", Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showMessage(SettingFragment.this,
											"修改信息失败", Toast.LENGTH_SHORT);
								}
								// Reset after every failure, so strRanName again matches the
								// displayed name.
								strRanName = wg_username1.getText().toString();
							}
						});

	}

}

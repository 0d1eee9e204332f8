/*
 * Shows one company passed in through the launching Intent and lets the user apply to join it,
 * send a reminder about a pending application, or hand it to PortalHelper's deleteCompany.
 * onCreate finds the views, reads fromType, fromWhere and company from the Intent, and then
 * showCompany fills the header rows and calls updateButtonsState, which picks the visible panel
 * and buttons from company.unstatus and company.joinable. The join and reminder requests run
 * asynchronously. On success, join rewrites unstatus, stores the company through dataHelper, and
 * then either leaves through finishAndGoHome or redraws the buttons and shows a dialog whose OK
 * button leaves the same way.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.CompanyContactAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkReq;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse;
import com.dornemex.eas.eclite.message.openserver.GetCompanyContactResp;
import com.dornemex.eas.eclite.message.openserver.JoinRequestRemindRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;

@NBSInstrumented
public class CompanyDetailsActivity extends SwipeBackActivity{
	
	private ImageView companyLogo;
	private TextView companyName;
	private View managerLayout;
	private TextView managerName;
	private View memberCountLayout;
	private TextView memberCount;
	private View registerTimeLayout;
	private TextView registerTime;
	
	private View contactFriendsLayout;
	private HorizontalListView horizontalListView;
	/**
	 * Rebuilt on every updateButtonsState call that finds contact users, so the strip always
	 * reflects the current company.users list.
	 */
	private CompanyContactAdapter userAdapter;
	
	private View descriptionLayout;
	private EditText descriptionEdit;
	private TextView joinedTipsView;
	private View validatingLayout;
	private TextView validatingTips;
	
	private Button joinButton;
	private Button cancelJoinButton;
	private Button rejoinButton;
	private View contentView;
	
	private int fromType = -1;//查找到部落的入口 0默认；1通讯录部落界面；2查找到部落界面
	/**
	 * Null until parseIntent runs; join changes its unstatus in place, so later redraws and saves
	 * see the new state.
	 */
	private CompanyContact company = null;
	/**
	 * Created in onCreate before any click can reach join, whose callback writes through it.
	 */
	private MyCompanyDataHelper dataHelper = null;
	/**
	 * Only the value "SETCOMPANY" changes where finishAndGoHome sends the user; any other value,
	 * including null, takes the default route.
	 */
	private String fromWhere = null;

	/**
	 * One listener serves the three buttons and the content area. Each button case first logs an
	 * event whose source is derived from fromType, then acts on the shared company field.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			switch (v.getId()) {
			case R.id.company_details_btn_join:
				SigninEventTracker.logLine(CompanyContact
						.getStatisticsSourceByFromType(fromType));
				join(company);
				break;
			case R.id.company_details_btn_cancel_join:
				SigninEventTracker.logWarning(CompanyContact
						.getStatisticsSourceByFromType(fromType));
				PortalHelper.getInstance().deleteCompany(
						CompanyDetailsActivity.this, company, true);
				break;
			case R.id.company_details_btn_rejoin:
				SigninEventTracker.logHint(CompanyContact
						.getStatisticsSourceByFromType(fromType));
				rejoin(company);
				break;
			// Tapping the empty content area hides the soft keyboard, so the description field can
			// be dismissed without a back press.
			case R.id.company_details_content:
				AppUtils.hideKeyboard(CompanyDetailsActivity.this);
				break;
			default:
				break;
			}
			// Every case ends in break rather than return, so each click reaches this exit hook
			// and pairs with the enter hook above.
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * Must run after setContentView, because findViewById finds nothing before the layout is set
	 * and later code would then hit null views.
	 */
	private void initViews() {
		companyLogo = (ImageView) findViewById(R.id.company_details_iv_company_logo);
		companyName = (TextView) findViewById(R.id.company_details_tv_company_name);
		contentView = findViewById(R.id.company_details_content);
		managerLayout = findViewById(R.id.company_details_layout_manager);
		memberCountLayout = findViewById(R.id.company_details_ll_member_count);
		registerTimeLayout = findViewById(R.id.company_details_ll_register_time);
		managerName = (TextView) findViewById(R.id.company_details_tv_manager_name);
		memberCount = (TextView) findViewById(R.id.company_details_tv_member_counts);
		registerTime = (TextView) findViewById(R.id.company_details_tv_register_time);
		
		contactFriendsLayout = findViewById(R.id.company_details_layout_contact_friends);
		
		descriptionLayout = findViewById(R.id.company_details_layout_description);
		descriptionEdit = (EditText) findViewById(R.id.company_details_edit_description);
		joinedTipsView = (TextView) findViewById(R.id.company_details_tips_joined);
		validatingLayout = findViewById(R.id.company_details_layout_validating);
		validatingTips = (TextView) findViewById(R.id.find_company_tips_validating);
		
		joinButton = (Button) findViewById(R.id.company_details_btn_join);
		cancelJoinButton = (Button) findViewById(R.id.company_details_btn_cancel_join);
		rejoinButton = (Button) findViewById(R.id.company_details_btn_rejoin);
		horizontalListView = (HorizontalListView) findViewById(R.id.company_details_horizontal_listview);
	}

	private void bindListeners() {
		joinButton.setOnClickListener(clickListener);
		cancelJoinButton.setOnClickListener(clickListener);
		rejoinButton.setOnClickListener(clickListener);
		contentView.setOnClickListener(clickListener);
		CommonUtils.bindKeyboardAutoScroll((ScrollView) findViewById(R.id.company_details_scroll));
	}
	
	/**
	 * A null company closes the screen. Otherwise each optional row is hidden when its data is
	 * empty, and the call ends by drawing the state-dependent panel.
	 */
	private void showCompany(CompanyContact company) {
		if (company == null) {
			finish();
			return;
		}
		
		ImageLoaderUtils.loadRoundedAllDefault(this, company.networkPhotoUrl, companyLogo, R.drawable.changeteam_tip_placeholder);
		companyName.setText(company.networkName);
		
		// 创建时间
		if (TextUtils.isEmpty(company.regdate)) {
			registerTimeLayout.setVisibility(View.GONE);
		} else {
			registerTimeLayout.setVisibility(View.VISIBLE);
			registerTime.setText(company.regdate);
		}
		
		// 成员数目
		if (TextUtils.isEmpty(company.usercount)) {
			memberCountLayout.setVisibility(View.GONE);
		} else {
			memberCountLayout.setVisibility(View.VISIBLE);
			memberCount.setText(company.usercount);
		}
		
		// Only the first manager is shown. If that entry is null, the row is hidden again even
		// though it was just made visible.
		if (company.managers == null || company.managers.isEmpty()) {
			managerLayout.setVisibility(View.GONE);
		} else {
			managerLayout.setVisibility(View.VISIBLE);
			CompanyContactUser user = company.managers.get(0);
			if(user == null) {
				managerLayout.setVisibility(View.GONE);
			}else {
				managerName.setText(user.name);
			}
			
		}
		
		updateButtonsState(company);
	}
	
	/**
	 * Sends a reminder request that carries only networkId; BodylessResponse is used because no
	 * body is read. The dialog shown on success has a null button listener, so closing it leaves
	 * this screen open.
	 */
	private void rejoin(final CompanyContact company) {
		if(company == null) {
			return;
		}
        JoinRequestRemindRequest request = new JoinRequestRemindRequest();
        request.networkId = company.networkId;
        RequestExecutor.executeAsync(this, request, new BodylessResponse(), new ResultCallback<BaseResponse2>() {
			@Override
			public void onResult(BaseResponse2 result) {
				// The reply can arrive after the user has left, and building a dialog on a
				// finishing activity must be avoided.
				if (AppUtils.isActivityFinishing(CompanyDetailsActivity.this)) {
					return;
				}
				
				if (result.isOk()) {
					DialogFactory.createHighButtonDialog(CompanyDetailsActivity.this, 
							getString(R.string.company_remind_dialog_title),getRemindText(company),ResourceUtils.getString2(R.string.btn_dialog_ok),null);
				} else {
					ToastUtils2.showToast(CompanyDetailsActivity.this, result.getError());
				}
			}
		});
        
	}
	
	/**
	 * The typed note is trimmed before sending, so a blank field is sent as an empty message.
	 */
	private void join(final CompanyContact company) {
		if(company == null) {
			return;
		}
		
		ApplyJoinNetworkReq request = new ApplyJoinNetworkReq();
		request.networkId = company.networkId;
		// fromType 2 is tagged SEARCH and 1 is tagged CONTACT. Any other value leaves type unset.
		if (fromType == 2) {
			request.type = "SEARCH";
		} else if (fromType == 1) {
			request.type = "CONTACT";
		}
		request.msg = descriptionEdit.getText().toString().trim();
		RequestExecutor.executeAsync(this, request, new GetCompanyContactResp(), new ResultCallback<BaseResponse2>() {
			@Override
			public void onResult(BaseResponse2 result) {
				// The OK reply is split by error code. For example, code 100031 sets unstatus to
				// "JOINED", updates the stored row, shows a toast and leaves. Code 100030, or any
				// other OK code, sets "APPLYED", redraws, saves and shows the validation dialog.
				if (result.isOk()) {
					//直接加入成功
					if (result.getErrorCode() == 100031) {
						company.unstatus = "JOINED";
						dataHelper.update(company);
						ToastUtils2.showShortToast(CompanyDetailsActivity.this, R.string.toast_success_add_company);
						finishAndGoHome();
					} else if(result.getErrorCode() == 100030) {
						company.unstatus = "APPLYED";
						// The panel is redrawn before the dialog opens, so the pending state
						// already shows behind it.
						updateButtonsState(company);
						dataHelper.save(company);
						showValidateDialog(true, company);
					} else {
						company.unstatus = "APPLYED";
						updateButtonsState(company);
						dataHelper.save(company);
						showValidateDialog(true, company);
					}
				} else {
					ToastUtils2.showToast(CompanyDetailsActivity.this, result.getError());
				}
			}
		});
	}
	
	
	/**
	 * Called from async callbacks as well as showCompany, so it first bails out if the activity is
	 * finishing. The friends strip is refreshed on every call, and the panels then follow a
	 * three-way choice on unstatus, with joinable deciding the last case.
	 */
	private void updateButtonsState(CompanyContact company) {
		if (AppUtils.isActivityFinishing(this)) {
			return;
		}
		
		if (company == null) {
			finish();
			return;
		}
		
		//好友
		if (company.users == null || company.users.isEmpty()) {
			contactFriendsLayout.setVisibility(View.GONE);
		} else {
			contactFriendsLayout.setVisibility(View.VISIBLE);
			
			userAdapter = new CompanyContactAdapter(this, company.users);
			horizontalListView.setAdapter(userAdapter);
		}
		
		if ("JOINED".equals(company.unstatus)) {
			descriptionLayout.setVisibility(View.GONE);
			joinedTipsView.setVisibility(View.VISIBLE);
			joinedTipsView.setText(R.string.find_company_details_tips_joined);
			// INVISIBLE rather than GONE keeps the space of the validating block, so the layout
			// below does not shift.
			validatingLayout.setVisibility(View.INVISIBLE);
			joinButton.setVisibility(View.GONE);
		} else if ("APPLYED".equals(company.unstatus)) {
			descriptionLayout.setVisibility(View.GONE);
			joinedTipsView.setVisibility(View.GONE);
			validatingLayout.setVisibility(View.VISIBLE);
			joinButton.setVisibility(View.GONE);
			// The visible tip lists the managers joined with SPLIT_STRING. The highlight text
			// joins the same names with "|", so when it is read as a regular expression any single
			// name matches and is drawn in black.
			String tipsString = getString(R.string.find_company_details_tips_validating, 
					CompanyContact.getManagersOrUsersStrs(company.managers, CompanyContact.SPLIT_STRING));
			String highlightString = CompanyContact.getManagersOrUsersStrs(company.managers, "|");
			AppUtils.setRegexHighlightText(validatingTips, tipsString, highlightString, null, R.color.black, false);
		} else {
			// If unstatus is neither "JOINED" nor "APPLYED", for example null, only a joinable
			// company gets the description field and join button; otherwise an unjoinable tip is
			// shown.
			if(company.joinable) {
				descriptionLayout.setVisibility(View.VISIBLE);
				joinedTipsView.setVisibility(View.GONE);
				validatingLayout.setVisibility(View.GONE);
				joinButton.setVisibility(View.VISIBLE);
			} else {
				descriptionLayout.setVisibility(View.GONE);
				joinedTipsView.setVisibility(View.VISIBLE);
				joinedTipsView.setText(R.string.find_company_details_tips_unjoinable);
				validatingLayout.setVisibility(View.INVISIBLE);
				joinButton.setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * 验证弹框提醒
	 */
	private void showValidateDialog(boolean isManager, CompanyContact company) {
		// The only caller passes isManager true, so the tip always lists managers. The OK button
		// leaves through finishAndGoHome.
		if(company == null || AppUtils.isActivityFinishing(this)) {
			return;
		}
		DialogFactory.createHighButtonDialog(this, getString(R.string.company_validate_dialog_title), getValidateTips(isManager, company), 
				ResourceUtils.getString2(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {

					@Override
					public void onButtonClick(View which) {
						finishAndGoHome();
					}
				});
	}

	/**
	 * 引用文字信息
	 */
	private String getRemindText(CompanyContact company) {
		// A null company formats the template with an empty string, so the dialog still shows
		// without names.
		String remindText = "";
		if(company == null) {
			remindText = getString(R.string.company_validate_dialog_tips_remind, remindText);
		} else {
			remindText = getString(R.string.company_validate_dialog_tips_remind, CompanyContact.getManagersOrUsersStrs(company.managers, CompanyContact.SPLIT_STRING));
		}
		return remindText;
	}
	/**
	 * 根据验证信息和联系人个人获取相应的提示语
	 */
	private String getValidateTips(boolean isManager, CompanyContact company) {
		
		// isManager picks both the template and the list filled into it: managers when true,
		// contact users when false.
		int tipsResId;
		
		if(isManager) {
			tipsResId = R.string.company_validate_dialog_tips_manager;
		} else {
			tipsResId = R.string.company_validate_dialog_tips_colleague;
		}
		
		String validateTips;
		if(company == null) {
			validateTips = getString(tipsResId, "");
		} else {
			validateTips = getString(tipsResId, 
					CompanyContact.getManagersOrUsersStrs(isManager? company.managers : company.users, CompanyContact.SPLIT_STRING));
		}
		return validateTips;
	}

	/**
	 * Logs, then opens My Company with both flags true. When fromWhere is "SETCOMPANY",
	 * CreateEnterpriseActivity is first brought forward with FLAG_ACTIVITY_CLEAR_TOP and this page
	 * is closed. The open then starts from CreateEnterpriseActivity's current instance if one
	 * exists, and from this activity otherwise.
	 */
	private void finishAndGoHome() {
		SigninEventTracker.logResult("\u5de5\u4f5c\u570f\u8be6\u60c5");
		if("SETCOMPANY".equals(fromWhere)) {
			Intent intent = new Intent(this, CreateEnterpriseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			closePage();
			Activity activity = CreateEnterpriseActivity.getCurrentActivity();
			if(activity != null) {
			    ActivityIntentTools.openMyCompany(activity, true,true);
			} else {
			    ActivityIntentTools.openMyCompany(this, true, true);
			}
		} else {
		    ActivityIntentTools.openMyCompany(this, true, true);
		}
	}
	
	/**
	 * fromType becomes 0 when the extra is missing. A missing company calls finish, but onCreate
	 * still goes on, and showCompany handles the null.
	 */
	private void parseIntent(Intent intent) {
		if(intent == null) {
			return;
		}
		fromType = intent.getIntExtra("BUNDLE_FROM_TYPE", 0);
		fromWhere = intent.getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
		
		company = (CompanyContact) intent.getSerializableExtra("BUNDLE_COMPANYCONTACT");
		if(company == null) {
			finish();
		}
	}
	
	/**
	 * The right button is hidden and a long title is cut off with an ellipsis at the end.
	 */
	@Override
	protected void initTopBar() {
		super.initTopBar();
		titleBar.setTopTitle(R.string.find_company_details_title);
		titleBar.setRightBtnStatus(View.INVISIBLE);
		TextView topTitleView = titleBar.getTopTitleView();
		if(topTitleView != null) {
			topTitleView.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	/**
	 * initViews must come before parseIntent and showCompany, because showCompany writes into the
	 * views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(CompanyDetailsActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company_details);
		initActionBar(this);
		
		dataHelper = new MyCompanyDataHelper(this);
		
		initViews();
		bindListeners();
		
		parseIntent(getIntent());
		showCompany(company);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, CompanyDetailsActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These lifecycle overrides only wrap the super call in start and end instrumentation hooks.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(CompanyDetailsActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(CompanyDetailsActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(CompanyDetailsActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(CompanyDetailsActivity.class.getName());
		super.onStop();
	}
}

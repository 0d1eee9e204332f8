/*
 * Collects a name and a company for a phone contact and adds that contact as an external friend
 * through a lookup request followed by an add request. The launch intent supplies the PhonePeople,
 * a group id, a light-app flag and a source tag for analytics. Outside light-app mode the add
 * button runs searchPerson, which passes the first result's extId to addExtFriend. In light-app
 * mode searchPerson runs once at start to prefill the form and store extId, and the add button
 * then calls addExtFriend directly. Success returns RESULT_OK with the contact and extId, while
 * the back button returns result code 5.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.melvenix.android.domain.ExtFriendInviteResult;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.ExtContactRemarkRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import app.portal.PortalHelper;
import app.store.UserPrefs;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加外部联系人的页面
 */
@NBSInstrumented
public class ExtraFriendAddRemarksActivity extends SwipeBackActivity {

	/** 公司名称输入框 **/
	private EditText remarkEdit;

	/** 姓名输入框 **/
	private EditText nameEdit;

	/** 添加按钮 **/
	private Button addButton;

	/** 传过来的PhonePeople实例 **/
	private PhonePeople phonePeople;
	
	/**
	 * Set only by a successful light-app lookup in searchPerson. While it is empty, the add button
	 * repeats the lookup instead of adding.
	 */
	private String extId; 
	
	/**
	 * Read from the groupId extra and passed to every lookup.
	 */
	private String groupId; 
	
	/**
	 * Read from intent_extra_from_lightapp. It decides whether a lookup result only fills the form
	 * or leads straight to the add request.
	 */
	private boolean fromLightApp = false;
	
	/**统计*/
	private String fromWhere = "";

	/**
	 * initData must run before initViews, because initViews may start a lookup with phonePeople
	 * and groupId as soon as fromLightApp is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ExtraFriendAddRemarksActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_extfriend_addremark);
		initActionBar(this);
		initData();
		initViews();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.contact_please_input_information);
		titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		titleBar.setTopLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Back returns result code 5, not RESULT_OK, with the PhonePeople. Its name may
				// already hold typed text if the add button was pressed before.
				Intent intent = new Intent();
				intent.putExtra("intent_phone_people", phonePeople);
				ExtraFriendAddRemarksActivity.this.setResult(5, intent);
				ExtraFriendAddRemarksActivity.this.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		remarkEdit = (EditText) this.findViewById(R.id.et_extfriend_remark);
		nameEdit = (EditText) this.findViewById(R.id.et_extfriend_name);
		addButton = (Button) this.findViewById(R.id.btn_extfriend_add);
		
		if(fromLightApp){
			searchPerson(phonePeople,groupId);
		}

		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Both fields must be non-blank. The trimmed name is written into phonePeople
				// before any request, because searchPerson builds its lookup map from
				// phonePeople's name.
				if(StringUtils2.isBlank(nameEdit.getText().toString()) || StringUtils2.isBlank(remarkEdit.getText().toString())){
					ToastUtils2.showShortToast(ExtraFriendAddRemarksActivity.this, 
							getString(R.string.contact_extfriend_company_and_name_isempty));
				}else{
					phonePeople.setName(nameEdit.getText().toString().trim());
					// From a light app, once a lookup has set extId this goes straight to the add
					// call; otherwise the lookup runs again.
					if (fromLightApp && !StringUtils2.isEmpty(extId)){//是从轻应用那边过来的时候，就走添加好友的接口而不是搜索好友的接口
						addExtFriend(phonePeople, extId);
					}else{
						searchPerson(phonePeople,groupId);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	/**
	 * 搜索联系人,phonePeople代表需要搜索的人
	 *
	 * @param phonePeople 需要搜索的人
	 * @param groupId 群组ID
	 */
	private void searchPerson(final PhonePeople phonePeople,String groupId) {
		// A null contact sends nothing. The lookup map has a single entry, the fixed number mapped
		// to the name. Only the first result is used, and it must report success with a non-empty
		// extId. Any other result, and any failed response, shows the server's error or the
		// generic server-error text.
		if (phonePeople == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put(phonePeople.getNumberFixed(), phonePeople.getName());

		PortalHelper.fetchAppList(this, map, null,groupId, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    GetExtFriendInviteResultResp resp = (GetExtFriendInviteResultResp)response;
                    List<ExtFriendInviteResult> results = resp.extFriendInviteResults;
                    if (results != null && results.size() > 0
                            && results.get(0).success && !StringUtils2.isEmpty(resp.extFriendInviteResults.get(0).extId)) {
                        ExtFriendInviteResult friendInviteResult = resp.extFriendInviteResults.get(0);

                        // In light-app mode the result only fills the form and stores extId. If
                        // personInfo is null, the form is left alone but extId is still stored.
                        if(fromLightApp){
                            if(friendInviteResult.personInfo != null){
                                nameEdit.setText(friendInviteResult.personInfo.name);
								if(!StringUtils2.isEmpty(friendInviteResult.personInfo.company_name)){
									remarkEdit.setText(friendInviteResult.personInfo.company_name);
								}else{
									if(friendInviteResult.personInfo.remarkBean != null){
										remarkEdit.setText(StringUtils2.isEmpty(friendInviteResult.personInfo.remarkBean.companyName)? "" : friendInviteResult.personInfo.remarkBean.companyName);
									}
								}
                            }
                            extId = resp.extFriendInviteResults.get(0).extId;
                        }else{
                            //数据分析-邀请
                            EventReporter.reportInviteSend(Me.get().isAdmin(), UserPrefs.getInstance().getInviteApprove(),fromWhere,getResources().getString(R.string.invite_way_phone));
                            // This local extId shadows the field, so the field stays empty outside
                            // light-app mode and each button press looks the contact up again.
                            String extId = resp.extFriendInviteResults.get(0).extId;
                            addExtFriend(phonePeople, extId);
                        }
                    } else {
                        String errorHint = getString(R.string.contact_error_server);
                        if (!StringUtils2.isEmpty(response.getError())) {
                            errorHint = response.getError();
                        }
                        com.dornemex.eas.eclite.ui.utils.ToastUtils2
                                .showLongToastText(ExtraFriendAddRemarksActivity.this, errorHint);
                    }
                } else {
                    String errorHint = getString(R.string.contact_error_server);
                    if (!StringUtils2.isEmpty(response.getError())) {
                        errorHint = response.getError();
                    }
                    com.dornemex.eas.eclite.ui.utils.ToastUtils2
                            .showLongToastText(ExtraFriendAddRemarksActivity.this, errorHint);
                }
            }
        });

	}

	/**
	 * 添加该外部联系人
	 *
	 * @param phonePeople
	 * @param extId
	 */
	private void addExtFriend(final PhonePeople phonePeople, final String extId) {
		// Name and company are read from the input fields at send time, not from phonePeople, and
		// jobTitle is always sent empty.
		ExtContactRemarkRequest request = new ExtContactRemarkRequest();
		request.extContactId = extId;
		request.jobTitle = "";
		request.name = nameEdit.getText().toString().trim();
		request.companyName = remarkEdit.getText().toString().trim();

        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // The result carries the contact and extId, and in light-app mode also the trimmed
                // name and company. A toast is shown and the screen closes with RESULT_OK. On
                // failure the screen stays open with an error toast.
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTFRIEND_REMARK_PHONEPEOPLE",
                            phonePeople);
                    intent.putExtra("extfriend_extid", extId);
                    if (fromLightApp) {
                        intent.putExtra("EXTFRIEND_REMARK_NAME", nameEdit.getText().toString().trim());
                        intent.putExtra("EXTFRIEND_REMARK_COMPANY", remarkEdit.getText().toString().trim());
                    }
                    ToastUtils2.showCustomToast(
                            ExtraFriendAddRemarksActivity.this,
                            getString(R.string.extfriend_recommend_have_add), "");

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String errorHint = getString(R.string.contact_error_server);
                    if (!StringUtils2.isEmpty(response.getError())) {
                        errorHint = response.getError();
                    }
                    com.dornemex.eas.eclite.ui.utils.ToastUtils2
                            .showLongToastText(ExtraFriendAddRemarksActivity.this, errorHint);
                }
            }
        });

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		phonePeople = (PhonePeople) intent
				.getSerializableExtra("intent_phone_people");
		groupId = intent.getStringExtra("groupId");
		fromLightApp = intent.getBooleanExtra("intent_extra_from_lightapp", false);
		
		// getStringExtra returns null when the caller omits fromwhere, which replaces the empty
		// default before the value reaches the analytics report.
		fromWhere = getIntent().getStringExtra("fromwhere");
	}

	/**
	 * These key and lifecycle overrides add nothing of their own besides the NBS instrumentation
	 * hooks around the super calls.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ExtraFriendAddRemarksActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ExtraFriendAddRemarksActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ExtraFriendAddRemarksActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ExtraFriendAddRemarksActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ExtraFriendAddRemarksActivity.class.getName());
		super.onStop();
	}
}

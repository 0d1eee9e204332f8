/*
 * Shows the invite-colleagues screen: a title bar, the current company name, and an
 * InviteLocalContactFragment hosted in a container layout. onCreate reads three boolean extras and
 * the "fromwhere" extra, loads the admin flag and two invite settings, then builds the views and
 * the title bar. The fragment is created in initViews, and the back handlers and onActivityResult
 * all use it afterwards. When IS_FROM_DEPT_ADD_MOBILE is set, the title-bar back button puts the
 * fragment's selected persons into GlobalCache and returns RESULT_OK. The remaining lifecycle
 * overrides only report to the NBS instrumentation around the super calls.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.store.UserPrefs;

/**
 * 类描述：邀请同事首页
 */
@NBSInstrumented
public class InviteColleagueActivity extends SwipeBackActivity {
	/**
	 * Set from the "fromwhere" extra and becomes null when that extra is absent.
	 */
	private String fromWhere = "";
	private View wayContactLayout;
	private TextView networkNameView;
	/**
	 * These defaults are replaced by loadCompanyConfig before initViews reads fromConfigValue.
	 */
	private String fromConfigValue = "0";// 入口配置
	private String secondConfigValue = "1";// 引入配置
	private View wayTabContact;
	private boolean isAdmin = false;
	/**
	 * Stays null until switchWay(0) runs from initViews. The title-bar click, back-key and result
	 * handlers dereference it without a null check, so it must exist before they fire.
	 */
	private InviteLocalContactFragment contactFragment = null;
	/**
	 * Read from the intent in onCreate and default to false; initTitleBar and onKeyDown read them.
	 */
	private boolean isFromDeptAddMobile;//是否从选择同事的
	private boolean isFromDeptAddPeople;
	private boolean isFromDeptAddManager;

	/**
	 * A null intent keeps the "" default.
	 */
	private void readFromWhere(Intent intent) {
		if (intent == null) {
			return;
		}
		fromWhere = intent.getStringExtra("fromwhere");
	}

	private void initViews() {
		networkNameView = (TextView) findViewById(R.id.invite_colleague_netwkname);
		// The current company name fills the placeholder in the invite_colleague_networkname
		// string.
		networkNameView.setText(getString(R.string.invite_colleague_networkname, Me.get().getCurrentCompanyName()));
		wayContactLayout = findViewById(R.id.invite_colleague_way_ll_contact);
		wayTabContact = findViewById(R.id.invite_colleague_way_tab_contact);
		// Every branch calls switchWay(0), so the contact invite view is shown for admins and
		// members alike, whatever fromConfigValue holds.
		if(isAdmin){//是管理员的情况下  始终显示手机通讯录邀请
			switchWay(0);
		}else if("1".equals(fromConfigValue)){//是普通成员，并且开启通讯录邀请  显示通讯录邀请
			switchWay(0);
		}else{   //是普通成员 并且开启链接邀请
			switchWay(0);//默认显示通讯录
		}
	    // Clears the LoginSession.unlockRequired flag whenever this screen is built.
	    if (LoginSession.unlockRequired) { 
	          LoginSession.unlockRequired = false; 
	    }
	}

	private void loadCompanyConfig() {
		isAdmin = Me.get().isAdmin();
		fromConfigValue = UserPrefs.getInstance().getInvitation();// 入口配置
		secondConfigValue = UserPrefs.getInstance().getInviteApprove();// 引入配置
	}

	/**
	 * Flag 0 builds the fragment only on the first call; later calls reuse it.
	 * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved. Any
	 * other flag hides the container.
	 */
	private void switchWay(int switchFlag) {
		if (switchFlag == 0) {
			if (contactFragment == null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				contactFragment = new InviteLocalContactFragment();
				ft.replace(R.id.invite_colleague_way_ll_contact, contactFragment);
				ft.commitAllowingStateLoss();
			}
			
		}
		wayContactLayout.setVisibility(switchFlag == 0 ? View.VISIBLE : View.GONE);		
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightBtnStatus(View.INVISIBLE);//设置右边按钮不可显示
		// add-people is checked first, so it wins if both dept flags are true.
		if(isFromDeptAddPeople){//从组织架构添加成员
			titleBar.setTopTitle(getResources().getString(R.string.personcontactselect_title_addpeople));
		}else if(isFromDeptAddManager){//从组织架构添加机构管理员
			titleBar.setTopTitle(getResources().getString(R.string.personcontactselect_title_addmanager));
		}else {
			titleBar.setTopTitle(getResources().getString(R.string.invites_colleagues_txt));
		}
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The result intent carries no data; the selection travels through GlobalCache
				// instead.
				if(isFromDeptAddMobile){//从选择同事进入
					Intent intent=new Intent();
					GlobalCache.getInstance().setValue(contactFragment.selectedPersons);
					setResult(Activity.RESULT_OK, intent);   
				}
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent skips both request codes, even with RESULT_OK.
		if (data != null) {
			switch (requestCode) {
			// Codes 110 and 111 are handled the same way: forwarded to the fragment only on
			// RESULT_OK.
			case 110: {
				if (Activity.RESULT_OK == resultCode) {
					contactFragment.onActivityResult(requestCode, resultCode, data);
				}			
				break;
			}
			case 111: {
				if (Activity.RESULT_OK == resultCode) {
					contactFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(InviteColleagueActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_colleague);
		// The flags must be read before the title bar is built, because the title and back
		// behaviour depend on them.
		isFromDeptAddMobile=this.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MOBILE", false);
		isFromDeptAddPeople=this.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
		isFromDeptAddManager=this.getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);

		new SharedUtil(this);
		readFromWhere(getIntent());

		// loadCompanyConfig must run before initViews, which reads isAdmin and fromConfigValue.
		loadCompanyConfig();
		initViews();
		initTitleBar(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,InviteColleagueActivity.class.getName());
		// In mobile-selection mode the fragment sees the back key first, and the default handling
		// still runs afterwards.
		if(isFromDeptAddMobile && keyCode==KeyEvent.KEYCODE_BACK){
			contactFragment.onBackKeyPressed(keyCode, event);
		}
	    return super.onKeyDown(keyCode, event); 
	} 

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(InviteColleagueActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(InviteColleagueActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(InviteColleagueActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(InviteColleagueActivity.class.getName());
		super.onStop();
	}

}

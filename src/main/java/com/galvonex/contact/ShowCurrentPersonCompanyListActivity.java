/*
 * Lets the user pick one of their active companies and sends the pick back to the screen that
 * launched it. onCreate reads the current company name from the launching intent, builds the list
 * view and adapter over the shared companyList, then asks the network for the list. The success
 * callback refills that same list in place and tells the adapter to redraw. Tapping a row stores
 * it in selectedTeamInfo and passes its company name to the adapter's filter. The title bar's
 * right button returns selectedTeamInfo with RESULT_OK and finishes.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.adapters.CompanyAdapter;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetActivePersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示个人的活跃公司列表，用以选择团队
 */
@NBSInstrumented
public class ShowCurrentPersonCompanyListActivity extends SwipeBackActivity {
	private ListView companyListView;
	private CompanyAdapter companyAdapter;
	/**
	 * loadCompanyList clears and refills this same instance instead of assigning a new list,
	 * keeping the reference handed to the adapter in initViews.
	 */
	private List<PersonTeamInfo> companyList;
	private String currentCompanyName = null;
	private Intent receivedIntent;
	private PersonTeamInfo selectedTeamInfo = null;

	/**
	 * 初始化数据的方法
	 */
	private void initData() {
		// Must run before initViews, which hands this list and currentCompanyName to the adapter.
		companyList = new ArrayList<>();
		receivedIntent = this.getIntent();
		if (receivedIntent != null) {
			// Without this extra, currentCompanyName stays null and null is what the adapter's
			// filter first receives.
			currentCompanyName = receivedIntent
					.getStringExtra("intent_from_current_companyname");
		}
	}

	private void initViews() {
		companyListView = (ListView) findViewById(R.id.lv_company_list);
		companyAdapter = new CompanyAdapter(this, companyList);
		// The initial filter value is the company name from the intent; a row tap later replaces
		// it.
		companyAdapter.setFilterCompany(currentCompanyName);
		companyListView.setAdapter(companyAdapter);
		companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// A null entry at the tapped position is ignored and leaves the previous selection
				// in place.
				if (companyList != null && position >= 0) {
					PersonTeamInfo tInfo = companyList.get(position);
					if (tInfo != null) {
						selectedTeamInfo = tInfo;

						// The filter switches to the tapped company's name, and
						// notifyDataSetChanged redraws the rows so the change shows.
						companyAdapter.setFilterCompany(selectedTeamInfo.getCompanyName());
						companyAdapter.notifyDataSetChanged();
					}
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	private void loadCompanyList() {
		GetActivePersonInfoRequest getInfoRequest = new GetActivePersonInfoRequest(new Response.Callback2<List<PersonTeamInfo>>() {
			@Override
			protected void onSuccess(List<PersonTeamInfo> personTeamInfoList) {
				// A null result leaves the previous rows untouched, while an empty list clears
				// them.
				if(personTeamInfoList != null){
					companyList.clear();
					companyList.addAll(personTeamInfoList);
					companyAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onError(NetworkException error) {
				// Failures only show the error message as a short toast; the list keeps whatever
				// it held.
				ToastUtils2.showShortToast(ShowCurrentPersonCompanyListActivity.this,error.getErrorMessage());
			}
		});

		// The request is submitted through the shared NetworkManager and its callback fills the
		// list later, so the screen first shows no rows.
		NetworkManager.getInstance().submitRequest(getInfoRequest);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.contact_choose_company_list_title);
		titleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				//传递回去数据
				Intent intent = new Intent();
				// selectedTeamInfo is still null here if no row was tapped, so the caller can
				// receive a null team info.
				intent.putExtra("intent_result_back_teaminfo",selectedTeamInfo);
				setResult(RESULT_OK,intent);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ShowCurrentPersonCompanyListActivity.class.getName());
		super.onCreate(savedInstanceState);
		// The layout is set first so findViewById works, initData runs before initViews so the
		// list exists, and loadCompanyList runs last because its callback uses companyAdapter.
		setContentView(R.layout.act_show_personal_company_list);
		initActionBar(this);
		initData();
		initViews();
		loadCompanyList();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Each lifecycle override below only wraps the superclass call with the tracing hooks.
	 */
	@Override
	protected void onRestart() {
		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityRestartBeginIns(ShowCurrentPersonCompanyListActivity.class.getName());

		super.onRestart();

		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityResumeBeginIns(ShowCurrentPersonCompanyListActivity.class.getName());

		super.onResume();

		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ShowCurrentPersonCompanyListActivity.class.getName());

		super.onStart();

		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ShowCurrentPersonCompanyListActivity.class.getName());

		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(keyCode, ShowCurrentPersonCompanyListActivity.class.getName());

		return super.onKeyDown(keyCode, event);
	}
}

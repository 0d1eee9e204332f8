/*
 * Lists the user's joined companies from MyCompanyDataHelper and marks which of them are
 * associated, using network ids returned by a RelationListRequest. onCreate builds the list and
 * adapter first, then loads the data. Each row's button calls toggleBind, which sends a create or
 * delete relation request. On success, toggleBind updates boundNetworkIds and the row's hasBind,
 * then re-sorts the rows through updateBindState. The contacts and boundNetworkIds fields are
 * shared by the background tasks, the click listener and the adapter. Because contacts is replaced
 * rather than edited in place, each new list must be handed to the adapter.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.CompanyAssociatedAdapter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.message.openserver.NoBodyResponse;
import com.dornemex.eas.eclite.message.openserver.NullBodyResponse;
import com.dornemex.eas.eclite.message.openserver.RelationCreateRequest;
import com.dornemex.eas.eclite.message.openserver.RelationDeleteRequest;
import com.dornemex.eas.eclite.message.openserver.RelationListRequest;
import com.dornemex.eas.eclite.message.openserver.StringListResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TeamAssociatedActivity extends SwipeBackActivity {
	/**
	 * Non-null only while a toggle request is running. showLoadingDialog creates at most one at a
	 * time, and dismissLoadingDialog clears it so the next request creates a new one.
	 */
	private V9LoadingDialog loadingDialog;
	private CompanyAssociatedAdapter adapter;
	private MyCompanyDataHelper companyDataHelper = null;
	private PullToRefreshLayout refreshLayout;
	private ListView listView;

	/**
	 * The rows the adapter shows. Both the load task and updateBindState reassign this field, so
	 * the adapter has to be given each new list.
	 */
	private List<CompanyContact> contacts = new ArrayList<CompanyContact>();
	/**
	 * Network ids of the associated companies. They come from the server list and are kept in step
	 * after each successful toggle.
	 */
	private List<String> boundNetworkIds = new ArrayList<String>();

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.associated_team);
		titleBar.getTopRightBtn().setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(TeamAssociatedActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_associated_team);
		initActionBar(this);

		// initViews must run first, because loadCompanyContacts starts the refresh indicator and
		// updateBindState uses the adapter.
		initViews();
		initDataHelper();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still open when the activity ends.
		dismissLoadingDialog();
	}

	private void initDataHelper() {
		companyDataHelper = new MyCompanyDataHelper(this);
		loadCompanyContacts();
	}

	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.dealing_im));
			loadingDialog.show();
		}
	}

	/**
	 * 刷新关联状态
	 */
	private void updateBindState(List<String> boundNetworkIds) {
		// With no bound ids the inner loop below would never run, leaving every company in neither
		// list. For that reason the empty case has its own branch that marks everything unbound.
		if (boundNetworkIds.size() > 0) {
			List<CompanyContact> bindList = new ArrayList<CompanyContact>();
			List<CompanyContact> unbindList = new ArrayList<CompanyContact>();
			for (int i = 0; i < contacts.size(); i++) {
				// The company whose network id equals the user's current network id is left out of
				// the result.
				if (!contacts.get(i).networkId.equals(UserPrefs.getNetworkId())) {
					for (int j = 0; j < boundNetworkIds.size(); j++) {
						if (contacts.get(i).networkId.equals(boundNetworkIds.get(j))) {//已关联
							contacts.get(i).hasBind = true;
							bindList.add(contacts.get(i));

							break;
						} else if (j == boundNetworkIds.size() - 1) {//未关联
							contacts.get(i).hasBind = false;
							unbindList.add(contacts.get(i));
						}
					}
				}
			}
			contacts.clear();
			// Bound companies come first and unbound ones follow, each group keeping its order
			// from contacts.
			bindList.addAll(unbindList);
			contacts = bindList;
		} else {
			List<CompanyContact> unbindList = new ArrayList<CompanyContact>();
			for (int i = 0; i < contacts.size(); i++) {
				if (!contacts.get(i).networkId.equals(UserPrefs.getNetworkId())) {
					contacts.get(i).hasBind = false;
					unbindList.add(contacts.get(i));
				}
			}
			contacts.clear();
			contacts = unbindList;
		}

		// The adapter still holds the previous list, so the new list is passed in before
		// notifying.
		adapter.setContacts(contacts);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取关联团队
	 */
	private void loadCompanyContacts() {
		refreshLayout.setRefreshing(true);
		// doInBackground reads the local joined list and then fetches the bound ids into response.
		// onSuccess merges the two through updateBindState.
		TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

			StringListResponse response = new StringListResponse();


			@Override
			public void onSuccess(String taskId) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setRefreshComplete();

				if (response != null && response.isOk()) {
					// After a successful load, pull-to-refresh is turned off, so the list is
					// fetched once per screen creation. If the response is not OK, pull-to-refresh
					// stays enabled.
					refreshLayout.setEnabled(false);
					boundNetworkIds.clear();
					// The server's list replaces the field and becomes the list that toggleBind
					// edits.
					boundNetworkIds = response.strings;
					updateBindState(boundNetworkIds);
				}
			}

			@Override
			public void onError(String taskId, AbsException e) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setRefreshComplete();
			}

			@Override
			public void doInBackground(String params) throws AbsException {
				contacts = companyDataHelper.queryJoined();
				
				RelationListRequest request = new RelationListRequest();
				HttpRemoter.send(request, response);
			}
		}).intValue();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 添加删除关联
	 */
	private void toggleBind(final String networkId, final boolean bind, final int position) {
		// bind is the row's current state: true sends a delete request and false sends a create
		// request. position indexes contacts and must still refer to the same row when onSuccess
		// runs.
		showLoadingDialog();
		TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

			NoBodyResponse addResponse = new NoBodyResponse();
			NullBodyResponse removeResponse = new NullBodyResponse();

			@Override
			@SuppressWarnings("static-access")
			public void onSuccess(String taskId) {
				dismissLoadingDialog();				
				if (bind) {//已经绑定执行删除
					if (removeResponse != null) {
						// On success the change is applied locally instead of refetching.
						// updateBindState then recomputes every flag from boundNetworkIds and
						// re-sorts the rows, so a row can move to another index.
						if (removeResponse.isOk()) {
							boundNetworkIds.remove(networkId);
							contacts.get(position).hasBind = false;
							updateBindState(boundNetworkIds);
						} else {
							DialogFactory dialogFactory = null;
							dialogFactory.showTipDialog(TeamAssociatedActivity.this, getString(R.string.tip), removeResponse.getError() + "", getString(R.string.sure), null);
						}
					}
				} else {//添加关联
					if (addResponse != null) {
						if (addResponse.isOk()) {
							boundNetworkIds.add(networkId);
							contacts.get(position).hasBind = true;
							updateBindState(boundNetworkIds);
						} else {
							DialogFactory dialogFactory = null;
							dialogFactory.showTipDialog(TeamAssociatedActivity.this, getString(R.string.tip), addResponse.getError() + "", getString(R.string.sure), null);
							// A failed create also logs team_relation_excess, in addition to
							// showing the server's error tip.
							SigninEventTracker.trackEvent("team_relation_excess");
						}
					}
				}
				
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onError(String taskId, AbsException e) {
				dismissLoadingDialog();
			}

			@Override
			public void doInBackground(String params) throws AbsException {
				// The same bind flag chooses the request here and the response that onSuccess
				// reads.
				if (bind) {//已经绑定执行删除
					RelationDeleteRequest removeRequest = new RelationDeleteRequest();
					removeRequest.networkId = networkId;
					HttpRemoter.send(removeRequest, removeResponse);
				} else {//添加关联
					RelationCreateRequest addRequest = new RelationCreateRequest();
					addRequest.networkId = networkId;
					HttpRemoter.send(addRequest, addResponse);
				}
			}
		});
	}

	private View.OnClickListener bindClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			// The tag is read as an index into contacts, so it must be the row's index in the
			// adapter's list, not a ListView position, which the header would shift by one.
			int tag = (Integer) v.getTag();
			boolean bind = contacts.get(tag).hasBind;
			if (bind){
				SigninEventTracker.logPair("team_relation_relate","解除关联");
			}else {
				SigninEventTracker.logPair("team_relation_relate","关联团队");
			}
			// The current hasBind is passed so that toggleBind sends the opposite action.
			toggleBind(contacts.get(tag).networkId, contacts.get(tag).hasBind, tag);
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		listView = (ListView) findViewById(R.id.my_company_listview);
		// Inflated with listView as parent but not attached, so its layout params apply. It is
		// added before setAdapter.
		View topHeader = LayoutInflater.from(this).inflate(R.layout.team_associated_tips, listView, false);
		listView.addHeaderView(topHeader);

		// The adapter starts with the initial empty contacts list, and updateBindState later gives
		// it the loaded one.
		adapter = new CompanyAssociatedAdapter(contacts, this, bindClickListener);
		listView.setAdapter(adapter);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, TeamAssociatedActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The remaining lifecycle overrides only wrap the superclass calls with NBS instrumentation.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(TeamAssociatedActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(TeamAssociatedActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(TeamAssociatedActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(TeamAssociatedActivity.class.getName());
		super.onStop();
	}
	
}

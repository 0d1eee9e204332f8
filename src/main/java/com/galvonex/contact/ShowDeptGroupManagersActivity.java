/*
 * Shows and edits a department group's manager list and hands the final list back to the caller.
 * The caller passes manager ids and an org id by intent. The ids are resolved to PersonDetail
 * records on a background task and loaded into managers, which backs the list adapter. Managers
 * are added through DeptGroupCommonPersonsActivity, whose result replaces the whole list, and
 * removed by long press or by a PersonEvent from the event bus. Tapping a manager opens their
 * info. Each change updates the count text and enables the add entry only below five. Leaving by
 * back or by the left title button returns managers with RESULT_OK.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import com.squareup.otto.Subscribe;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门群组管理员列表
 * 最多5个管理员，至少一个管理员。达到5个时禁用添加管理员按钮，长按删除，点击可查看个人信息
 */
@NBSInstrumented
public class ShowDeptGroupManagersActivity extends SwipeBackActivity {
	public String orgId;
	TextView managerCountText;
	ListView managersListView;
	LinearLayout addManagerLayout;
	TextView addManagerText;

	MemberListAdapter managersAdapter;
	/**
	 * A value of 1 means viewing and 2 means editing; setEditMode is given the current value and
	 * flips it.
	 */
	private int editMode = 1;
	/**
	 * readIntentData replaces this with the intent's array list, which is null when the extra is
	 * absent.
	 */
	List<String> managerIds = new ArrayList<>();
	/**
	 * This is the adapter's backing list; addManagers and both delete paths change it in place so
	 * the adapter keeps seeing the same list.
	 */
	List<PersonDetail> managers = new ArrayList<>();

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		titleBar.setTopTitle(getString(R.string.deptgroup_manager_setting));
		titleBar.setRightBtnText(getString(R.string.contact_edit));

		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finishWithResult();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Passing the current mode toggles it: 1 enters editing and 2 leaves it.
				setEditMode(editMode);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Entering edit mode shows delete buttons and disables the add entry. Leaving edit mode
	 * re-enables the add entry unless the five-manager cap has been reached.
	 */
	private void setEditMode(int mode) {
		if(mode == 1){
			titleBar.setRightBtnText(getString(R.string.contact_complete));
			managersAdapter.setShowDeleteButton(true);
			managersAdapter.notifyDataSetChanged();

			addManagerLayout.setEnabled(false);
			// fc3 is the colour used wherever the add entry is disabled and fc5 wherever it is
			// enabled.
			addManagerText.setTextColor(getResources().getColor(R.color.fc3));

			editMode = 2;
		}else{
			titleBar.setRightBtnText(getString(R.string.contact_edit));
			managersAdapter.setShowDeleteButton(false);
			managersAdapter.notifyDataSetChanged();

			// For example, with 5 managers the entry stays disabled in fc3, and with 4 it is
			// enabled again in fc5.
			addManagerLayout.setEnabled(managers.size() < 5);
			addManagerText.setTextColor(getResources().getColor(managers.size() < 5 ? R.color.fc5 : R.color.fc3));

			editMode = 1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ShowDeptGroupManagersActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_groupmanagers);
		initActionBar(this);
		// initViews must run before readIntentData, because the load's success path calls
		// addManagers, which uses the adapter and the views.
		initViews();
		readIntentData();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void loadManagerDetails(final List<String> ids) {
		// A missing id extra leaves the list empty and starts no load.
		if (ids == null) return;

		TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
			List<PersonDetail> loaded;
			@Override
			public void doInBackground(Object o) throws AbsException {
				// This runs off the main thread; the records are kept in the callback's field and
				// applied in onSuccess.
				loaded = PersonStore.getInstance().getByPersonIds(ids, false);
			}

			@Override
			public void onSuccess(Object o) {
				if (loaded != null) {
					// Passing isClear as true replaces any current managers with the loaded
					// records.
					addManagers(loaded, true);
				}
			}

			@Override
			public void onError(Object o, AbsException e) {

			}
		});
	}

	private void readIntentData() {
		Intent intent = getIntent();
		if(intent == null) return;
		managerIds = intent.getStringArrayListExtra("intent_dept_group_managerids");
		orgId = intent.getStringExtra("intent_dept_group_orgid");

		loadManagerDetails(managerIds);
	}

	private void initViews() {
		managerCountText = (TextView)findViewById(R.id.tv_managers);

		managersListView = (ListView)findViewById(R.id.listview_managers);
		addManagerLayout = (LinearLayout)findViewById(R.id.ll_add_group_manager);
		addManagerText = (TextView) findViewById(R.id.tv_add_group_manager);

		managersAdapter = new MemberListAdapter(this,managers,null);
		managersAdapter.setShowDeleteButton(false);
		managersAdapter.setSelectMode(true);
		managersListView.setAdapter(managersAdapter);

		addManagerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				// The current managers go to the picker as a Serializable extra; the list held
				// here is always an ArrayList, which implements Serializable.
				intent.putExtra("intent_deptgroup_selected_persons", (Serializable) managers);
				intent.putExtra("intent_is_from_editmodel",true);
				intent.putExtra("intent_deptgroup_orgid", orgId);
				intent.setClass(ShowDeptGroupManagersActivity.this,DeptGroupCommonPersonsActivity.class);
				// Request code 1 is the value that onActivityResult checks for.
				startActivityForResult(intent, 1);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		managersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				PersonDetail personDetail = managers.get(position);
				// A null entry ends the click without opening anything, still closing the
				// instrumentation call.
				if(personDetail == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}

				ActivityIntentTools.openUserInfo(ShowDeptGroupManagersActivity.this, personDetail);
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		managersListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Deletion is refused when only one manager is left and an info dialog is shown
				// instead; returning true still consumes the long press.
				if(managers.size() == 1){
					DialogFactory.createSimpleDialog(ShowDeptGroupManagersActivity.this,"",getString(R.string.deptgroup_manager_less_1),getString(R.string.extfriend_recommend_confirm),null);
					return true;
				}
				DialogFactory.createTwoButtonDialog(ShowDeptGroupManagersActivity.this,"",getString(R.string.deptgroup_manager_delete_warning),
						getString(R.string.cancel),null,
						getString(R.string.extfriend_recommend_confirm),
						new MyDialogBase.OnDialogClickListener() {
							@Override
							public void onButtonClick(View v) {
								// The final position is captured so the confirm button removes the
								// row that was long-pressed.
								deleteManager(position);
							}
						});
				return true;
			}
		});
	}

	/**
	 * Appends addPersons, clearing first when isClear is true, then refreshes the adapter, the
	 * count text and the add entry. For example, 3 current managers with isClear false and 2 added
	 * gives 5, so the entry is disabled.
	 */
	private void addManagers(List<PersonDetail> addPersons, boolean isClear){
		if(managers ==null){
			managers = new ArrayList<>();
		}
		if(managers != null){
			if(isClear){
				managers.clear();
			}
			managers.addAll(addPersons);
			managersAdapter.notifyDataSetChanged();

			// The count string takes two arguments: the current size and the cap of 5.
			managerCountText.setText(getString(R.string.deptgroup_manager_size,managers.size(),5)); //更新数据

			if(managers.size() >= 5){
				addManagerText.setTextColor(getResources().getColor(R.color.fc3));
				addManagerLayout.setEnabled(false);
			}else{
				addManagerText.setTextColor(getResources().getColor(R.color.fc5));
				addManagerLayout.setEnabled(true);
			}
		}
	}

	@Subscribe
	public void   remoteDeleteManager(PersonEvent personEvent){
		// The event's title carries the id of the person to remove; a null event or an empty title
		// is ignored.
		if(personEvent == null || StringUtils2.isEmpty(personEvent.title))return;
		String deleteId = personEvent.title;
		if(managers !=null){
			// This uses the same one-manager rule as the long press, checked before the confirm
			// dialog appears.
			if(managers.size() == 1){
				DialogFactory.createSimpleDialog(this,"",getString(R.string.deptgroup_manager_less_1),getString(R.string.extfriend_recommend_confirm),null);
				return;
			}
			DialogFactory.createTwoButtonDialog(this,"",getString(R.string.deptgroup_manager_delete_warning),
					getString(R.string.cancel),null,
					getString(R.string.extfriend_recommend_confirm),
					new MyDialogBase.OnDialogClickListener() {
						@Override
						public void onButtonClick(View v) {
							// If no manager's id matches deleteId, nothing is removed.
							int position = -1;
							if(managers.size() > 0){
								for(int i = 0; i < managers.size(); i++){
									PersonDetail detail = managers.get(i);
									// Each detail's id is compared with the event id, and the
									// first match is the one removed.
									if(detail.id.equals(deleteId)){
										position = i;
										break;
									}
								}
								if(position < 0) return;

								managers.remove(position);
								managersAdapter.notifyDataSetChanged();

								managerCountText.setText(getString(R.string.deptgroup_manager_size,managers.size(),5)); //更新数据
								// The add entry is enabled or disabled by the same rule as in
								// addManagers.
								if(managers.size() >= 5){
									addManagerText.setTextColor(getResources().getColor(R.color.fc3));
									addManagerLayout.setEnabled(false);
								}else{
									addManagerText.setTextColor(getResources().getColor(R.color.fc5));
									addManagerLayout.setEnabled(true);
								}
							}
						}
					});
		}
	}

	/**
	 * Removes the manager at a list index and updates the count and add entry the same way; a
	 * negative position or an empty list changes nothing.
	 */
	private void deleteManager(int position) {
		if(position >= 0 && managers.size() > 0){
			managers.remove(position);
			managersAdapter.notifyDataSetChanged();

			managerCountText.setText(getString(R.string.deptgroup_manager_size,managers.size(),5)); //更新数据
			if(managers.size() >= 5){
				addManagerText.setTextColor(getResources().getColor(R.color.fc3));
				addManagerLayout.setEnabled(false);
			}else{
				addManagerText.setTextColor(getResources().getColor(R.color.fc5));
				addManagerLayout.setEnabled(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 1 that carries data is applied.
		if(requestCode == 1 && data != null && resultCode == RESULT_OK){
			List<PersonDetail> addManagers = (List<PersonDetail>)data.getSerializableExtra("intent_select_persons_result");
			if(addManagers != null){
				// The returned selection replaces the list entirely, so managers missing from it
				// are dropped.
				addManagers(addManagers,true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed through finishWithResult so the edited list is returned rather than the
		// screen just closing.
		finishWithResult();
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("intent_deptgroup_select_resultback",(Serializable) managers);
		// RESULT_OK is set on every exit through here, whether or not anything changed.
		setResult(RESULT_OK,intent);
		finish();
	}


	@Override
	protected void onRestart() {
		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityRestartBeginIns(ShowDeptGroupManagersActivity.class.getName());

		super.onRestart();

		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityResumeBeginIns(ShowDeptGroupManagersActivity.class.getName());

		super.onResume();

		// Registering on the event bus in onResume lets remoteDeleteManager receive PersonEvent
		// while this screen is in front.
		BusProvider.register(this);
		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ShowDeptGroupManagersActivity.class.getName());

		super.onStart();

		com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
				.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ShowDeptGroupManagersActivity.class.getName());

		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.unregisterProducer(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(keyCode, ShowDeptGroupManagersActivity.class.getName());

		return super.onKeyDown(keyCode, event);
	}
}

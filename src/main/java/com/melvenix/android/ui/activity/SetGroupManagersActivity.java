/*
 * Shows and edits the manager list of the group or single chat named in the launching intent.
 * loadGroup resolves the Group, parses its managerIds JSON into ids, loads the matching
 * PersonDetails and fills the list with a count out of a fixed cap of 5. Adding goes through a
 * picker started with request code 10, then addManagers sends the server request and, on success,
 * appends to the list and writes the new managerIds back through XTMessageDataHelper. Deleting
 * arrives as a PersonEvent on the event bus, is confirmed in a dialog, sent to the server, then
 * removed from the list and persisted. editMode toggles delete buttons and is switched from the
 * title bar or by a long press.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupManagersRequest;
import com.dornemex.eas.eclite.message.DeleteManagerRequest;
import com.dornemex.eas.eclite.message.GroupManagersResponse;
import com.dornemex.eas.eclite.message.GroupManagersResponse2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.squareup.otto.Subscribe;
import app.dialog.factory.DialogFactory;

@NBSInstrumented
public class SetGroupManagersActivity extends SwipeBackActivity {

	private int editMode = 1; // 1是不编辑、2是编辑
	private String groupId;
	private String chatUserId;
	Group currentGroup; // 群组
	/**
	 * Filled by parseManagerIds and edited by removeManagerId, which re-serializes it into
	 * currentGroup. It is null when the group has no managerIds.
	 */
	List<String> managerIdList = new ArrayList<String>(); // 管理员的id数组
	/**
	 * Null when no manager ids were found, because loadManagerDetails returns null. In that case
	 * appendManagers does nothing.
	 */
	List<PersonDetail> managers = new ArrayList<PersonDetail>(); // 管理员数组
	MemberListAdapter managerAdapter;
	/**
	 * Raw managerIds string last read by parseManagerIds.
	 */
	String managerIdsJson;

	ListView managerListView; // 管理员列表
	LinearLayout addManagerLayout; // 添加管理员button
	TextView managersTitle;
	TextView addManagerText; // 添加管理员text

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		titleBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
		titleBar.setRightBtnText(getString(R.string.edit));
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		titleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// Passes the current mode; setEditMode flips it and stores the new value in the
				// field.
				setEditMode(editMode);
				SigninEventTracker.logPair("session_settings_manager_edit", "TitleBar");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 10:
				if (Activity.RESULT_OK != resultCode) { // 此处的 RESULT_OK 是系统自定义得一个常量
					return;
				}
				// The picker returns the chosen people as a serialized list of PersonDetail.
				@SuppressWarnings("unchecked")
				List<PersonDetail> persons = (List<PersonDetail>) data
						.getSerializableExtra("intent_add_manager_result");
				if (persons == null || persons.size() <= 0) {
					return;
				}
				// 添加了人员，刷新数据
				addManagers(persons);
				break;
			default:
				break;
		}
	}

	/**
	 * 添加管理员操作
	 */
	private void openAddManagerPicker() {
		Intent intent = new Intent();
		intent.setClass(this, SelectReplyContactActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("intent_from_chatsetting_userid", chatUserId);
		intent.putExtra("intent_not_show_managers", true); // 不能显示当前的管理员
		intent.putExtra("intent_managers_numbers", managers != null ? managers
				.size() : 0); // 已经添加了为管理员的数量
		// Request code 10 is the one handled in onActivityResult.
		startActivityForResult(intent, 10);
		SigninEventTracker.trackEvent("session_settings_manager_add");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SetGroupManagersActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_groupmanagers);
		initActionBar(this);

		initViews();
		loadGroup();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.unregisterProducer(this);
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SetGroupManagersActivity.class.getName());
		super.onResume();
		// Registering while resumed lets remoteDeleteManager receive PersonEvent posts.
		BusProvider.register(this);
		NBSAppInstrumentation.activityResumeEndIns();
	}

	// 现在的管理员一定要从Group里面拿到managers再去数据库里面取

	private void loadGroup() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		chatUserId = intent.getStringExtra("intent_from_chatsetting_userid");

		// When StringUtils2.isGroupId returns false, the group comes from the cache. When it
		// returns true, a temporary single group is built from the chat partner, and the screen
		// closes if no partner id was passed.
		if (!StringUtils2.isGroupId(groupId)) {
			currentGroup = Cache.getGroupById(groupId);
		} else {
			try {
				// 用会话对方的人员信息构造一个临时群组
				if (StringUtils2.isEmpty(chatUserId)) {
					finish();
					return;
				} else {
					PersonDetail personWithAltid = null;
					personWithAltid = Cache.getPersonByAltId(chatUserId);
					// The temporary group carries no managerIds, so parseManagerIds returns null
					// and the manager list starts empty.
					currentGroup = new Group();
					currentGroup.groupType = Group.SINGLE_GROUP;
					if (personWithAltid != null){
						currentGroup.groupName = personWithAltid.name;
					}
				}
			}catch (Exception e){
				Logger.error("setGroupManagerActivity",""+e.getMessage());
			}
		}

		// Also covers a failed cache lookup and the catch above leaving currentGroup unset.
		if (currentGroup == null) {
			finish();
			return;
		}
		// 上面取到currentGroup
		managerIdList = parseManagerIds(currentGroup);
		managers = loadManagerDetails(managerIdList);
		managerAdapter = new MemberListAdapter(this, managers, selectedPersons);
		managerAdapter.setShowDeleteButton(false);
		managerAdapter.setSelectMode(true);
		// For example, with 3 managers the title reads the admin label followed by "(3/5)". 5 is
		// the fixed cap used throughout.
		managersTitle
				.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.common_mask_tips_admin),
						managers == null ? 0 : managers.size(), 5));
		managerListView.setAdapter(managerAdapter);

		// The add button state comes from currentGroup.managerList here, while appendManagers uses
		// the size of managers.
		if (currentGroup.managerList == null || currentGroup.managerList.size() < 5) {
			// 添加管理员按钮可以点击
			addManagerLayout.setEnabled(true);
			addManagerText.setTextColor(getResources().getColor(R.color.fc5));
		} else {
			// 管理员已满，添加管理员按钮不能点击
			addManagerLayout.setEnabled(false);
			addManagerText.setTextColor(getResources().getColor(R.color.fc3));
		}
	}

	private void initViews() {
		managersTitle = (TextView) findViewById(R.id.tv_managers);
		managerListView = (ListView) findViewById(R.id.listview_managers);
		addManagerLayout = (LinearLayout) findViewById(R.id.ll_add_group_manager);
		addManagerText = (TextView) findViewById(R.id.tv_add_group_manager);

		addManagerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				openAddManagerPicker();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		managerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NBSActionInstrumentation.onItemClickEnter(view, position, this);
						PersonDetail detail = managers.get(position);
						if (detail == null) {
							NBSActionInstrumentation.onItemClickExit();
							return;
						}
						ActivityIntentTools.openUserInfo(SetGroupManagersActivity.this, detail);
						NBSActionInstrumentation.onItemClickExit();
					}
				});

		// A long press on any row toggles the mode the same way as the title bar button.
		managerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				setEditMode(editMode);
				SigninEventTracker.logPair("session_settings_manager_edit", "LongClick");
				return true;
			}
		});
	}

	/**
	 * The parameter shadows the field. Mode 1 shows delete buttons, disables adding and stores 2.
	 * Any other value hides them, re-enables adding and stores 1.
	 */
	private void setEditMode(int editMode) {
		if (editMode == 1) { // 可以删除
			titleBar.setRightBtnText(getString(R.string.done));
			managerAdapter.setShowDeleteButton(true);
			managerAdapter.notifyDataSetChanged();
			addManagerLayout.setEnabled(false);
			addManagerText.setTextColor(getResources().getColor(R.color.fc3));
			this.editMode = 2;
		} else {
			titleBar.setRightBtnText(getString(R.string.edit));
			managerAdapter.setShowDeleteButton(false);
			managerAdapter.notifyDataSetChanged();
			addManagerLayout.setEnabled(true);
			addManagerText.setTextColor(getResources().getColor(R.color.fc5));
			this.editMode = 1;
		}
	}

	/**
	 * Returns "" for a null or empty list. Otherwise it returns a JSON array string, e.g. [a, b]
	 * becomes ["a","b"].
	 */
	private String joinManagerIds(List<String> list) {
		if (list != null && list.size() > 0) {
			JSONArray a = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				a.put(list.get(i));
			}
			return NBSJSONArrayInstrumentation.toString(a);
		}
		return "";
	}

	/**
	 * Returns null for a null group or empty managerIds. A value without "[" is taken whole as one
	 * id, e.g. "u1" gives [u1], while "[\"u1\",\"u2\"]" gives [u1, u2]. On a JSONException the ids
	 * read before the failure are kept.
	 */
	private List<String> parseManagerIds(Group group) {
		if (group == null) {
			return null;
		}
		if (StringUtils2.isEmpty(group.managerIds)) {
			return null;
		}

		List<String> list = new ArrayList<String>();

		this.managerIdsJson = group.managerIds;

		if (this.managerIdsJson.indexOf("[") < 0) { // 不是 JSON 数组时整体当作一个 ID
			list.add(managerIdsJson);
		} else {
			JSONArray dic = null;
			try {
				dic = NBSJSONArrayInstrumentation.init(this.managerIdsJson);
				for (int i = 0; i < dic.length(); i++) {
					list.add(dic.get(i).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private List<PersonDetail> loadManagerDetails(List<String> currentManagers) {
		if (currentManagers == null || currentManagers.size() <= 0) {
			return null;
		}
		// Reads the currentGroup field, so it must be called after loadGroup has set it.
		return PersonCacheDao2.getInstance().getGroupPersons(currentGroup, currentManagers);
	}

	/**
	 * 添加了新的管理员
	 */
	public void addManagers(final List<PersonDetail> persons) {
		if (persons == null || persons.size() <= 0) {
			return;
		}
		// 添加的管理员的关系
		AddGroupManagersRequest request = new AddGroupManagersRequest();
		ArrayList<String> personIds = new ArrayList<String>();
		for (PersonDetail detail : persons) { // 这里拿到添加的人
			personIds.add(detail.id);
		}
		request.groupId = groupId; // 组织好群组的ID
		request.managerIds.addAll(personIds);

		RequestExecutor.executeDeprecated(request, new GroupManagersResponse(), new ResultCallback<BaseResponse2>() {

			@Override
			public void onResult(BaseResponse2 result) {
				if (result.isSuccess()) {
					// The visible list is updated first. The ids are then appended to a fresh
					// parse of currentGroup.managerIds. If that string does not parse as a JSON
					// array, the exception is caught and the stored group is left unchanged.
					appendManagers(persons);
					if (currentGroup == null) {
						return;
					}
					List<String> ids = new ArrayList<String>();
					try {
						JSONArray dic = NBSJSONArrayInstrumentation.init(currentGroup.managerIds);
						for (int i = 0; i < persons.size(); ++i) {
							ids.add(persons.get(i).id);
							dic.put(persons.get(i).id);
						}
						// Persists the group with the new manager id array.
						currentGroup.managerIds = NBSJSONArrayInstrumentation.toString(dic);
						new XTMessageDataHelper(
								SetGroupManagersActivity.this).update(currentGroup);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					ToastUtils2.showShortToast(
							SetGroupManagersActivity.this, result.getError());
				}

			}
		});

	}

	/**
	 * Does nothing when managers is null, i.e. when the group had no manager ids at load time.
	 * Otherwise it recomputes the title count and enables adding only while the count is below 5.
	 */
	private void appendManagers(List<PersonDetail> persons) {
		if (managers == null) {
			return;
		}
		if (managers != null) {
			managers.addAll(persons);
			managerAdapter.notifyDataSetChanged();
			managersTitle.setText(String
					.format("%1$s(%2$d/%3$d)", getString(R.string.common_mask_tips_admin),
							managers == null ? 0 : managers.size(), 5));
			if (managers == null || managers.size() < 5) {
				addManagerText.setTextColor(getResources().getColor(R.color.fc5));
				addManagerLayout.setEnabled(true);
			} else {
				addManagerText.setTextColor(getResources().getColor(R.color.fc3));
				addManagerLayout.setEnabled(false);
			}
		}
	}

	@Subscribe
	public void remoteDeleteManager(final PersonEvent event) {
		// event.title carries the id of the manager to delete.
		if (event == null || StringUtils2.isEmpty(event.title)) {
			return;
		}
		if (managers != null) {
			// The last remaining manager cannot be removed; a single-button notice is shown
			// instead.
			if (managers != null && managers.size() == 1) {
				DialogFactory.createSimpleDialog(this, "", getString(R.string.manager_min_tips), getString(R.string.sure), null);
				return;
			}
			DialogFactory
					.createTwoButtonDialog(this, "", getString(R.string.delete_manager_tips),
							getString(R.string.cancel), null,
							getString(R.string.sure),
							new MyDialogBase.ButtonClickListener() {

								@Override
								public void onButtonClick(View view) {
									DeleteManagerRequest request = new DeleteManagerRequest();
									request.groupId = groupId; // 组织好群组的ID
									//判断是否的当存在前登录人的id
									String personId = Me.get().isCurrentMe(event.title) ?
											(currentGroup != null && currentGroup.isExtGroup() ? Me.get().getExtId() : event.title) : event.title;
									request.managerIds.add(personId);

									RequestExecutor.executeDeprecated(request, new GroupManagersResponse2(), new ResultCallback<BaseResponse2>() {

										@Override
										public void onResult(BaseResponse2 result) {
											if (result.isSuccess()) {
												// Removing oneself only drops the stored id and
												// closes the screen, skipping the list update.
												if (personId.equals(Me.get().id) || personId.equals(Me.get().getExtId())) {
													removeManagerId(personId);
													SetGroupManagersActivity.this.finish();
													return;
												}
												// Removes only the first PersonDetail with the
												// matching id. The title here uses the manager_im
												// label rather than common_mask_tips_admin.
												for (int i = 0; i < managers.size(); i++) {
													PersonDetail person = managers.get(i);
													if (person.id.equals(personId)) {
														managers.remove(i);
														managerAdapter.notifyDataSetChanged();
														managersTitle.setText(String
																.format("%1$s(%2$d/%3$d)",
																		getString(R.string.manager_im),
																		managers.size(), 5));
														break;
													}
												}
												removeManagerId(personId);
											} else {
												ToastUtils2.showShortToast(
														SetGroupManagersActivity.this, result.getError().toString());
											}
										}
									});
								}
							});
		}
	}

	/**
	 * 把ID去除掉
	 */
	private void removeManagerId(String managerId) {
		// Does nothing for an empty id or a null id list.
		if (StringUtils2.isEmpty(managerId)) {
			return;
		}
		if (managerIdList == null) {
			return;
		}
		// Each remove(Object) drops one occurrence, and the loop is bounded by the shrinking list
		// size.
		for (int i = 0; i < managerIdList.size(); i++) {
			if (managerIdList.contains(managerId)) {
				managerIdList.remove(managerId);
			}
		}

		// An emptied list serializes to "", which is then stored as the group's managerIds.
		String managerIdJson = joinManagerIds(managerIdList);
		if (currentGroup != null) { // 更新Group
			currentGroup.managerIds = managerIdJson;
			new XTMessageDataHelper(this)
					.update(currentGroup);
		}
	}

	/**
	 * Handed to MemberListAdapter as its selection list; nothing else in this class adds to it.
	 */
	List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, SetGroupManagersActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SetGroupManagersActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SetGroupManagersActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SetGroupManagersActivity.class.getName());
		super.onStop();
	}
}

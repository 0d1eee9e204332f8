/*
 * Shows the superiors of one person, whose id arrives in the launch intent, and lets the user add
 * or delete assigned superiors through server requests. onCreate builds the shared leaders and
 * assignedPersons lists and the adapter, wires the views, then loadLeaders fetches the current
 * list once. Every later server success edits leaders in place and calls notifyDataSetChanged on
 * the adapter that was built over that list. Adding runs from the footer click to the contact
 * picker (request code 1), then onActivityResult, addLeaders and addPersonsToLeaders. Deleting
 * runs from the adapter action to a confirm dialog and then removeLeader. Two hint views follow
 * whether leaders of fromType 1 and fromType 2 exist.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase.ButtonClickListener;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.LeaderAdapter;
import com.melvenix.android.ui.adapter.LeaderAdapter.LeaderActionListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.DeleteAssignParentsRequest;
import com.dornemex.eas.eclite.message.openserver.GetParentsRequest;
import com.dornemex.eas.eclite.message.openserver.ParentListResponse;
import com.dornemex.eas.eclite.message.openserver.SaveAssignParentsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 企信通讯录中设置上级领导的Activity
 */
@NBSInstrumented
public class EstablishLeaderActivity extends SwipeBackActivity implements
        OnClickListener {

    /** 领导ListView **/
    ListView leaderListView;
    /** ListView的footerView **/
    LinearLayout footerView;

    /** 领导数据 **/
    List<PersonItem> leaders;

    /** ListView的Adapter **/
    LeaderAdapter leaderAdapter;

    /** 添加新领导控件 **/
    LinearLayout addLeaderLayout;

    /** 提醒没有上级领导控件 **/
    LinearLayout noLeaderLayout;
    /** 提醒没设置默认上级控件 **/
    LinearLayout noDefaultLayout;
    /** 提醒没有分配的上级控件 **/
    LinearLayout noAssignLayout;

    /** 是否存在分配的领导 **/
    private boolean hasAssignedLeader = false;
    /** 是否存在默认的领导 **/
    private boolean hasDefaultLeader = false;

    /** true表示普通模式,false表示编辑模式 **/
    private boolean isNormalMode = true;

    /** 默认传过来的用户id **/
    private String targetPersonId;

    /** 分配的上级列表 **/
    List<PersonDetail> assignedPersons;

    /**
     * The order matters. initData must create the lists and the adapter before initViews attaches
     * that adapter. loadLeaders runs last because its callback uses the list view, the footer and
     * the hint views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EstablishLeaderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_establish_leader);
        initActionBar(this);
        initData();
        initViews();
        loadLeaders();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.contact_setting_parents);
        titleBar.setRightBtnText(getString(R.string.edit));
        titleBar.setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Acts as a toggle. isNormalMode is true in normal mode, so passing it enters edit
                // mode, and setEditMode stores the opposite value. The next tap therefore passes
                // false and leaves edit mode.
                setEditMode(isNormalMode);
                SigninEventTracker.logPair(
                        "session_settings_manager_edit", "TitleBar");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 删除某个上级
     *
     * @param personId
     */
    private void removeLeader(String personId) {
        // The server must confirm the delete before any local state changes, and an empty id sends
        // no request. On success the first matching leader and the first matching assigned person
        // are dropped. Both flags are then rebuilt by scanning every remaining leader, so a second
        // leader of the same fromType keeps its flag set.
        if(StringUtils2.isEmpty(personId)){
            return;
        }
        DeleteAssignParentsRequest u1 = new DeleteAssignParentsRequest();
        // assignParentIds carries the single id to drop, and personId names the person whose
        // superiors are being edited.
        u1.assignParentIds = personId;
        u1.personId = targetPersonId;

        RequestExecutor.executeAsync(this, u1, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    // 从leaders中去除
                    if (leaders != null) {
                        for (int i = 0; i < leaders.size(); i++) {
                            if (personId.equals(leaders.get(i).personId)) {
                                leaders.remove(i);
                                break;
                            }
                        }
                        // 从分配的联系人中去除
                        if (assignedPersons != null
                                && !assignedPersons.isEmpty()) {
                            for (int i = 0; i < assignedPersons.size(); i++) {
                                // assignedPersons is matched on PersonDetail.id, while leaders is
                                // matched on PersonItem.personId. Only the first match in each
                                // list is removed, so other copies of a duplicate id stay.
                                if (assignedPersons.get(i).id.equals(personId)) {
                                    assignedPersons.remove(i);
                                    break;
                                }
                            }
                        }
                        // fromType 1 leaders drive hasAssignedLeader and noDefaultLayout, and
                        // fromType 2 leaders drive hasDefaultLeader and noAssignLayout. This is
                        // the same pairing loadLeaders uses with the server's hasAssign and
                        // hasDefault.
                        hasAssignedLeader = false;
                        for (int i = 0; i < leaders.size(); i++) {
                            if (leaders.get(i).fromType == 1) {
                                hasAssignedLeader = true;
                                break;
                            }
                        }
                        hasDefaultLeader = false;
                        for (int i = 0; i < leaders.size(); i++) {
                            if (leaders.get(i).fromType == 2) {
                                hasDefaultLeader = true;
                                break;
                            }
                        }
                        // Example: if leaders are A (fromType 1) and B (fromType 2) and B is
                        // deleted, hasAssignedLeader stays true, so noDefaultLayout is hidden.
                        // hasDefaultLeader becomes false, so noAssignLayout is shown.
                        if (hasAssignedLeader) {
                            noDefaultLayout.setVisibility(View.GONE);
                        } else {
                            noDefaultLayout.setVisibility(View.VISIBLE);
                        }
                        if (hasDefaultLeader) {
                            noAssignLayout.setVisibility(View.GONE);
                        } else {
                            noAssignLayout.setVisibility(View.VISIBLE);
                        }
                        leaderAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed delete leaves both lists and both flags untouched and shows the
                    // server's error text.
                    ToastUtils2.showShortToast(EstablishLeaderActivity.this, response.getError());
                }
            }
        });
    }

    /**
     * 加载上级领导数据
     */
    private void loadLeaders() {
        // Fetches the superiors of targetPersonId once. On success the server list is appended to
        // the already-empty leaders list. A null or empty list shows noLeaderLayout and leaves
        // both flags at false.
        GetParentsRequest w = new GetParentsRequest();
        w.personId = this.targetPersonId;

        RequestExecutor.executeDeprecated(w, new ParentListResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    ParentListResponse resp = (ParentListResponse) response;
                    List<PersonItem> items = resp.allParents;
                    if (items != null && items.size() > 0) {
                        leaders.addAll(items);
                        noLeaderLayout.setVisibility(View.GONE);
                        // The server's hasAssign decides noDefaultLayout, and hasDefault decides
                        // noAssignLayout below, rather than scanning fromType as removeLeader
                        // does.
                        if (!resp.hasAssign) {
                            hasDefaultLeader = false;
                            noDefaultLayout.setVisibility(View.VISIBLE);
                        } else {
                            hasAssignedLeader = true;
                            noDefaultLayout.setVisibility(View.GONE);
                        }
                        if (!resp.hasDefault) {
                            hasDefaultLeader = false;
                            noAssignLayout.setVisibility(View.VISIBLE);
                        } else {
                            hasDefaultLeader = true;
                            noAssignLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // 这里无上级领导
                        noLeaderLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the request succeeded, so the footer with the add button
                // appears even after a failed load. The footer is attached only here, and
                // loadLeaders is called only from onCreate, so it is added once.
                leaderListView.addFooterView(footerView);
                leaderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 添加Person到leaders中
     *
     * @param ids
     */
    private void addPersonsToLeaders(List<PersonDetail> ids) {
        // Appends one PersonItem per picked person at the end of leaders, because the insert index
        // equals the current size. Each item is tagged fromType 2 and type 3, and removeLeader
        // later counts fromType 2 toward hasDefaultLeader. Null or empty input leaves the list and
        // the adapter untouched.
        if (ids != null && ids.size() > 0) {
            if (leaders == null) {
                leaders = new ArrayList<PersonItem>();
            }
            for (int i = 0; i < ids.size(); i++) {
                PersonItem p = new PersonItem();
                int index = leaders.size();
                p.fromType = 2;
                p.personId = ids.get(i).id;
                p.personName = ids.get(i).name;
                p.photoUrl = ids.get(i).photoUrl;
                p.type = 3;
                leaders.add(index, p);
            }
            leaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置编辑模式,true表示进入编辑模式，false表示退出编辑模式
     *
     * @param flag
     */
    private void setEditMode(boolean flag) {
        // true turns the adapter switches on and relabels the right button to done. false turns
        // them off and restores the edit label.
        if (flag) {
            leaderAdapter.setShowSwitch(true);
            titleBar.setRightBtnText(getString(R.string.done));
            leaderAdapter.notifyDataSetChanged();
        } else {
            leaderAdapter.setShowSwitch(false);
            titleBar.setRightBtnText(getString(R.string.edit));
            leaderAdapter.notifyDataSetChanged();
        }
        // Storing the inverse of flag lets the title-bar handler pass isNormalMode straight back
        // in to toggle.
        isNormalMode = !flag;
    }

    /**
     * 把多个人员的id拼接成字符串
     *
     * @param list
     * @return
     */
    private String joinPersonIds(List<PersonDetail> list) {
        // Builds the comma-separated string sent as assignParentIds. For example, ids 7 and 9 give
        // "7,9", and a single id is returned unchanged. Null or empty input gives an empty string,
        // which addLeaders treats as nothing to send.
        String str = "";
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                return list.get(0).id;
            }
            for (int i = 0; i < list.size(); i++) {
                str += list.get(i).id;
                if (i != list.size() - 1) {
                    str += ",";
                }
            }
        }
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the contact picker started from the footer, is acted on, so profile
        // taps (request code 2) end here. The picked people are read from the GlobalCache
        // singleton rather than from the intent, and the cast expects a List of PersonDetail
        // there.
        if (data != null && resultCode == RESULT_OK && requestCode == 1) {
            List<PersonDetail> list = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (list != null && !list.isEmpty()) {
                this.addLeaders(joinPersonIds(list), list);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The lists are created before the adapter so that the adapter receives the same leaders
        // object that later callbacks append to and remove from.
        leaders = new ArrayList<PersonItem>();
        assignedPersons = new ArrayList<PersonDetail>();
        // targetPersonId is the person that every request edits, and it is also handed to the
        // adapter as its group id.
        targetPersonId = getIntent().getStringExtra("INTENT_PERSONID");
        leaderAdapter = new LeaderAdapter(leaders, this);
        leaderAdapter.setGroupId(targetPersonId);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        leaderListView = (ListView) this.findViewById(R.id.lv_leader);

        leaderListView.setAdapter(leaderAdapter);

        // The footer is inflated here but attached to the list only in the loadLeaders callback.
        // noAssignLayout lives inside the footer, while noLeaderLayout and noDefaultLayout live in
        // the activity layout.
        footerView = (LinearLayout) inflater.inflate(
                R.layout.establist_listview_footer, null);
        addLeaderLayout = (LinearLayout) footerView
                .findViewById(R.id.ll_footer_addLeader);
        addLeaderLayout.setOnClickListener(this);

        noLeaderLayout = (LinearLayout)this.findViewById(R.id.ll_show_whennoleader);
        noAssignLayout = (LinearLayout) footerView
                .findViewById(R.id.ll_show_when_noassign);

        noDefaultLayout = (LinearLayout)this.findViewById(R.id.ll_show_when_nodefault);

        leaderListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The bound check skips taps at or past leaders.size(), such as the footer row, so
                // no index past the list is read. A leader tap opens that person's profile with
                // request code 2.
                if (leaders != null && !leaders.isEmpty() && position < leaders.size()) {
                    ActivityIntentTools.openUserInfoIdForResult(
                            EstablishLeaderActivity.this, leaders.get(position).personId, 2);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        leaderListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so it does nothing and no click follows
                // it.
                return true;
            }
        });

        leaderAdapter.setLeaderListener(new LeaderActionListener() {

            @Override
            public void onLeaderAction(final PersonItem item) {

                // Deletion always passes through this confirm dialog. Only the delete button gets
                // a listener, which calls removeLeader with the item's id.
                DialogFactory.createTwoButtonDialog(
                        EstablishLeaderActivity.this,
                        null,
                        getString(R.string.contact_delete_assign_leaders_warning),
                        getString(R.string.cancel), null,
                        getString(R.string.delete),
                        new ButtonClickListener() {

                            @Override
                            public void onButtonClick(View v) {
                                removeLeader(item.personId);
                            }
                        });
            }
        });
    }

    /**
     * 添加上级领导
     *
     * @param ids
     * @param persons
     */
    private void addLeaders(String ids, final List<PersonDetail> persons) {

        // Sends the joined ids to the server, and an empty string sends no request. Only on
        // success are the people appended to leaders and assignedPersons.
        if(StringUtils2.isEmpty(ids)){
            return;
        }
        SaveAssignParentsRequest request = new SaveAssignParentsRequest();
        request.assignParentIds = ids;
        request.personId = this.targetPersonId;

        RequestExecutor.executeAsync(this, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    // 把ids添加到leaders中
                    addPersonsToLeaders(persons);
                    if (assignedPersons == null) {
                        assignedPersons = new ArrayList<PersonDetail>();
                    }
                    assignedPersons.addAll(persons);

                    // noDefaultLayout keeps following hasAssignedLeader, which this method never
                    // changes. noAssignLayout is hidden because the new items carry fromType 2.
                    if (hasAssignedLeader) {
                        noDefaultLayout.setVisibility(View.GONE);
                    } else {
                        noDefaultLayout.setVisibility(View.VISIBLE);
                    }
                    noAssignLayout.setVisibility(View.GONE);
                } else {
                    ToastUtils2.showShortToast(EstablishLeaderActivity.this, response.getError());
                }
                // The cached pick is cleared after every response, success or failure, so a later
                // result cannot reuse it.
                GlobalCache.getInstance().clearValue();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_footer_addLeader:
                Intent intent = new Intent();
                // The ids of every current leader go to the picker under intent_leaderid_list.
                // Request code 1 routes its result back to onActivityResult.
                ArrayList<String> selectedIds = new ArrayList<String>();
                if (leaders != null) {
                    for (int i = 0; i < leaders.size(); i++) {
                        selectedIds.add(leaders.get(i).personId);
                    }
                }
                intent.putExtra("intent_is_from_assign_leader", true);
                intent.putExtra("intent_leaderid_list", selectedIds);
                intent.setClass(this, PersonContactsSelectActivity.class);
                startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * These key and lifecycle overrides add nothing of their own besides the NBS instrumentation
     * hooks around the super calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EstablishLeaderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EstablishLeaderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EstablishLeaderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EstablishLeaderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EstablishLeaderActivity.class.getName());
        super.onStop();
    }
}

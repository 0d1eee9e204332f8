/*
 * Screen for creating a new department group or viewing an existing one. It reads the group id,
 * org id, name and manager ids from the launching Intent, shows managers and members in two
 * horizontal lists, and asks a presenter to load both. The presenter reports back through
 * setTotalCount, appendPersons, showPersons and setCreateEnabled. Each adapter holds the very list
 * this activity edits in place, so every change is followed by a notify. Sub-screens are opened
 * for result with request codes 1, 2 and 3, and the results for 1 and 3 replace the manager
 * selection.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.DeptGroupPersonAdapter;
import com.galvonex.ui.presenter.DeptGroupDetailPresenter;

import app.contact.ui.PersonDetailView;
import app.contact.callback.PersonSelectCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PersonSelectCallback so that the presenter, attached in initPresenter, can push
 * loaded people and the create-button state back into this screen.
 */
@NBSInstrumented
public class DeptGroupDetailActivity extends SwipeBackActivity implements View.OnClickListener, PersonSelectCallback {
    /**
     * 接收不同类型的Intent的extra的key值
     */
    public static String extraName = "intent_deptgroup_name";

    /**
     * A non-empty group id marks an existing group: the add and create controls are hidden, delete
     * is shown, and admins are loaded by org id instead of from the passed manager ids.
     */
    public static String extraGroupId = "intent_deptgroup_groupid";

    public static String extraOrgId = "intent_deptgroup_orgid";
    /**
     * Carried as a String ArrayList extra; initData replaces a missing value with an empty list.
     */
    public static String extraManagerIds = "intent_deptgroup_managerids";


    private TextView managerCountView;
    private TextView memberCountView;

    /**
     * The same list object is given to managersAdapter, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale data.
     */
    private List<PersonDetail> selectedPersons;//管理员
    /**
     * Shared with membersAdapter in the same way as selectedPersons, and likewise refilled in
     * place by appendPersons.
     */
    private List<PersonDetail> memberPersons;//成员
    private DeptGroupPersonAdapter managersAdapter;
    private DeptGroupPersonAdapter membersAdapter;

    //部门组id，非空表示已存在的部门组
    private String groupId;
    //组织id
    private String orgId;
    //所有群组管理员ids
    private List<String> managerIds;
    //群组名称
    private String groupName;

    //初始化的view
    private LinearLayout allAdminLayout;
    private RelativeLayout allMembersLayout;
    private RecyclerView managersRecycler;
    private RecyclerView membersRecycler;
    private TextView createButton;
    private TextView deleteButton;
    private ImageView addManagersView;
    private TextView deptNameView;

    private DeptGroupDetailPresenter presenter;

    /**
     * Builds the lists and adapters before initViews attaches the adapters, then copies the Intent
     * extras; the manager adapter shows names and the member adapter hides them.
     */
    private void initData() {
        selectedPersons = new ArrayList<>();
        memberPersons = new ArrayList<>();
        managersAdapter = new DeptGroupPersonAdapter(selectedPersons, this);
        membersAdapter = new DeptGroupPersonAdapter(memberPersons, this);
        managersAdapter.setHideName(false);
        membersAdapter.setHideName(true);
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(extraGroupId);
            orgId = getIntent().getStringExtra(extraOrgId);
            managerIds = getIntent().getStringArrayListExtra(extraManagerIds);
            groupName = getIntent().getStringExtra(extraName);
        }
        // The manager list must never be null: showPersons and onActivityResult clear and refill
        // it, and onClick casts it to ArrayList for an extra. Both sources,
        // getStringArrayListExtra and new ArrayList, give an ArrayList, so the cast holds.
        if (managerIds == null) {
            managerIds = new ArrayList<>();
        }
    }

    private void initViews() {
        allAdminLayout = (LinearLayout) findViewById(R.id.rl_show_all_admin);
        allMembersLayout = (RelativeLayout) findViewById(R.id.rl_show_all_members);
        managerCountView = (TextView) findViewById(R.id.tv_group_manager_count);
        memberCountView = (TextView) findViewById(R.id.tv_group_member_count);
        managersRecycler = (RecyclerView) findViewById(R.id.lv_add_managers);
        membersRecycler = (RecyclerView) findViewById(R.id.lv_show_members);
        createButton = (TextView) findViewById(R.id.btn_create_deptgroup);
        addManagersView = (ImageView) findViewById(R.id.iv_to_addmanagers);
        deptNameView = (TextView) findViewById(R.id.et_dept_name);
        deleteButton = (TextView) findViewById(R.id.btn_delete_deptgroup);

        // Each RecyclerView gets its own LayoutManager, because one LayoutManager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersRecycler.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        managersRecycler.setLayoutManager(linearLayoutManager2);

        managersRecycler.setAdapter(managersAdapter);
        membersRecycler.setAdapter(membersAdapter);
        // Existing group: no adding and no creating, only delete. New group: create is shown, and
        // the add icon appears only when no manager ids came in with the Intent.
        if (!StringUtils2.isEmpty(groupId)) {
            addManagersView.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            if (managerIds != null && !managerIds.isEmpty()) {
                addManagersView.setVisibility(View.GONE);
            } else {
                addManagersView.setVisibility(View.VISIBLE);
            }
            createButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(groupName)) {
            deptNameView.setText(groupName);
        }

    }

    private void bindClickListeners() {
        allAdminLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        addManagersView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Runs after initViews, so that callbacks from the presenter find the views and adapters
     * ready. Both branches ask for members with org id and 6. An existing group fetches its admins
     * by org id, while a new group resolves admins from the passed manager ids.
     */
    private void initPresenter() {
        presenter = new DeptGroupDetailPresenter(this);
        presenter.attachView(this);
        if (!StringUtils2.isEmpty(groupId)) {
            //已存在的部门组
            presenter.loadGroupAdmins(orgId);
            presenter.loadMembers(orgId, 6);
        } else {
            //新建部门组
            presenter.loadMembers(orgId, 6);
            presenter.loadAdmins(managerIds);
        }
    }


    /**
     * The left button leaves through finishWithResult; the right image reopens the same help
     * dialog that onCreate shows on first use.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.deptgroup));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finishWithResult();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTitleRightImageViewVisible(true);
        titleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                DialogFactory.createDeptGroupEmptyDialog(DeptGroupDetailActivity.this).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * Sends RESULT_OK with an empty Intent, so the caller's onActivityResult sees success but gets
     * no extras.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back uses the same exit as the title bar and does not call the superclass, so the result is
     * always set before finishing.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
    @Override
    public void setTotalCount(int size) {
        if (size > 0) {
            memberCountView.setText(size + getString(R.string.contact_people));
        } else {
            memberCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendPersons(List<PersonDetail> persons) {
        if (persons != null) {
            memberPersons.clear();
            memberPersons.addAll(persons);
            membersAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showPersons(List<PersonDetail> persons) {
        if (persons != null) {
            //最多取前5个管理员
            if (persons.size() > 5) {
                selectedPersons.clear();
                managerIds.clear();
                for (int i = 0; i < 5; i++) {
                    selectedPersons.add(persons.get(i));
                    managerIds.add(persons.get(i).id);
                }
            } else {
                selectedPersons.clear();
                managerIds.clear();
                selectedPersons.addAll(persons);
                for (int i = 0; i < persons.size(); i++) {
                    managerIds.add(persons.get(i).id);
                }
            }
            managersAdapter.notifyDataSetChanged();
            managerCountView.setText(selectedPersons.size() + getString(R.string.contact_people));
        }

    }

    @Override
    public void setCreateEnabled(boolean add) {
        if (!add) {
            createButton.setClickable(false);
            createButton.setEnabled(false);
            createButton.setBackgroundResource(R.drawable.bg_invite_btn_enable);
        } else {
            createButton.setClickable(true);
            createButton.setEnabled(true);
            createButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.rl_show_all_admin:
                //查看所有管理员
                if (!StringUtils2.isEmpty(groupId)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent adminIntent = new Intent();
                adminIntent.setClass(this, ShowDeptGroupManagersActivity.class);
                adminIntent.putStringArrayListExtra("intent_dept_group_managerids", (ArrayList<String>) managerIds);
                adminIntent.putExtra("intent_dept_group_orgid", orgId);
                // The manager-list screen answers with request code 1, handled in
                // onActivityResult.
                startActivityForResult(adminIntent, 1);
                break;
            case R.id.iv_to_addmanagers:
                //添加管理员
                Intent intent = new Intent();
                // The current selection goes to the picker as a Serializable so it opens
                // pre-selected; the picker answers with request code 3.
                intent.putExtra("intent_deptgroup_selected_persons", (Serializable) selectedPersons);
                intent.putExtra("intent_is_from_editmodel", true);
                intent.putExtra("intent_deptgroup_orgid", orgId);
                intent.setClass(this, DeptGroupCommonPersonsActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_create_deptgroup:
                // With no managers chosen, creation is refused and the dialog's second button
                // opens the same picker as the add icon, with the same extras and request code 3.
                if (selectedPersons.size() <= 0) {
                    DialogFactory.createTwoButtonDialogOptions(this, getString(R.string.deptgroup_create_fail), getString(R.string.deptgrup_manager_empty),
                            getString(R.string.cancel), null, getString(R.string.deptgroup_manager_setting),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View view) {
                                    Intent intent = new Intent();
                                    intent.putExtra("intent_deptgroup_selected_persons", (Serializable) selectedPersons);
                                    intent.putExtra("intent_is_from_editmodel", true);
                                    intent.putExtra("intent_deptgroup_orgid", orgId);
                                    intent.setClass(DeptGroupDetailActivity.this, DeptGroupCommonPersonsActivity.class);
                                    startActivityForResult(intent, 3);
                                }
                            }, true, false
                    );
                    break;
                }
                // Creates the group with the current managers and an empty string as the third
                // argument; the group name is the one from the Intent, not read back from the name
                // view.
                presenter.createGroup(orgId, groupName, "", selectedPersons);
                break;
            case R.id.rl_show_all_members:
                //查看所有成员
                Intent memIntent = new Intent();
                memIntent.setClass(this, DeptGroupCommonPersonsActivity.class);
                memIntent.putStringArrayListExtra("intent_deptgroup_managerids", (ArrayList<String>) managerIds);
                memIntent.putExtra("intent_deptgroup_orgid", orgId);
                memIntent.putExtra("intent_is_from_editmodel", false);
                // Request code 2 has no case in onActivityResult, so whatever the member screen
                // returns falls to default and is ignored.
                startActivityForResult(memIntent, 2);
                break;
            case R.id.btn_delete_deptgroup:
                // Deletion runs only after the user confirms in the second button of this dialog.
                DialogFactory.createTwoButtonDialogOptions(this, getString(R.string.deptgroup_reminder), getString(R.string.deptgrop_warning_content),
                        getString(R.string.cancel), null, getString(R.string.deptgroup_destory),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View view) {
                                presenter.deleteGroup(orgId);
                            }
                        }, true, false
                );
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                // A cancelled screen or a missing Intent leaves the current selection untouched.
                if (intent == null || resultCode != RESULT_OK)
                    return;
                List<PersonDetail> resList = (List<PersonDetail>) intent.getSerializableExtra("intent_deptgroup_select_resultback");

                if (resList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(resList);
                    managerIds.clear();
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        managerIds.add(selectedPersons.get(i).id);
                    }
                    managersAdapter.notifyDataSetChanged();
                    managerCountView.setText(selectedPersons.size() + getString(R.string.contact_people));
                    // Once every manager has been removed, the add icon returns so a new manager
                    // can be picked.
                    if(managerIds.size()<=0){
                        addManagersView.setVisibility(View.VISIBLE);
                    }else{
                        addManagersView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (intent == null || resultCode != RESULT_OK)
                    return;
                List<PersonDetail> resList1 = (List<PersonDetail>) intent.getSerializableExtra("intent_select_persons_result");
                if (resList1 != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(resList1);
                    managerIds.clear();
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        managerIds.add(selectedPersons.get(i).id);
                    }
                    managersAdapter.notifyDataSetChanged();
                    managerCountView.setText(selectedPersons.size() + getString(R.string.contact_people));
                    addManagersView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DeptGroupDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_group);
        initActionBar(this);
        initData();
        // The help dialog is shown on first use only; the stored flag is cleared right away so
        // later launches skip it.
        if(AppDataStore.isShowDepartmentGroupHelp()){
            DialogFactory.createDeptGroupEmptyDialog(this).show();
            AppDataStore.setShowDepartmentGroupHelp(false);
        }
        initViews();
        bindClickListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        // Each lifecycle override wraps its super call in the monitoring agent's begin and end
        // hooks, keyed by this class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(DeptGroupDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DeptGroupDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with the monitoring agent, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, DeptGroupDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DeptGroupDetailActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DeptGroupDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}

/*
 * Lets the user view and change who an app is opened to, for one of three scopes chosen by the
 * extra_app_open_type extra: departments, named people or positions. onCreate reads the intent
 * extras, then setupListAndLoad either lists the current scope in the RecyclerView through one of
 * the three load methods or, when that scope's id list is null or empty, opens the matching picker
 * at once. Tapping the bottom text opens the same picker to change the scope. Department and
 * person pickers answer through onActivityResult, which hands their result straight to this
 * screen's caller and closes it. The position picker is reached through the Router and answers in
 * a callback that sets the result and closes the screen the same way.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.framework.router.AbstractCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.ui.adapter.role.RoleItem;

import java.util.ArrayList;
import java.util.List;

/*
 * 开通权限变更
 *
 * 1.人员
 *
 * 2.职位
 *
 * 3.部门
 *
 * */
@NBSInstrumented
public class DredgeAppChangeActivity extends SwipeBackActivity implements View.OnClickListener, AppPermissionModel.PermissionView {
    /**
     * Filled from the launch intent by readIntentExtras; portalModel is only read for its app id,
     * and only when permissionDetail is null.
     */
    private PortalModel portalModel;
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams permissionDetail;
    /**
     * Decides which scope is listed and which picker opens; both setupListAndLoad and onClick
     * switch on it, and switching on a null enum throws, so the intent has to carry it.
     */
    private ChangeAppPermissionWrapper.ViewType openType;
    /**
     * These start as empty lists, but readIntentExtras replaces all three with whatever the intent
     * holds, which may be null; every use below is either behind a null check or reached only
     * after setupListAndLoad saw a non-empty list.
     */
    private List<String> departmentIds = new ArrayList<>();
    private List<String> contactIds = new ArrayList<>();
    private List<String> roleIds = new ArrayList<>();

    /**
     * Registered as a PermissionView listener in onCreate and removed in onDestroy.
     */
    private AppPermissionModel permissionModel;

    private RecyclerView recyclerView;
    private ChangeAppPermissionAdapter adapter;
    private TextView dredgePermissionView;

    /*****************
     * 部门
     ***********************/
    private void loadDepartmentPermissions() {
        // Asks AppPermissionModel for the details of the departments in departmentIds and, on
        // success, appends a header row plus one row per department to the adapter. onFail does
        // nothing, so a failed request leaves the list as it was.
        AppPermissionModel.getAppAuthList(this, departmentIds, new AppPermissionModel.ResultCallback<OrgDetailResponse>() {

            @Override
            public void onSuccess(OrgDetailResponse resps) {
                // The list is made visible before the null check, so a response with no department
                // list still shows it, just with nothing added.
                recyclerView.setVisibility(View.VISIBLE);
                if (resps.getDepartments() == null) {
                    return;
                }
                List<ChangeAppPermissionWrapper> list = new ArrayList<ChangeAppPermissionWrapper>();
                // The header is only added when there is at least one department, so an empty
                // response yields no rows at all.
                if (!resps.getDepartments().isEmpty()) {
                    // 部门
                    ChangeAppPermissionWrapper item = new ChangeAppPermissionWrapper();
                    // A header takes its type's ordinal times 10000 as flags and each row below
                    // adds its 1-based position, so a scope's header and rows share one block of
                    // 10000 values: the header gets ordinal*10000 and the third department
                    // ordinal*10000+3.
                    item.setFlags(ChangeAppPermissionWrapper.ViewType.DEPARTMENT.ordinal() * 10000);
                    item.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
                    item.setLabel(getResources().getString(R.string.dredge_app_department, resps.getDepartments().size()));
                    list.add(item);
                }
                for (int i = 0; i < resps.getDepartments().size(); i++) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
                    wrapper.setOrgDetail(resps.getDepartments().get(i));
                    wrapper.setFlags(ChangeAppPermissionWrapper.ViewType.DEPARTMENT.ordinal() * 10000 + i + 1);
                    list.add(wrapper);
                }
                adapter.addWrappers(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /*****************
     * 成员
     ***********************/
    private void loadMemberPermissions() {
        // Members come from the local person cache, looked up by the ids in contactIds, not from
        // the network; a null result adds nothing.
        List<PersonDetail> list = PersonCacheDao2.getInstance().getDetailsByPersonIds(contactIds);
        if (list == null) {
            return;
        }
        List<ChangeAppPermissionWrapper> localContactList = new ArrayList<ChangeAppPermissionWrapper>();
        // The header's count is the number of cached details returned, list.size(), not the size
        // of contactIds.
        if (!list.isEmpty()) {
            ChangeAppPermissionWrapper item = new ChangeAppPermissionWrapper();
            item.setFlags(ChangeAppPermissionWrapper.ViewType.MEMBER.ordinal() * 10000);
            item.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
            item.setLabel(getResources().getString(R.string.dredge_app_person, list.size()));
            localContactList.add(item);
        }
        for (int i = 0; i < list.size(); i++) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
            wrapper.setPersonDetail(list.get(i));
            // Same flag scheme as departments: MEMBER's block of 10000, plus i + 1 for the
            // person's position in the cached list.
            wrapper.setFlags(ChangeAppPermissionWrapper.ViewType.MEMBER.ordinal() * 10000 + i + 1);
            localContactList.add(wrapper);
        }
        adapter.addWrappers(localContactList);
    }

    /*****************
     * 职位
     ***********************/
    private void loadRolePermissions() {
        // Fetches every company position and keeps only those whose id is in roleIds; the full
        // list is needed because roleIds holds bare ids while the rows show the name and person
        // count.
        AppPermissionModel.getCompanyRoleTags(new AppPermissionModel.ResultCallback<List<CompanyRoleTagInfo>>() {
            @Override
            public void onSuccess(List<CompanyRoleTagInfo> result) {
                // Each position becomes an unchecked RoleItem with id, name and person count, the
                // form the ROLE rows hold.
                List<RoleItem> companyRoleTagInfoList = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    RoleItem<String> data = new RoleItem<>();
                    data.id = result.get(i).getId();
                    data.title = result.get(i).getRolename();
                    data.subtitle = result.get(i).getPersonCount();
                    data.checked = false;
                    companyRoleTagInfoList.add(data);
                }
                //开通范围内的职位
                List<ChangeAppPermissionWrapper> localContactList = new ArrayList<ChangeAppPermissionWrapper>();
                // Matches every role id against every position: empty ids are skipped, an id with
                // no matching position adds nothing, and an id listed twice in roleIds adds two
                // rows.
                for (int i = 0; i < roleIds.size(); i++) {
                    for (int j = 0; j < companyRoleTagInfoList.size(); j++) {
                        if (!TextUtils.isEmpty(roleIds.get(i))) {
                            if (roleIds.get(i).equals(companyRoleTagInfoList.get(j).id)) {
                                ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                                wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.ROLE);
                                wrapper.setRoleData(companyRoleTagInfoList.get(j));
                                // Flags use j + 1, the position's index in the fetched company
                                // list, not its place in roleIds; with roleIds [b] and positions
                                // [a, b], the row gets ROLE's block plus 2.
                                wrapper.setFlags(ChangeAppPermissionWrapper.ViewType.ROLE.ordinal() * 10000 + j + 1);
                                localContactList.add(wrapper);
                            }
                        }
                    }
                }
                // The header is inserted at index 0 only after matching, because its label shows
                // the number of matched rows; with no matches there is no header.
                if (!localContactList.isEmpty()) {
                    ChangeAppPermissionWrapper item = new ChangeAppPermissionWrapper();
                    item.setFlags(ChangeAppPermissionWrapper.ViewType.ROLE.ordinal() * 10000);
                    item.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
                    item.setLabel(getResources().getString(R.string.dredge_app_role, localContactList.size()));
                    localContactList.add(0, item);
                }
                adapter.addWrappers(localContactList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The three id lists are replaced outright, so an extra that is absent leaves its field null
     * rather than empty.
     */
    private void readIntentExtras(Intent intent) {
        portalModel = (PortalModel) intent.getSerializableExtra("extra_app_portal");
        permissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) intent.getSerializableExtra("extra_app_permission_detail");
        openType = (ChangeAppPermissionWrapper.ViewType) intent.getSerializableExtra("extra_app_open_type");
        departmentIds = intent.getStringArrayListExtra("extra_department_id_list");
        contactIds = intent.getStringArrayListExtra("extra_contact_id_list");
        roleIds = intent.getStringArrayListExtra("extra_role_id_list");
    }

    /**
     * Runs after setContentView and initActionBar in onCreate, since it looks up views in the
     * inflated layout and uses titleBar.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        dredgePermissionView = (TextView) findViewById(R.id.tv_dredge_permission);
        titleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
    }

    private void setListeners() {
        dredgePermissionView.setOnClickListener(this);
    }

    /**
     * Must follow initViews, as it uses recyclerView and dredgePermissionView; the adapter is
     * created here, so the load methods, which add to it, can only run from this point on.
     */
    private void setupListAndLoad() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChangeAppPermissionAdapter(this);
        recyclerView.setAdapter(adapter);

        dredgePermissionView.setText(R.string.change_app_dredge_scope);
        // 已有开通范围时展示，否则直接进入选择
        switch (openType) {
            //部门
            case DEPARTMENT:
                // With no department yet, the empty list is skipped and the picker opens straight
                // away; its answer then closes this screen through onActivityResult. A TAG value
                // or any type outside the three cases matches no case and loads nothing.
                if (departmentIds == null || departmentIds.isEmpty()) {
                    openDepartmentSelect();
                } else {
                    loadDepartmentPermissions();
                }
                break;
            //指定人员
            case MEMBER:
                if (contactIds == null || contactIds.isEmpty()) {
                    openPersonSelect();
                } else {
                    loadMemberPermissions();
                }
                break;
            //指定职位
            case ROLE:
                if (roleIds == null || roleIds.isEmpty()) {
                    openRoleSelect();
                } else {
                    loadRolePermissions();
                }
                break;
        }
    }

    /**
     * Serves the person picker (request 1) and the department picker (request 2) alike without
     * reading requestCode: whatever result code and data come back, a cancel included, become this
     * screen's result, and the screen closes, so the caller receives the picker's answer directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    /**
     * 打开部门选择
     */
    private void openDepartmentSelect() {
        // Hands a copy of the current department ids to DepartmentSelectActivity in
        // multiple-choice mode under request code 2; a null list is sent as an empty one.
        Intent responseIntent = new Intent(DredgeAppChangeActivity.this, DepartmentSelectActivity.class);
        ArrayList<String> departmentList = new ArrayList();
        if (departmentIds != null) {
            departmentList.addAll(departmentIds);
        }
        responseIntent.putStringArrayListExtra("extra_whitelist_lightapp", departmentList);
        responseIntent.putExtra("is_multiple_choice", true);
        startActivityForResult(responseIntent, 2);
    }

    /**
     * 打开人员选择
     */
    private void openPersonSelect() {
        // Sets up PersonContactsSelectActivity for multiple choice with organization and group
        // views, asking for the picked people back as a list, under request code 1.
        Intent responseIntent = new Intent(DredgeAppChangeActivity.this, PersonContactsSelectActivity.class);

        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        // 单选多选不显示我
        uiInfo.setShowMe(false);
        ArrayList<String> personList = new ArrayList();
        if (contactIds != null) {
            personList.addAll(contactIds);
        }
        // The current user's id is added to the white person id list, while setShowMe(false) is
        // also set; contains() keeps a second copy out when contactIds already holds it.
        if (!personList.contains(Me.get().id)) {
            personList.add(Me.get().id);
        }
        uiInfo.setWhitePersonIds(personList);
        responseIntent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);

        PersonContactResultBackType type = new PersonContactResultBackType();
        type.setNeedPersonListBack(true);

        responseIntent.putExtra("personcontactselect_needresult_type", type);
        responseIntent.putExtra("is_multiple_choice", true);
        startActivityForResult(responseIntent, 1);
    }

    /**
     * 选择职位
     */
    private void openRoleSelect() {
        // Despite its name, this list holds the position ids from roleIds, passed to the route as
        // extra_whitelist_lightapp.
        ArrayList<String> personList = new ArrayList();
        if (roleIds != null) {
            personList.addAll(roleIds);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("extra_whitelist_lightapp", personList);
        String url = "cloudhub://dredgeApp/selectRole";
        // Navigation goes through the Router by URL, so the answer comes back in this callback,
        // not in onActivityResult.
        RouteRequest request = Router.navigate(this, url);
        request.withExtras(bundle);
        request.navigateWithCallback(new AbstractCallback<List<RoleItem>>() {
            @Override
            public void handleResult(boolean success, List<RoleItem> result) {
                // On success the chosen RoleItems become CompanyRoleTagInfo objects with only id
                // and name set, so the person count is dropped, and are returned as
                // extra_selected_role_list. On failure RESULT_OK is still set but with no data, so
                // the two cases differ only in whether data is attached. Either way the screen
                // then closes.
                if (success) {
                    Intent responseIntent = new Intent();
                    ArrayList<CompanyRoleTagInfo> list = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        CompanyRoleTagInfo info = new CompanyRoleTagInfo();
                        info.setId(result.get(i).id);
                        info.setRolename(result.get(i).title);
                        list.add(info);
                    }
                    responseIntent.putExtra("extra_selected_role_list", list);
                    setResult(Activity.RESULT_OK, responseIntent);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }

            @Override
            public void onError(Object error) {

            }
        });
    }

    /**
     * 点击事件
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        // The click body sits between instrumentation enter and exit calls. Only
        // tv_dredge_permission reacts, reopening the picker for the current openType so an
        // existing scope can be changed.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_dredge_permission:
                switch (openType) {
                    //部门
                    case DEPARTMENT:
                        openDepartmentSelect();
                        break;
                    //指定人员
                    case MEMBER:
                        openPersonSelect();
                        break;
                    //指定职位
                    case ROLE:
                        openRoleSelect();
                        break;
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //行为统计
        NBSTraceEngine.startTracing(DredgeAppChangeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_app_permission_layout);
        // Extras have to be read before setupListAndLoad switches on openType, and initViews has
        // to come before it because it uses the looked-up views.
        readIntentExtras(getIntent());
        permissionModel = new AppPermissionModel();
        initActionBar(this);
        initViews();
        setupListAndLoad();
        setListeners();

        permissionModel.addListener(this);
        // The app auth is only requested when the intent brought no permission detail, and
        // portalModel must then be non-null; its answer arrives in onGetOpenAppAuthSuccess or
        // onGetOpenAppAuthFail below.
        if (permissionDetail == null) {
            permissionModel.getOpenAppAuth(portalModel.getAppId());
        }
        //行为统计
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so the model's callbacks stop reaching this
        // destroyed screen.
        permissionModel.removeListener(this);
    }

    /**
     * PermissionView callbacks that the interface requires; none of them touches this screen's
     * state.
     */
    @Override
    public void onAddAppForUserSuccess() {

    }

    @Override
    public void onAddAppForUserFail() {

    }

    @Override
    public void onOpenAppForUserSuccess() {

    }

    @Override
    public void onOpenAppForUserFail() {

    }

    @Override
    public void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {

    }

    @Override
    public void onGetOpenAppAuthFail() {

    }

    @Override
    public void onSetOpenAppAuthSuccess(String extras) {

    }

    @Override
    public void onSetOpenAppAuthFail(int code) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DredgeAppChangeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 行为统计
     */
    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in instrumentation begin and end calls
        // carrying this class name; onStop only reports the stop before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(DredgeAppChangeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * 行为统计
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DredgeAppChangeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 行为统计
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DredgeAppChangeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * 行为统计
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DredgeAppChangeActivity.class.getName());
        super.onStop();
    }
}

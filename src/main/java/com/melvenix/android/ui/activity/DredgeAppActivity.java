/*
 * Lets the user choose who an app is opened to: the manager option, all members, or a custom set
 * of departments, members and roles. onCreate reads the portal and any existing permission detail
 * from the intent. It preselects one radio option from that detail and fills the summary labels.
 * The picker rows start DredgeAppChangeActivity for a result, and the returned selections replace
 * the three id lists. Those lists are the state shared by initData, onActivityResult,
 * needEnableButton and addPermission, which submits through AppPermissionPresenter. The presenter
 * reports back through the CustomServiceView callbacks, and one of them opens the success screen
 * and closes this one.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.TagEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view2.CustomServicePresenter;
import com.melvenix.android.ui.view2.CustomServiceView;
import com.melvenix.android.ui.viewmodel.AppPermissionPresenter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通权限
 */
@NBSInstrumented
public class DredgeAppActivity extends SwipeBackActivity implements View.OnClickListener, CustomServiceView {
    /**
     * Clickable rows around the three scope options; onClick treats a tap on a row the same as a
     * tap on its radio button.
     */
    private LinearLayout ll_manager, ll_all_member, ll_custom;
    /**
     * Scope choices kept mutually exclusive by changeChecked; addPermission, needEnableButton and
     * showLoading all branch on whichever one is checked.
     */
    private RadioButton cb_manager, cb_all_member, cb_custom;
    /**
     * Submit button; needEnableButton enables it for the manager and all-members options, and for
     * the custom option only when at least one id list is non-empty.
     */
    private TextView tv_dredge_permission;
    private SwitchCompat sc_switch;
    private RecyclerView permission_list;
    private TextView tv_per_change;
    private ChangeAppPermissionAdapter adapter;
    /**
     * Rows that open the department, member and role pickers; tapping any of them also switches to
     * the custom option.
     */
    private RelativeLayout rl_department;
    private RelativeLayout rl_member;
    private RelativeLayout rl_role;

    /**
     * Show the comma-joined names of the chosen departments and members, or a placeholder string
     * after an empty picker result.
     */
    private TextView tv_department, tv_member;

    /**
     * Read from the "extra_app_portal" extra; its app id goes into every submit and into the
     * TagEvent posted after success.
     */
    private PortalModel portal;

    /**
     * Read from "extra_app_category" and only handed on to the presenter.
     */
    private String groupId;
    /**
     * Existing permission detail from the intent; when null, initData starts on the manager option
     * with empty id lists.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams params;

    /**
     * Selected ids for the custom scope, never reassigned; the launch methods cast them to
     * ArrayList for the intent extras, so they must stay ArrayList instances.
     */
    private List<String> contactIds = new ArrayList<>();
    private List<String> orgIds = new ArrayList<>();
    private List<String> roleIds = new ArrayList<>();

    private TextView tv_role;
    /**
     * Created in onCreate after initData and registerListener; it is only dereferenced when the
     * user submits.
     */
    private AppPermissionPresenter viewModel;

    /**
     * If no radio is checked, the button keeps its previous enabled state. Example: custom checked
     * with orgIds ["a"] and the other lists empty gives an enabled button; all three lists empty
     * disables it.
     */
    private void needEnableButton() {
        if (cb_manager.isChecked()) {
            tv_dredge_permission.setEnabled(true);
        } else if (cb_all_member.isChecked()) {
            tv_dredge_permission.setEnabled(true);
        } else if (cb_custom.isChecked()) {
            if (orgIds.isEmpty() && contactIds.isEmpty() && roleIds.isEmpty()) {
                tv_dredge_permission.setEnabled(false);
            } else {
                tv_dredge_permission.setEnabled(true);
            }
        }
    }

    /**
     * optScope is passed through unchanged, and onClick always passes 1. Manager checked calls
     * closePermission, all members calls dredgePermission, and any other state, including none
     * checked, calls submitAuth with the three id lists.
     */
    private void addPermission(int optScope) {
        if (cb_manager.isChecked()) {
            viewModel.closePermission(UserPrefs.getNetworkId(), portal.getAppId(), optScope);
        } else if (cb_all_member.isChecked()) {
            viewModel.dredgePermission(UserPrefs.getNetworkId(), portal.getAppId(), optScope);
        } else {
            viewModel.submitAuth(UserPrefs.getNetworkId(), portal.getAppId(), contactIds,
                    orgIds, roleIds, optScope);
        }
    }

    /**
     * Extras are taken from getIntent(), the activity's own intent. This must run before initData,
     * which reads params, and before any picker launch, which forwards portal and params.
     */
    private void readIntentData(Intent intent) {
        intent.getIntExtra("extra_type", 1);
        portal = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        groupId = getIntent().getStringExtra("extra_app_category");
        params = (GetOpenAppAuthResp.GetOpenAppAuthRespParams)
                getIntent().getSerializableExtra("extra_app_permission_detail");
    }

    /**
     * Must run after setContentView and before initData and registerListener, since both
     * dereference these fields.
     */
    private void initViews() {
        ll_manager = (LinearLayout) findViewById(R.id.ll_manager);
        ll_all_member = (LinearLayout) findViewById(R.id.ll_all_members);
        rl_department = (RelativeLayout) findViewById(R.id.rl_department);
        rl_member = (RelativeLayout) findViewById(R.id.rl_member);
        rl_role = (RelativeLayout) findViewById(R.id.rl_role);
        cb_manager = (RadioButton) findViewById(R.id.cb_manager);
        cb_all_member = (RadioButton) findViewById(R.id.cb_all_members);
        ll_custom = (LinearLayout) findViewById(R.id.ll_custom);
        cb_custom = (RadioButton) findViewById(R.id.cb_custom);
        tv_dredge_permission = (TextView) findViewById(R.id.tv_dredge_permission);
        sc_switch = (SwitchCompat) findViewById(R.id.sc_switch1);
        permission_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_per_change = (TextView) findViewById(R.id.tv_dredge_permission_change);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_role = (TextView) findViewById(R.id.tv_role);
    }

    private void registerListener() {
        ll_manager.setOnClickListener(this);
        ll_all_member.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        cb_custom.setOnClickListener(this);
        rl_department.setOnClickListener(this);
        rl_member.setOnClickListener(this);
        rl_role.setOnClickListener(this);
        cb_manager.setOnClickListener(this);
        cb_all_member.setOnClickListener(this);
        tv_dredge_permission.setOnClickListener(this);
        tv_per_change.setOnClickListener(this);
    }

    /**
     * Sets up the list and title, copies the id lists out of params, maps openType to a scope
     * option, and fills the labels for a custom scope.
     */
    private void initData() {
        sc_switch.setChecked(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        permission_list.setLayoutManager(llm);
        adapter = new ChangeAppPermissionAdapter(this);
        permission_list.setAdapter(adapter);

        titleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);

        if (params != null) {
            // Each field list is cleared and then refilled, so it holds its own elements rather
            // than params' list.
            contactIds.clear();
            contactIds.addAll(params.getPersonIds());

            orgIds.clear();
            orgIds.addAll(params.getOrgIds());

            roleIds.clear();
            roleIds.addAll(params.getRoleIds());

            // Maps the open type string: "0", "1", "2", "3" and "4" keep their value and "6"
            // becomes 5. Any other string leaves -1, which falls to the default branch below.
            String openType = params.getOpenType();
            int openTypeChose = -1;
            switch (openType) {
                case "0":
                    openTypeChose = 0;
                    break;
                case "1":
                    openTypeChose = 1;
                    break;
                case "2":
                    openTypeChose = 2;
                    break;
                case "4":
                    openTypeChose = 4;
                    break;
                case "6":
                    openTypeChose = 5;
                    break;
                case "3":
                    openTypeChose = 3;
                    break;
            }

            // 0 selects the manager option and 1 selects all members. 2 to 5 select custom and
            // fill the labels, and anything else falls back to the manager option. Example:
            // openType "6" gives 5, so the custom option is checked.
            switch (openTypeChose) {
                case 0:
                    changeChecked(R.id.cb_manager);
                    break;
                case 1:
                    changeChecked(R.id.cb_all_members);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    changeChecked(R.id.cb_custom);

                    // Department names are fetched asynchronously by id; the label is set in
                    // onSuccess, and a failure leaves it unchanged.
                    if (!orgIds.isEmpty()) {
                        AppPermissionModel.getAppAuthList(this, orgIds,
                                new AppPermissionModel.ResultCallback<OrgDetailResponse>() {
                                    @Override
                                    public void onSuccess(OrgDetailResponse result) {
                                        if (result != null) {
                                            if (result.getOrgDetails() != null && !result.getOrgDetails().isEmpty()) {
                                                List<OrgDetailResponse.OrgDetail> orgDetails = result.getOrgDetails();
                                                // A comma follows each non-null entry unless it sits
                                                // at the last index of the list.
                                                StringBuilder sb = new StringBuilder();
                                                for (int i = 0; i < orgDetails.size(); i++) {
                                                    OrgDetailResponse.OrgDetail orgDetail = orgDetails.get(i);
                                                    if (orgDetail != null) {
                                                        String name = orgDetail.getName();
                                                        sb.append(name);
                                                        if (i < orgDetails.size() - 1) {
                                                            sb.append(",");
                                                        }
                                                    }
                                                }
                                                tv_department.setText(sb);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }

                    if (!contactIds.isEmpty()) {
                        // Member names are resolved synchronously from PersonStore using the ids
                        // copied from params.
                        List<PersonDetail> details = PersonStore.getInstance().getDetailsByPersonIds(contactIds);
                        StringBuilder sbs = new StringBuilder();
                        for (int i = 0; i < details.size(); i++) {
                            PersonDetail detail = details.get(i);
                            if (detail != null) {
                                String name = detail.name;
                                sbs.append(name);
                                if (i < details.size() - 1) {
                                    sbs.append(",");
                                }
                            }
                        }
                        tv_member.setText(sbs);
                    }

                    if (!roleIds.isEmpty()) {
                        // Fetches the company's role tags and keeps only the ones whose id is in
                        // roleIds, joining their names.
                        AppPermissionModel.getCompanyRoleTags(new AppPermissionModel.ResultCallback<List<CompanyRoleTagInfo>>() {
                            @Override
                            public void onSuccess(List<CompanyRoleTagInfo> result) {
                                if (result != null && !result.isEmpty()) {
                                    StringBuilder companyRoleTagInfo = new StringBuilder();
                                    for (int i = 0; i < result.size(); i++) {
                                        CompanyRoleTagInfo roleTagInfo = result.get(i);
                                        // Skipped entries can leave a trailing comma after the
                                        // last kept name. Example: [A kept, B skipped] builds
                                        // "A,", which the check below trims to "A".
                                        if (roleTagInfo != null && roleIds.contains(roleTagInfo.getId())) {
                                            String name = roleTagInfo.getRolename();
                                            companyRoleTagInfo.append(name);
                                            if (i < result.size() - 1) {
                                                companyRoleTagInfo.append(",");
                                            }
                                        }
                                    }
                                    // Drops one trailing comma so the label never ends with a
                                    // separator.
                                    if (companyRoleTagInfo.length() > 0
                                            && companyRoleTagInfo.charAt(companyRoleTagInfo.length() - 1) == ',') {
                                        companyRoleTagInfo.setLength(companyRoleTagInfo.length() - 1);
                                    }
                                    tv_role.setText(companyRoleTagInfo);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }

                    break;
                default:
                    changeChecked(R.id.cb_manager);
                    break;
            }
        } else {
            changeChecked(R.id.cb_manager);
        }
    }

    /**
     * Opens the picker in department mode with the current orgIds; request code 2 is handled in
     * onActivityResult.
     */
    private void launchDept() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", portal);
        intent.putExtra("extra_app_permission_detail", params);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.DEPARTMENT);

        intent.putExtra("extra_department_id_list", (ArrayList) orgIds);

        startActivityForResult(intent, 2);
    }

    /**
     * Member mode, request code 1; the picker returns its selection through GlobalCache rather
     * than the result intent.
     */
    private void launchMember() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", portal);
        intent.putExtra("extra_app_permission_detail", params);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.MEMBER);

        intent.putExtra("extra_contact_id_list", (ArrayList) contactIds);

        startActivityForResult(intent, 1);
    }

    /**
     * Role mode, request code 3; the selection comes back in the "extra_selected_role_list" extra.
     */
    private void launchRole() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", portal);
        intent.putExtra("extra_app_permission_detail", params);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.ROLE);

        intent.putExtra("extra_role_id_list", (ArrayList) roleIds);

        startActivityForResult(intent, 3);
    }

    /**
     * Sets each radio to whether its id equals checkId, so at most one is checked; an id that
     * matches none clears all three.
     */
    private void changeChecked(int checkId) {
        cb_manager.setChecked(checkId == cb_manager.getId());
        cb_all_member.setChecked(checkId == cb_all_member.getId());
        cb_custom.setChecked(checkId == cb_custom.getId());
    }

    @Override
    public void showToast(String msg) {
        // Presenter callback; shows the loading dialog with msg as its text, and refreshData later
        // dismisses it.
        LoadingDialogManager.getInstance().showLoading(this, msg);
    }

    @Override
    public void showLoading() {
        // Presenter callback; opens the success screen with the portal and a text for the chosen
        // scope, where custom uses the roles string. It then finishes and posts a TagEvent with
        // the app id on the main thread.
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", portal);

        String openUser;
        if (cb_manager.isChecked()) {
            openUser = getString(R.string.ext_85);
        } else if (cb_all_member.isChecked()) {
            openUser = getString(R.string.ext_86);
        } else {
            openUser = getString(R.string.dredge_app_for_roles);
        }
        intent.putExtra("extra_app_open_success_info", openUser);
        startActivity(intent);
        finish();
        BusProvider.getBus().postOnMainThread(new TagEvent(portal.getAppId()));
    }

    @Override
    public void showServiceUrl(String url) {
        ToastUtils2.showToast(this, url);
    }

    /**
     * Presenter callback that simply closes this screen.
     */
    @Override
    public void showEmptyView() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so backing out of a picker keeps the
        // previous selection.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The member selection is read from the GlobalCache singleton. A null or empty
                // list clears contactIds and shows the placeholder text.
                List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getData();
                if (persons != null && !persons.isEmpty()) {
                    contactIds.clear();
                    StringBuilder sbs = new StringBuilder();
                    for (int i = 0; i < persons.size(); i++) {
                        PersonDetail detail = persons.get(i);
                        if (detail != null) {
                            String name = detail.name;
                            sbs.append(name);
                            if (i < persons.size() - 1) {
                                sbs.append(",");
                            }
                        }
                        contactIds.add(detail.id);
                    }
                    tv_member.setText(sbs);
                } else {
                    contactIds.clear();
                    tv_member.setText(R.string.act_dredge_app_layout_14890287775771197_text);
                }
                // Clears the shared cache after reading, so a later result cannot pick up this
                // selection again.
                GlobalCache.getInstance().clear();
                needEnableButton();
                break;
            case 2:
                // A null intent leaves the department selection unchanged, while an empty or
                // missing list clears orgIds and shows the placeholder.
                if (data == null) {
                    break;
                }
                List<OrgInfo> orgInfos = (List<OrgInfo>) data.getSerializableExtra("department_names_list");
                if (orgInfos != null && !orgInfos.isEmpty()) {
                    orgIds.clear();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < orgInfos.size(); i++) {
                        OrgInfo detail = orgInfos.get(i);
                        if (detail != null) {
                            String name = detail.getName();
                            sb.append(name);
                            if (i < orgInfos.size() - 1) {
                                sb.append(",");
                            }
                        }
                        orgIds.add(detail.id);
                    }
                    tv_department.setText(sb);
                } else {
                    orgIds.clear();
                    tv_department.setText(R.string.act_dredge_app_layout_14890287775771197_text);
                }
                needEnableButton();
                break;
            case 3:
                if (data == null) {
                    break;
                }
                // A null list leaves the roles unchanged. An empty list clears roleIds and sets an
                // empty label, since the builder stays empty.
                List<CompanyRoleTagInfo> role = (List<CompanyRoleTagInfo>) data.getSerializableExtra("extra_selected_role_list");
                if (role == null) {
                    break;
                }
                roleIds.clear();
                StringBuilder roleBuilder = new StringBuilder();
                for (int i = 0; i < role.size(); i++) {
                    CompanyRoleTagInfo info = role.get(i);
                    roleIds.add(info.getId());
                    if (info != null) {
                        roleBuilder.append(info.getRolename());
                        if (i < role.size() - 1) {
                            roleBuilder.append(",");
                        }
                    }
                }
                // Same trailing-comma trim used for the role label in initData.
                if (roleBuilder.length() > 0 && roleBuilder.charAt(roleBuilder.length() - 1) == ',') {
                    roleBuilder.setLength(roleBuilder.length() - 1);
                }
                tv_role.setText(roleBuilder);
                // Every result branch re-evaluates the button, because the id lists it checks may
                // have changed.
                needEnableButton();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole handler, including the final
        // needEnableButton.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_manager:
            case R.id.cb_manager:
                changeChecked(R.id.cb_manager);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                changeChecked(R.id.cb_all_members);
                break;
            case R.id.ll_custom:
            case R.id.cb_custom:
                changeChecked(R.id.cb_custom);
                break;
            // Tapping a picker row also selects custom, so the ids chosen there are sent by
            // submitAuth when the user submits.
            case R.id.rl_department:
                launchDept();
                changeChecked(R.id.cb_custom);
                break;
            case R.id.rl_member:
                launchMember();
                changeChecked(R.id.cb_custom);
                break;
            case R.id.rl_role:
                launchRole();
                changeChecked(R.id.cb_custom);
                break;
            // Both submit views call addPermission with scope 1; the checked option decides which
            // presenter call is made.
            case R.id.tv_dredge_permission:
            case R.id.tv_dredge_permission_change:
                addPermission(1);
                break;
        }
        // Runs after every click, so the button state follows the newly checked option and the
        // current id lists.
        needEnableButton();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentData runs before initData, which needs params, and initViews runs before
        // initData and registerListener. The presenter gets groupId, portal and params after
        // start().
        NBSTraceEngine.startTracing(DredgeAppActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);
        readIntentData(getIntent());
        initActionBar(this);
        initViews();
        initData();
        registerListener();
        viewModel = new AppPermissionPresenter(this, false);
        viewModel.setView(this);
        viewModel.start();

        viewModel.setGroupId(groupId);
        viewModel.setPortal(portal);
        viewModel.setAuthParams(params);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Presenter callback; dismisses the loading dialog opened by showToast.
     */
    @Override
    public void refreshData() {
        LoadingDialogManager.getInstance().dismissLoading();

    }

    /**
     * No handling is needed here for this presenter callback.
     */
    @Override
    public void onResult(CustomServicePresenter presenter) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, DredgeAppActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The restart, resume, start and stop overrides only wrap the superclass call with
        // instrumentation hooks.
        NBSAppInstrumentation.activityRestartBeginIns(DredgeAppActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DredgeAppActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DredgeAppActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DredgeAppActivity.class.getName());
        super.onStop();
    }
}

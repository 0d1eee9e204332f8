/*
 * Creates a child department under a parent org, or edits an existing department's name, managers
 * and visibility, with the mode chosen from intent extras. onCreate reads the extras, prepares the
 * title bar and views, then has AddSonDeptPresenter load the department's secret settings and
 * group id; the presenter answers through the SearchResultView callbacks, which set the secretType
 * gate and fill the hidden and visible member lists. Manager and member pickers start with request
 * codes 14, 15 and 16 and hand their selections back through GlobalCache, which onActivityResult
 * reads and then clears. The title bar's save button sends one of three requests depending on the
 * mode, and the delete row sends a delete request after the user confirms.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.appsort.SearchResultView;
import com.melvenix.android.ui.viewmodel.AddSonDeptPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.DeleteOrgReq;
import com.dornemex.eas.eclite.message.openserver.SetChildOrgAdminsReq;
import com.dornemex.eas.eclite.message.openserver.SetOrgAdminsReq;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.DeptGroupDetailActivity;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import app.dialog.factory.DialogFactory;
import app.medal.PersonInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AddSonDepartmentActivity extends SwipeBackActivity implements View.OnClickListener, SearchResultView {
    private EditText etDeptName;
    private TextView tvManagerValue, tvDeptGroupName, tvHideMembers, tvShowAllMembers, tvHideTips, tvShowTips,
            tvShowCount, tvHideCount;
    private TextView tvManagerType;
    LinearLayout llManagerSelect, llDeleteDept, llDeptGroup;
    private SwitchCompat switchHideDept, switchShowMembers;
    private RelativeLayout executorsGrid;
    /**
     * orgId and orgName describe the parent org given to launch; deptOrgId is the edited
     * department, read from a separate extra and used for loading, saving, deleting and the group
     * screen.
     */
    private String orgId, orgName, deptOrgId;
    /**
     * Replaced in readIntentExtras by the intent extra, so it is null when that extra is absent;
     * every user checks for null or goes through joinWbUserIds, which returns "" for null. Each
     * person's wbUserId is what gets sent as an admin id.
     */
    private List<PersonDetail> managers = new ArrayList<>();
    /**
     * originalDeptName is the name before editing; it feeds the title, the name-change tracking
     * comparison and the group screen extra.
     */
    private String originalDeptName, managerName, deptGroupName;

    /**
     * isFromDeptSetting selects edit mode; within it, isRootManager or isFromLightAppHeader
     * restrict saving to name and managers, and isBackToEditModule only changes what happens after
     * a department is created.
     */
    private boolean isBackToEditModule;
    private boolean isFromDeptSetting;
    private boolean isFromLightAppHeader;
    private boolean isRootManager;
    /**
     * Created in initPresenter; it loads secret info and the group id and reports back through the
     * SearchResultView methods of this activity.
     */
    private AddSonDeptPresenter presenter;

    //保存隐藏成员
    private List<PersonInfo2> hideMembers = new ArrayList<PersonInfo2>();
    //保存部门下所有的成员
    private List<PersonInfo2> showMembers = new ArrayList<PersonInfo2>();

    private LinearLayout llHideMembers, llShowAllMembers;
    private LinearLayout llSecretRoot;

    /**
     * Dividers that are shown and hidden together with the hidden-member and visible-member rows.
     */
    private View hideDeptLine, showDeptLine;

    /**
     * Gate for the visibility controls: only "1" lets the switches and member rows act. Any other
     * value, including this default before showSearchResult runs, makes a tap revert the switch
     * and open showSecretDialog with secretMessage.
     */
    private String secretType = "0";
    private String secretMessage = "";
    /**
     * Chooses the right-button action of showSecretDialog: true opens INTRODUCTION_URL in a web
     * view, false opens a light app.
     */
    private boolean secretFlag;
    /**
     * showSecretDialog appends the current user's open_eid to this string, filling the eId query
     * value.
     */
    public static final String INTRODUCTION_URL = AppConfig.openEndpoint
            + "/vas#/service/introduction?eId=";
    private String memberCountText;
    /**
     * Stays -1 when the count extra is missing or not numeric; the group row treats -1 like any
     * count below 3.
     */
    private int memberCount = -1;

    /**
     * Applies a switch state to the hide section: on shows the divider, the member row and the
     * "open" tip; off hides the divider and row but keeps the tip visible with different text.
     * onClick passes the switch's already toggled state, so setChecked here repeats the current
     * value.
     */
    private void updateHideDeptState(boolean isChecked) {
        if (isChecked) {
            switchHideDept.setChecked(true);
            hideDeptLine.setVisibility(View.VISIBLE);
            llHideMembers.setVisibility(View.VISIBLE);
            tvHideTips.setVisibility(View.VISIBLE);
            tvHideTips.setText(getResources().getString(R.string.navorg_hide_open_tips));
        } else {
            switchHideDept.setChecked(false);
            hideDeptLine.setVisibility(View.GONE);
            llHideMembers.setVisibility(View.GONE);
            tvHideTips.setVisibility(View.VISIBLE);
            tvHideTips.setText(getResources().getString(R.string.navorg_hide_dept_tips));
        }
    }

    /**
     * Same pattern as updateHideDeptState for the visible-members section: on reveals the member
     * row and divider, off hides them while the tip stays visible with the members-only text.
     */
    private void updateShowMembersState(boolean isChecked) {
        if (isChecked) {
            switchShowMembers.setChecked(true);
            llShowAllMembers.setVisibility(View.VISIBLE);
            showDeptLine.setVisibility(View.VISIBLE);
            tvShowTips.setVisibility(View.VISIBLE);
            tvShowTips.setText(getResources().getString(R.string.navorg_show_open_tips));
        } else {
            switchShowMembers.setChecked(false);
            llShowAllMembers.setVisibility(View.GONE);
            showDeptLine.setVisibility(View.GONE);
            tvShowTips.setVisibility(View.VISIBLE);
            tvShowTips.setText(getResources().getString(R.string.navorg_show_only_members_tips));
        }

    }

    /**
     * Add-mode save: validates the typed name, then sends SetChildOrgAdminsReq with the parent id
     * and manager ids and ends the screen on success.
     */
    private void submitNewDept() {

        // Trimmed first, so a name of only spaces counts as empty and shows the hint toast instead
        // of sending a request.
        String deptName = etDeptName.getText().toString().trim();
        if (TextUtils.isEmpty(deptName)) {
            ToastUtils2.showMessage(this, getString(R.string.navorg_dept_empty_hint));
            return;
        }
        // Compared with orgName, the parent's name from the intent: with parent "Sales" and typed
        // "Sales", the screen closes with no request and no result set.
        if (deptName.equals(orgName)) {
            finish();
            return;
        }

        //添加新部門
        SetChildOrgAdminsReq req = new SetChildOrgAdminsReq();
        req.orgName = deptName;
        req.parentId = orgId;
        // In add mode opened through launch, the managers extra is absent, so managers is null and
        // this sends "" until the user picks managers.
        req.adminUserId = joinWbUserIds(managers);
        RequestExecutor.executeAsync(this, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    ToastUtils2.showMessageRes(AddSonDepartmentActivity.this, R.string.org_add_sub_success);
                    // When isBackToEditModule is set, the org structure screen is opened in edit
                    // mode instead of setting a result; both branches then finish.
                    if (isBackToEditModule) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_is_editModel", true);
                        intent.putExtra("NavorgEditModle", true);
                        intent.setClass(AddSonDepartmentActivity.this, OrganStructureActivity.class);
                        AddSonDepartmentActivity.this.startActivity(intent);

                    } else {
                        setResult(RESULT_OK);
                    }

                    finish();
                } else {
                    // The server's error text is preferred; the generic add-failure string is
                    // shown only when the response carries none.
                    String error = getString(R.string.navorg_error_add_dept);
                    if (!StringUtils2.isEmpty(result.getError())) {
                        error = result.getError();
                    }
                    ToastUtils2.showMessage(AddSonDepartmentActivity.this, error);
                }
            }
        });
    }

    /**
     * Joins wbUserId values with commas and no trailing comma: ids a, b, c give "a,b,c"; one
     * person gives just its id; an empty or null list gives "".
     */
    private String joinWbUserIds(List<PersonDetail> l) {
        if (l == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.size(); i++) {
            sb.append(l.get(i).wbUserId);
            if (i != l.size() - 1) {
                sb.append(",");
            }

        }
        return sb.toString();
    }

    /**
     * Starts the contact picker for managers with request code 14, tracking one event before and
     * one after the launch.
     */
    private void openManagerSelect() {
        SigninEventTracker.trackEvent("contact_owner_add");
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        // Puts the current managers into GlobalCache before the picker starts; the request-14
        // branch of onActivityResult later reads the cache back and clears it.
        GlobalCache.getInstance().setData(managers);
        intent.putExtra("is_initselectpersononcreate_choice", true);
        Bundle bundle = new Bundle();
        bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_MANAGER");
        intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", true);
        intent.putExtras(bundle);
        // 自定义界面
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(getResources()
                .getString(R.string.personcontactselect_title_addmanager));
        personContactUIInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowMobileContactView(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);// 设置是否显示头部公司角色标签

        intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        // 设置返回内容类型
        PersonContactResultBackType type = new PersonContactResultBackType();
        type.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", type);
        // Code 14 is what onActivityResult matches to replace managers.
        startActivityForResult(intent, 14);
        SigninEventTracker.trackEvent("contact_owner_mod_open");
    }

    /**
     * 选择成员
     *
     * @param type 请求码,15表示选择隐藏成员,16表示选择部门可见成员
     */
    private void openMemberSelect(int type) {
        // Unlike openManagerSelect, this method doesn't seed GlobalCache, and the request code
        // doubles as the kind of list (15 hidden, 16 visible), so the result lands in the matching
        // branch of onActivityResult.
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_MANAGER");
        intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", true);
        intent.putExtras(bundle);
        // 自定义界面
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(getResources().getString(
                R.string.personcontactselect_tilte_select_member));
        personContactUIInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        intent.putExtra(
                "intent_personcontact_select_personcontactuiinfo",
                personContactUIInfo);
        // 设置返回内容类型
        PersonContactResultBackType type2 = new PersonContactResultBackType();
        type2.setNeedPersonListBack(true);
        intent.putExtra(
                "personcontactselect_needresult_type",
                type2);
        startActivityForResult(intent, type);
    }

    /**
     * Both loads use deptOrgId, which is only set when the caller passes the dept-setting extras;
     * a screen opened through launch sends null here.
     */
    private void loadDeptInfo() {
        presenter.loadSecretInfo(Me.get().open_eid, deptOrgId);
        presenter.loadGroupId(deptOrgId);
    }

    /**
     * setView registers this activity as the SearchResultView that receives the presenter's
     * callbacks.
     */
    private void initPresenter() {
        presenter = new AddSonDeptPresenter(this);
        presenter.setView(this);
    }

    /**
     * Binds the visibility controls and resets both switches to off; it runs before initPresenter
     * and loadDeptInfo in onCreate because the presenter callbacks write to these switches, rows
     * and count views.
     */
    private void bindViews() {
        switchHideDept = (SwitchCompat) this.findViewById(R.id.switch_hidedept);
        switchShowMembers = (SwitchCompat) this.findViewById(R.id.switch_showDeptOnlyMembers);
        tvHideMembers = (TextView) findViewById(R.id.tv_dept_hidepersons);
        tvShowAllMembers = (TextView) findViewById(R.id.tv_dept_showDeptAllPerson);
        tvHideTips = (TextView) findViewById(R.id.tv_deptHide_tips);
        tvShowTips = (TextView) findViewById(R.id.tv_show_dept_allPersonsTips);
        llHideMembers = (LinearLayout) findViewById(R.id.ll_dept_hideperson);
        llShowAllMembers = (LinearLayout) findViewById(R.id.ll_showDept_allPersons);

        hideDeptLine = findViewById(R.id.ll_hidedept_line);
        showDeptLine = findViewById(R.id.ll_dept_show_line);

        tvHideCount = (TextView) findViewById(R.id.tv_dept_hidepersons_count);
        tvShowCount = (TextView) findViewById(R.id.tv_dept_showDeptAllPerson_count);

        switchHideDept.setChecked(false);
        switchShowMembers.setChecked(false);
        switchHideDept.setOnClickListener(this);
        switchShowMembers.setOnClickListener(this);
        llHideMembers.setOnClickListener(this);
        llShowAllMembers.setOnClickListener(this);
    }

    /**
     * The orgId parameter shadows the parent-org field; onClick passes deptOrgId, the department
     * being edited.
     */
    private void deleteDept(final String orgId) {

        // With no department id there is nothing to delete, so the screen closes without a dialog
        // or result.
        if (StringUtils2.isEmpty(orgId)) {
            //没有部门id时直接关闭
            finish();
            return;
        }
        // The cancel button has no listener; only the confirm button runs the request below, and
        // the dialog flags are passed as true and false.
        DialogFactory.showTwoButtonDialog(this, getString(R.string.navorg_dept_delete_confirm), getString(R.string.navorg_dept_delete_content), getString(R.string.cancel), null, getString(R.string.extfriend_recommend_delete), new MyDialogBase.ButtonClickListener() {

            @Override
            public void onButtonClick(View view) {
                DeleteOrgReq req = new DeleteOrgReq();
                req.orgId = orgId;
                RequestExecutor.executeAsync(AddSonDepartmentActivity.this, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {

                    @Override
                    public void onResult(BaseResponse2 result) {
                        // On success, the extra intent_is_from_delete_curorg tells the caller that
                        // this department was removed, and the screen finishes with RESULT_OK.
                        if (result.isSuccess()) {
                            ToastUtils2.showMessage(AddSonDepartmentActivity.this, AddSonDepartmentActivity.this.getString(R.string.navorg_dept_delete_success));
                            Intent intent = new Intent();
                            intent.putExtra("intent_is_from_delete_curorg", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            String error = getString(R.string.navorg_dept_delete_fail);
                            if (!StringUtils2.isEmpty(result.getError())) {
                                error = result.getError();
                            }
                            ToastUtils2.showMessage(AddSonDepartmentActivity.this, error);
                        }

                    }
                });
            }
        }, true, false);


    }

    /**
     * Reads every mode flag and value from the intent; it must run before initViews and
     * initTitleBarView, which branch on these fields.
     */
    protected void readIntentExtras() {

        // Unchecked cast of a Serializable extra; the result is null when the extra is absent.
        managers = (List<PersonDetail>) getIntent().getSerializableExtra("is_from_dept_setting_managers");
        orgId = getIntent().getStringExtra("extra_org_id");
        orgName = getIntent().getStringExtra("extra_org_name");
        isBackToEditModule = getIntent().getBooleanExtra("is_back_to_editmodule", false);
        isFromDeptSetting = getIntent().getBooleanExtra("is_from_dept_setting", false);
        originalDeptName = getIntent().getStringExtra("is_from_dept_setting_deptname");
        deptOrgId = getIntent().getStringExtra("is_from_dept_setting_orgid");
        managerName = getIntent().getStringExtra("is_from_dept_setting_managerName");
        isFromLightAppHeader = getIntent().getBooleanExtra("intent_isFrom_lightApp_setDept_header", false);
        isRootManager = getIntent().getBooleanExtra("is_from_dept_setting_root_manager", false);
        memberCountText = getIntent().getStringExtra("intent_deptgroup_deptmember_count");
        // "12" gives memberCount 12; a value such as "abc" throws, the exception is swallowed and
        // memberCount keeps -1.
        if (!StringUtils2.isEmpty(memberCountText)) {
            try {
                memberCount = Integer.valueOf(Integer.parseInt(memberCountText));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Wires the name, manager, delete and group rows, then sets their text and visibility from the
     * mode flags; later checks override earlier ones.
     */
    protected void initViews() {
        executorsGrid = (RelativeLayout) findViewById(R.id.task_executors_grid);
        llManagerSelect = (LinearLayout) findViewById(R.id.ll_showandselect_dept_manager);
        etDeptName = (EditText) findViewById(R.id.et_dept_name);
        tvManagerValue = (TextView) findViewById(R.id.tv_dept_manager);
        llManagerSelect.setOnClickListener(this);

        llDeleteDept = (LinearLayout) findViewById(R.id.ll_dept_delete);
        llDeptGroup = (LinearLayout) findViewById(R.id.ll_dept_group);
        tvManagerType = (TextView) findViewById(R.id.tv_manager_type);
        tvDeptGroupName = (TextView) findViewById(R.id.tv_dept_group_name);
        llDeleteDept.setOnClickListener(this);
        llDeptGroup.setOnClickListener(this);
        llSecretRoot = (LinearLayout) findViewById(R.id.ll_dept_secret_root);

        // Edit mode fills the name and manager and places the cursor after the name; add mode
        // shows the "unset" label for the manager.
        if (isFromDeptSetting) {
            tvManagerValue.setText(managerName);
            etDeptName.setText(originalDeptName);
            etDeptName.setSelection(originalDeptName.length());
            llDeleteDept.setVisibility(View.VISIBLE);

        } else {
            llDeleteDept.setVisibility(View.GONE);
            tvManagerValue.setText(getString(R.string.navorg_unsetting));
        }
        // Opened from the light-app header, the delete row is hidden even in edit mode.
        if (isFromLightAppHeader) {
            llDeleteDept.setVisibility(View.GONE);
        }
        // A root manager can't edit the name and can't delete; a manager name equal to the "unset"
        // text is shown as the boss/leader label instead.
        if (isRootManager) {
            etDeptName.setClickable(false);
            etDeptName.setEnabled(false);
            etDeptName.setFocusable(false);
            if (getString(R.string.navorg_unsetting).equals(managerName)) {
                tvManagerValue.setText(getString(R.string.navorg_boss_or_leader));
            } else {
                tvManagerValue.setText(managerName);
            }
            llDeleteDept.setVisibility(View.GONE);
        } else {

            tvManagerType.setText(getString(R.string.navorg_dept_manager));
        }

        // Secret settings appear only in edit mode when neither light-app header nor root manager
        // applies; the group row additionally needs TeamPrefs "showDeptGroup" to be exactly "1",
        // and is hidden for an empty or any other value.
        if (isFromLightAppHeader) {
            llSecretRoot.setVisibility(View.GONE);
        } else {
            if (isFromDeptSetting) {
                if (isRootManager) {
                    llSecretRoot.setVisibility(View.GONE);
                    llDeptGroup.setVisibility(View.GONE);
                } else {
                    llSecretRoot.setVisibility(View.VISIBLE);
                    if (StringUtils2.isEmpty(TeamPrefs.getString("showDeptGroup"))) {
                        llDeptGroup.setVisibility(View.GONE);
                    } else {
                        if (TeamPrefs.getString("showDeptGroup").equals("1")) {
                            llDeptGroup.setVisibility(View.VISIBLE);

                        } else {
                            llDeptGroup.setVisibility(View.GONE);

                        }
                    }
                }
            } else {
                llSecretRoot.setVisibility(View.GONE);
                llDeptGroup.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Always opens in add mode, because is_from_dept_setting is never put; orgId and orgName
     * become the parent used by submitNewDept, and isBackTo becomes isBackToEditModule.
     */
    public static void launch(Activity context, boolean isAdding, String orgId, String orgName, int requestCode, boolean isBackTo) {
        Bundle extras = new Bundle();
        extras.putBoolean("extra_is_adding", isAdding);
        extras.putString("extra_org_id", orgId);
        extras.putString("extra_org_name", orgName);
        extras.putBoolean("is_back_to_editmodule", isBackTo);
        ActivityIntentTools.gotoActivityForResult(context,
                AddSonDepartmentActivity.class, extras, requestCode);
    }

    /**
     * 保存部门名称和负责人
     */
    private void saveDeptSettings() {

        // Sends name, managers, department id and the user's open_eid in one SetOrgAdminsReq; only
        // a failed response is reported, as a short toast.
        SetOrgAdminsReq req = new SetOrgAdminsReq();
        req.adminUserId = joinWbUserIds(managers);
        req.orgId = deptOrgId;
        req.orgName = etDeptName.getText().toString();
        req.eid = Me.get().open_eid;
        RequestExecutor.executeAsync(this, req, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    // From the light-app header, the new name, the department id and the manager
                    // list go back to the caller in the result intent; otherwise an empty
                    // RESULT_OK intent is set.
                    if (isFromLightAppHeader) {
                        Intent intent = new Intent();
                        intent.putExtra("req_setdeptheader_deptname", etDeptName.getText().toString());
                        intent.putExtra("req_setdeptheader_orgid", deptOrgId);
                        intent.putExtra("req_set_deptheader_result", (Serializable) managers);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    Toast.makeText(
                            AddSonDepartmentActivity.this,
                            getString(R.string.navorg_dept_setting_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs right after the asynchronous request is sent, whatever its outcome, and compares
        // the trimmed text so only trailing or leading spaces don't count as a rename.
        if (!originalDeptName.equals((etDeptName.getText().toString().trim()))) {
            SigninEventTracker.trackEvent("contact_org_name_mod");
        }
    }

    /**
     * 保存部门可见性设置
     */
    private void saveDeptVisibility() {
        // Collects every field for presenter.saveSecretInfo, including name and managers, so this
        // save also covers what saveDeptSettings would send; how the reply is handled is left to
        // the presenter.
        String eid = Me.get().open_eid;
        String orgId = deptOrgId;
        String orgName = etDeptName.getText().toString();
        String adminUserId = joinWbUserIds(managers);
        String hideOrgStaffIds = presenter.joinPersonIds(hideMembers);
        // Switch states map to flag strings: hide on and show-only off give isHidden "1" and
        // isShowAll "0".
        String isHidden = switchHideDept.isChecked() ? "1" : "0";
        String canSeeOrgStaffs = presenter.joinPersonIds(showMembers);
        String isShowAll = switchShowMembers.isChecked() ? "1" : "0";
        presenter.saveSecretInfo(eid, orgId, orgName, adminUserId, isHidden, hideOrgStaffIds, isShowAll, canSeeOrgStaffs);
    }

    /**
     * Shown when secretType isn't "1"; an empty msg falls back to the secret_error string, and
     * only the right button has an action.
     */
    private void showSecretDialog(String msg) {
        DialogFactory.showConfirmDialog(AddSonDepartmentActivity.this, null,
                (StringUtils2.isEmpty(msg)) ? getResources().getString(R.string.secret_error) : msg,
                getResources().getString(R.string.secret_dialog_leftstr), null,
                getResources().getString(R.string.secret_dialog_rightstr), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        // secretFlag comes from the last showSearchResult call.
                        if (secretFlag) {
                            MessageTextUtils.openWebView(AddSonDepartmentActivity.this,
                                    INTRODUCTION_URL + Me.get().open_eid,
                                    "");
                        } else {
                            LightAppLauncher.openLightApp(AddSonDepartmentActivity.this, "10151", "", "");
                        }
                    }
                });
    }

    /**
     * @param type 1表示取出name 2表示取出id
     */
    private String joinPersonNames(List<PersonDetail> l, String type) {
        // Local variant for PersonDetail lists, separate from presenter.joinPersonNames used for
        // PersonInfo2 lists; a type other than "1" or "2" returns "".
        String name = "";
        if (l == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Type "1" uses the person's name, or defaultPhone when the name is empty, joined with
        // commas.
        if (type.equals("1")) {
            for (int i = 0; i < l.size(); i++) {
                if (!StringUtils2.isEmpty(l.get(i).name)) {
                    name = l.get(i).name;
                } else if (!StringUtils2.isEmpty(l.get(i).defaultPhone)) {
                    name = l.get(i).defaultPhone;
                }
                sb.append(name);
                if (i != l.size() - 1) {
                    sb.append(",");
                }

            }
        }
        // Type "2" gives the same output as joinWbUserIds.
        if (type.equals("2")) {
            for (int i = 0; i < l.size(); i++) {

                sb.append(l.get(i).wbUserId);
                if (i != l.size() - 1) {
                    sb.append(",");
                }

            }
        }

        return sb.toString();
    }

    /**
     * Keeps the group name for the group-row checks in onClick and the group screen extra; the row
     * shows "unset" for an empty name and "set" otherwise, never the name itself.
     */
    @Override
    public void showSearchEmpty(String deptGroupName) {
        this.deptGroupName = deptGroupName;
        if (StringUtils2.isEmpty(deptGroupName)) {
            tvDeptGroupName.setText(getString(R.string.navorg_unsetting));
        } else {
            tvDeptGroupName.setText(getString(R.string.contact_have_setted));
        }

    }

    /**
     * Restores the stored hide state: "1" turns the section on, any other value including null
     * turns it off, matching updateHideDeptState.
     */
    @Override
    public void showSearchPeople(String isHidden, List<PersonInfo2> hideMembers) {
        if ("1".equals(isHidden)) {
            switchHideDept.setChecked(true);
            hideDeptLine.setVisibility(View.VISIBLE);
            llHideMembers.setVisibility(View.VISIBLE);
            tvHideTips.setVisibility(View.VISIBLE);
            tvHideTips.setText(getResources().getString(R.string.navorg_hide_open_tips));
        } else {
            switchHideDept.setChecked(false);
            hideDeptLine.setVisibility(View.GONE);
            llHideMembers.setVisibility(View.GONE);
            tvHideTips.setVisibility(View.VISIBLE);
            tvHideTips.setText(getResources().getString(R.string.navorg_hide_dept_tips));
        }

        // The field list is cleared and refilled rather than replaced; a null list leaves the
        // stored members unchanged and only shows the hint, and a non-empty list shows names plus
        // a count such as "3" followed by the people suffix.
        if (hideMembers != null) {
            this.hideMembers.clear();
            this.hideMembers.addAll(hideMembers);
            if (hideMembers.size() > 0) {
                tvHideMembers.setText(presenter.joinPersonNames(hideMembers));
                tvHideCount.setVisibility(View.VISIBLE);
                tvHideCount.setText(hideMembers.size() + getString(R.string.contact_people));
            } else {
                tvHideMembers.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
                tvHideCount.setVisibility(View.GONE);
            }
        } else {
            tvHideMembers.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
            tvHideCount.setVisibility(View.GONE);
        }
    }

    /**
     * Same handling as showSearchPeople for the visible-members section: "1" turns the
     * members-only switch on, and a non-null list replaces the stored showMembers.
     */
    @Override
    public void showSearchGroups(String isShowAll, List<PersonInfo2> showMembers) {
        if ("1".equals(isShowAll)) {
            switchShowMembers.setChecked(true);
            llShowAllMembers.setVisibility(View.VISIBLE);
            showDeptLine.setVisibility(View.VISIBLE);
            tvShowTips.setVisibility(View.VISIBLE);
            tvShowTips.setText(getResources().getString(R.string.navorg_show_open_tips));
        } else {
            switchShowMembers.setChecked(false);
            llShowAllMembers.setVisibility(View.GONE);
            showDeptLine.setVisibility(View.GONE);
            tvShowTips.setVisibility(View.VISIBLE);
            tvShowTips.setText(getResources().getString(R.string.navorg_show_only_members_tips));
        }

        if (showMembers != null) {
            this.showMembers.clear();
            this.showMembers.addAll(showMembers);
            if (showMembers.size() > 0) {
                tvShowAllMembers.setText(presenter.joinPersonNames(showMembers));
                tvShowCount.setVisibility(View.VISIBLE);
                tvShowCount.setText(showMembers.size() + getString(R.string.contact_people));
            } else {
                tvShowAllMembers.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
                tvShowCount.setVisibility(View.GONE);
            }
        } else {
            tvShowAllMembers.setHint(getResources().getString(R.string.colleague_jobtitle_undefine));
            tvShowCount.setVisibility(View.GONE);
        }


    }


    /**
     * Title and back-button text depend on isFromDeptSetting, so readIntentExtras must have run
     * first.
     */
    @Override
    protected void initTitleBarView() {
        super.initTitleBarView();

        if (isFromDeptSetting) {
            titleBar.setTopTitle(originalDeptName);
        } else {
            titleBar.setTopTitle(R.string.org_add_sub);
        }

        titleBar.setBtnStyleDark(true);
        // 设置返回按钮
        if (isFromDeptSetting) {
            titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        } else {
            titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getString(R.string.navorg_closed));
        }
        // 设置保存按钮
        titleBar.setRightBtnText(getString(R.string.extfriend_save_remark));

        // Back closes the screen; only the light-app header mode sets RESULT_OK, with an empty
        // intent, while other modes leave the default result.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isFromLightAppHeader) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Save routing: add mode creates a department; edit mode saves name and managers only for
        // root manager or light-app header, and otherwise saves the full visibility settings.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isFromDeptSetting) {

                    if (isRootManager || isFromLightAppHeader) {
                        saveDeptSettings();
                    } else {
                        saveDeptVisibility();
                    }
                } else {
                    submitNewDept();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Picker results arrive through GlobalCache rather than the data intent, which must only be
     * non-null; every branch also requires RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null cache yields an empty manager list, and the cache is cleared afterwards so a
        // later picker doesn't read stale data.
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {//添加管理员
            List<PersonDetail> dbs = new ArrayList<PersonDetail>();
            List<PersonDetail> ps = (List<PersonDetail>) GlobalCache.getInstance().getData();
            if (ps != null) {
                dbs.addAll(ps);
            }
            if (managers != null) {
                managers.clear();
            } else {
                managers = new ArrayList<>();
            }
            managers.addAll(dbs);

            tvManagerValue.setText(joinPersonNames(managers, "1"));
            GlobalCache.getInstance().setData(null);
        } else if (requestCode == 15 && resultCode == RESULT_OK && data != null) {
            // For codes 15 and 16 a null cache leaves the current members and views untouched;
            // otherwise the PersonDetail list is converted to PersonInfo2 for later saving while
            // names are joined from the original list.
            List<PersonDetail> ps = (List<PersonDetail>) GlobalCache.getInstance().getData();
            if (ps != null) {
                if (hideMembers == null) {
                    hideMembers = new ArrayList<>();
                }
                hideMembers.clear();
                hideMembers.addAll(presenter.convertToPersons(ps));

                // An empty selection hides the count and writes the undefined text into the row,
                // unlike showSearchPeople, which sets a hint.
                if (hideMembers.size() > 0) {
                    tvHideMembers.setText(joinPersonNames(ps, "1"));
                    tvHideCount.setVisibility(View.VISIBLE);
                    tvHideCount.setText(hideMembers.size() + getResources().getString(R.string.contact_people));
                } else {
                    tvHideCount.setVisibility(View.GONE);
                    tvHideMembers.setText(getResources().getString(R.string.colleague_jobtitle_undefine));
                }
                GlobalCache.getInstance().setData(null);
            }
        } else if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            // Same handling as code 15, applied to the visible members and their count.
            List<PersonDetail> ps = (List<PersonDetail>) GlobalCache.getInstance().getData();
            if (ps != null) {
                if (showMembers == null) {
                    showMembers = new ArrayList<>();
                }
                showMembers.clear();
                showMembers.addAll(presenter.convertToPersons(ps));

                if (showMembers.size() > 0) {
                    tvShowAllMembers.setText(joinPersonNames(ps, "1"));
                    tvShowCount.setVisibility(View.VISIBLE);
                    tvShowCount.setText(showMembers.size() + getResources().getString(R.string.contact_people));
                } else {
                    tvShowCount.setVisibility(View.GONE);
                    tvShowAllMembers.setText(getResources().getString(R.string.colleague_jobtitle_undefine));
                }
                GlobalCache.getInstance().setData(null);
            }
        } else if (requestCode == 17 && null != data
                && RESULT_OK == resultCode) {
            // Code 17 comes from the group screen; the group id for deptOrgId is requested again
            // from the presenter.
            presenter.loadGroupId(deptOrgId);
        }
    }

    /**
     * Dispatches the clicks of every view registered in initViews and bindViews.
     */
    @Override
    public void onClick(View v) {

        // Every exit path must reach onClickEventExit; the early returns in the group branch call
        // it themselves for that reason.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_showandselect_dept_manager:
                openManagerSelect();
                break;
            case R.id.switch_hidedept:
                // A SwitchCompat flips itself before this listener runs, so the else branch flips
                // it back to undo the tap before showing the dialog.
                if ("1".equals(secretType)) {
                    updateHideDeptState(switchHideDept.isChecked());
                } else {
                    switchHideDept.setChecked(!switchHideDept.isChecked());
                    showSecretDialog(secretMessage);
                }
                break;
            case R.id.switch_showDeptOnlyMembers:
                if ("1".equals(secretType)) {
                    updateShowMembersState(switchShowMembers.isChecked());
                } else {
                    switchShowMembers.setChecked(!switchShowMembers.isChecked());
                    showSecretDialog(secretMessage);
                }
                break;
            case R.id.ll_dept_delete:
                SigninEventTracker.trackEvent("contact_dep_delete");
                deleteDept(deptOrgId);
                break;
            case R.id.ll_dept_group:
                // With memberCount -1 (count unknown) or 2 and no existing group, the reminder
                // dialog blocks the screen; a group name already set skips both size checks.
                if (memberCount < 3 && StringUtils2.isEmpty(deptGroupName)) {
                    DialogFactory.showSingleButtonDialog(this, getResources().getString(R.string.deptgroup_reminder),
                            getString(R.string.deptgroup_deptmember_less3), getString(R.string.contact_iknow),
                            null, true, false);

                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // A count of 2001 or more with no group shows the upper-limit reminder; exactly
                // 2000 passes.
                if (memberCount > 2000 && StringUtils2.isEmpty(deptGroupName)) {
                    DialogFactory.showSingleButtonDialog(this, getResources().getString(R.string.deptgroup_reminder),
                            getString(R.string.deptgroup_deptmember_morethan_2000), getString(R.string.contact_iknow),
                            null, true, false);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, DeptGroupDetailActivity.class);
                if (!StringUtils2.isEmpty(deptOrgId)) {
                    intent.putExtra(DeptGroupDetailActivity.extraOrgId, deptOrgId);
                }
                if (!StringUtils2.isEmpty(deptGroupName)) {
                    intent.putExtra(DeptGroupDetailActivity.extraName, deptGroupName);
                }
                if (!StringUtils2.isEmpty(originalDeptName)) {
                    intent.putExtra("intent_deptgroup_org_name", originalDeptName);
                }
                // Managers are passed by their id field here, while the save requests use
                // wbUserId.
                if (managers != null) {
                    ArrayList<String> eids = new ArrayList<>();
                    for (int i = 0; i < managers.size(); i++) {
                        eids.add(managers.get(i).id);
                    }
                    intent.putStringArrayListExtra(DeptGroupDetailActivity.extraManagerIds, eids);
                }
                startActivityForResult(intent, 17);
                break;
            case R.id.ll_dept_hideperson:
                if ("1".equals(secretType)) {
                    // With members already chosen, the review screen opens under the same code 15,
                    // so whatever it leaves in GlobalCache is handled like a picker result; with
                    // none, the picker opens directly.
                    if (hideMembers != null && hideMembers.size() > 0) {
                        Intent hideIntent = new Intent();
                        hideIntent.setClass(AddSonDepartmentActivity.this, ShowSecretDeptMembersActivity.class);
                        hideIntent.putExtra("intent_secretdept_members_ids", presenter.extractPersonIds(hideMembers));
                        startActivityForResult(hideIntent, 15);
                    } else {
                        openMemberSelect(15);
                    }
                } else {
                    showSecretDialog(secretMessage);
                }
                break;
            case R.id.ll_showDept_allPersons:
                if ("1".equals(secretType)) {
                    // Mirrors the hidden-member row for the visible members, using request code
                    // 16.
                    if (showMembers != null && showMembers.size() > 0) {
                        Intent memberIntent = new Intent();
                        memberIntent.setClass(AddSonDepartmentActivity.this, ShowSecretDeptMembersActivity.class);
                        memberIntent.putExtra("intent_secretdept_members_ids", presenter.extractPersonIds(showMembers));
                        startActivityForResult(memberIntent, 16);
                    } else {
                        openMemberSelect(16);
                    }
                } else {
                    showSecretDialog(secretMessage);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Order matters: extras before title bar and views, views bound before the presenter exists,
     * and the presenter created before loadDeptInfo uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddSonDepartmentActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_sondepartment);
        readIntentExtras();
        setupTitleBar(this);
        initViews();
        bindViews();
        initPresenter();
        loadDeptInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Called by the presenter with the secret state; type "1" unlocks the visibility controls, and
     * message and flag shape the dialog shown otherwise.
     */
    @Override
    public void showSearchResult(String type, String message, boolean flag) {
        this.secretType = type;
        this.secretMessage = message;
        this.secretFlag = flag;
    }

    /**
     * Records the key press through the instrumentation, then returns whatever the superclass
     * decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddSonDepartmentActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restart, resume, start and stop only wrap the superclass call with begin and end
     * instrumentation markers.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddSonDepartmentActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddSonDepartmentActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddSonDepartmentActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddSonDepartmentActivity.class.getName());
        super.onStop();
    }

}

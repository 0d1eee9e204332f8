/*
 * Lets one user edit another colleague's profile: name, gender, department, job title, phone
 * visibility, part-time posts, direct manager, and removal from the team. onCreate reads the
 * PersonDetail, org id and part-time org list from the intent. It then loads per-field permissions
 * for non-admins and any pending department transfer, and hands the org list to a
 * PartTimeJobPresenter, whose onJobsChanged callback builds the part-time rows. Most edits pass
 * through onClick's permission checks and then open a dialog or a child activity; child results
 * return in onActivityResult by request code. Successful changes update personDetail, the person
 * cache and the labels, and set dataChanged, so the back button returns the edited PersonDetail
 * with RESULT_OK.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EstablishLeaderActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.userdetail.callback.PartTimeJobListener;
import com.melvenix.android.ui.userdetail.callback.PartTimeJobView;
import com.melvenix.android.ui.userdetail.presenter.PartTimeJobPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.DeletePersonRequest;
import com.dornemex.eas.eclite.message.openserver.DepartTransferResponse;
import com.dornemex.eas.eclite.message.openserver.HidePhoneByManageReq;
import com.dornemex.eas.eclite.message.openserver.MoveOrgRequest;
import com.dornemex.eas.eclite.message.openserver.MoveStatusRequest;
import com.dornemex.eas.eclite.message.openserver.TaskProgressResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeNameByManageRequest;
import com.galvonex.request.GetAllowOrgAdminPropertiesRequest;
import com.galvonex.request.SetGenderByManageRequest;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener for the fixed rows and acts as both listener and view for the
 * part-time presenter, so the presenter's callbacks land in onJobsChanged, onOrgHeaderAdded and
 * onPartJobAdded.
 */
@NBSInstrumented
public class EditColleagueInfoActivity extends SwipeBackActivity implements View.OnClickListener, PartTimeJobListener, PartTimeJobView {
    private LinearLayout layoutUser;
    private LinearLayout layoutUserGender;
    private LinearLayout layoutSetDepartment;
    private LinearLayout layoutSetJob;
    private TextView nameText;
    private TextView genderText;
    private TextView departmentText;
    private TextView jobText;
    private SwitchCompat phoneSwitch;
    private RelativeLayout deleteColleagueLayout;
    private LinearLayout layoutAssignParent;

    /**
     * initData replaces this default with the intent extra, so it is null when the extra is
     * absent; initViews and loadPersonOrgInfo check for null, while the edit paths read
     * personDetail.id directly.
     */
    private PersonDetail personDetail = new PersonDetail();
    /**
     * Department id passed to the department selector; it is replaced only after a move that the
     * server applies at once and that returns a non-blank id.
     */
    private String orgId;

    /**
     * Resolved once when the class loads; showGenderDialog lists these three labels and matches
     * the picked one with equals() to choose the gender code.
     */
    private static final String manText = AppUtils.getString2(R.string.man);
    private static final String femaleText = AppUtils.getString2(R.string.edit_colleague_info_female);
    private static final String deptManagerText = AppUtils.getString2(R.string.act_add_sondepartment_tv_dept_manager_text);

    /**
     * Holds the shown name while the edit dialog opens, then the typed text; changeName's success
     * path writes this field, not its own parameter, into personDetail.
     */
    protected String editedName = "";

    /**
     * Created on first use in showProgress and reused by the name, gender and phone requests.
     */
    private ProgressDialog progressDialog = null;
    private DialogBottom bottomDialog = null;
    /**
     * Set from the MoveStatusRequest result, or to 1 after a move that the server reports as still
     * in process; selectDepartment reads it to choose between a notice and the selector.
     */
    private int adminStatus; // 1 表示 正在转移到目标部门
    /**
     * departmentName, managerName, fromDepartName and managerId describe a pending transfer and
     * fill the notice in selectDepartment.
     */
    private String departmentName;
    private String managerName;
    private String fromDepartName;
    private String managerId = "";
    /**
     * Rebuilt on every showTip call, so it always refers to the most recent tip popup.
     */
    private StatusPopupWindow tipPopup;
    /**
     * Set by every successful edit; the top-left back button returns the edited PersonDetail only
     * when this is true.
     */
    private boolean dataChanged = false;

    // 根据获取的权限,进行页面操作控制
    private GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties adminProperties;
    /**
     * Read once from Me in initData; when true, every permission check is skipped and
     * loadAdminProperties is never called.
     */
    private boolean isAdmin;

    /**
     * Built in initOrgPresenter with orgInfoList; it also receives the add-part-time result and
     * the part-time edits from onActivityResult.
     */
    private PartTimeJobPresenter orgPresenter;
    /**
     * Unchecked cast of an intent extra and may be null; request code 11 appends to it only when
     * it is non-null.
     */
    private List<PersonOrgInfo> orgInfoList;

    /**
     * Cleared and refilled on each onJobsChanged call.
     */
    private LinearLayout partTimeContainer;
    /**
     * currentOrgInfo and orgTextView feed request codes 12 and 13; those branches do nothing while
     * currentOrgInfo is null.
     */
    private PersonOrgInfo currentOrgInfo;
    private TextView orgTextView;

    private View dividerView;
    /**
     * Anchor for the part-time tip; the last built job row or the empty row sets it, and
     * showPartTimeTip returns early while it is null.
     */
    private TextView partTimeAddText;

    /**
     * Created during construction on the UI thread, so posted runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData must set personDetail before initViews and initOrgPresenter read
        // it, views must exist before the presenter's callbacks fill partTimeContainer, and
        // listeners are bound last. The department tip is queued through the decor view and then
        // the handler so that departmentText is attached before the popup anchors to it.
        NBSTraceEngine.startTracing(EditColleagueInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_colleague_info);
        initData();
        initActionBar(this);
        initViews();
        initOrgPresenter();
        loadPersonOrgInfo();
        bindListeners();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(showDeptTipRunnable);
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onJobsChanged(List<PersonOrgInfo> jobs) {
        if (partTimeContainer != null) {
            partTimeContainer.removeAllViews();
        }
        if (jobs != null && jobs.size() > 0) {
            addPartTimeJobViews(jobs);
        } else {
            addEmptyPartTimeJob();
        }

    }

    @Override
    public void onOrgHeaderAdded(TextView view, PersonOrgInfo orgInfo) {
        if (view != null && orgInfo != null) {
            view.setText(TextFormatUtil.isBlank(orgInfo.jobTitle) ? AppHelper.getString3(R.string.edit_colleague_info_1) : orgInfo.jobTitle);
        }
    }

    @Override
    public void onPartJobAdded(TextView view, PersonOrgInfo orgInfo) {
        if (view != null && orgInfo != null) {
            view.setText(TextFormatUtil.isBlank(orgInfo.orgName) ? AppHelper.getString3(R.string.edit_colleague_info_1) : orgInfo.orgName);
        }
    }

    /**
     * The lifecycle and key overrides only wrap the super calls with NBS tracing hooks.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditColleagueInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditColleagueInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditColleagueInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditColleagueInfoActivity.class.getName());
        super.onStop();
    }


    /**
     * The permission request is asynchronous, so onCreate continues while it is pending. The
     * org-list cast is unchecked; a missing extra leaves personDetail, orgId or orgInfoList null.
     */
    private void initData() {
        adminProperties = new GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties();
        Intent intent = this.getIntent();
        personDetail = (PersonDetail) intent.getSerializableExtra("Colleague_Info_PersonDetail");
        orgId = intent.getStringExtra("Colleague_info_person_orgId");
        orgInfoList = (List<PersonOrgInfo>) intent.getSerializableExtra("Colleague_info_person_orgInfo");
        isAdmin = Me.get().isAdmin();

        if (!isAdmin) { // 管理员，默认具备所有权限
            loadAdminProperties();
        }
    }

    /**
     * The presenter receives the person's id through setOrgId. personDetail.id is read without a
     * null check, so this needs the PersonDetail extra.
     */
    private void initOrgPresenter() {
        orgPresenter = new PartTimeJobPresenter(this, orgInfoList);
        orgPresenter.setOrgId(personDetail.id);
        orgPresenter.setListener(this);
        orgPresenter.setView(this);
        orgPresenter.load();
    }

    /**
     * The department row starts disabled and becomes clickable only after loadPersonOrgInfo
     * succeeds. When personDetail is null, the labels keep their layout defaults.
     */
    private void initViews() {
        layoutUser = (LinearLayout) findViewById(R.id.layout_user);
        layoutUserGender = (LinearLayout) findViewById(R.id.layout_user_gender);
        layoutSetDepartment = (LinearLayout) findViewById(R.id.layout_set_department);
        layoutSetDepartment.setEnabled(false);
        layoutSetJob = (LinearLayout) findViewById(R.id.layout_set_job);
        nameText = (TextView) findViewById(R.id.tv_username1);
        genderText = (TextView) findViewById(R.id.tv_gender);
        departmentText = (TextView) findViewById(R.id.tv_department);
        jobText = (TextView) findViewById(R.id.tv_jobpost);
        phoneSwitch = (SwitchCompat) findViewById(R.id.switch_close_phone);
        deleteColleagueLayout = (RelativeLayout) findViewById(R.id.rl_delete_colleague);

        partTimeContainer = (LinearLayout) findViewById(R.id.ll_parttime_contain);

        dividerView = findViewById(R.id.view_divider_name);
        layoutAssignParent = (LinearLayout) findViewById(R.id.layout_assign_parent);

        if (personDetail != null) {
            // The switch is on only when isHidePhone equals 1; any other value shows it off.
            phoneSwitch.setChecked(1 == personDetail.isHidePhone);

            if (TextFormatUtil.isEmpty(personDetail.name)) {
                nameText.setText(R.string.edit_colleague_info_1);
            } else {
                nameText.setText(personDetail.name.toString());
            }

            // Gender 1 shows the male label, 2 the female label, and any other value, such as 0,
            // the placeholder.
            if (personDetail.gender == 1) {
                genderText.setText(R.string.edit_colleague_info_male);
            } else if (personDetail.gender == 2) {
                genderText.setText(R.string.edit_colleague_info_female);
            } else {
                genderText.setText(R.string.edit_colleague_info_1);
            }

            // The literal string "null" is treated like an empty department; the job title check
            // below does the same.
            if (!TextFormatUtil.isEmpty(personDetail.department) && !personDetail.department.equals("null"))
                departmentText.setText(personDetail.department.toString());
            else
                departmentText.setText(R.string.edit_colleague_info_1);

            if (TextFormatUtil.isEmpty(personDetail.jobTitle) || personDetail.jobTitle.equals("null"))
                jobText.setText(R.string.edit_colleague_info_1);
            else
                jobText.setText(personDetail.jobTitle);
        }

        // The divider and the delete row are made visible for every person; onClick gates deletion
        // by permission.
        dividerView.setVisibility(View.VISIBLE);
        deleteColleagueLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The phone switch gets its own listener because its checked state has already toggled by the
     * time onClick runs.
     */
    private void bindListeners() {
        layoutUser.setOnClickListener(this);
        layoutUserGender.setOnClickListener(this);
        layoutSetDepartment.setOnClickListener(this);
        layoutSetJob.setOnClickListener(this);
        deleteColleagueLayout.setOnClickListener(this);
        layoutAssignParent.setOnClickListener(this);
        phoneSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_hide_phone));
                // For a non-admin without hideUpdatePhone, the switch is flipped back to undo the
                // toggle the click already made. Otherwise updateHidePhone sends the new state.
                if (!isAdmin) {
                    boolean result = adminProperties.hideUpdatePhone;
                    ActivityIntentTools.passFlag(EditColleagueInfoActivity.this, result);
                    if (!result) {
                        phoneSwitch.setChecked(!phoneSwitch.isChecked());
                    } else {
                        updateHidePhone();
                    }
                } else {
                    updateHidePhone();
                }
            }
        });
    }


    /**
     * Asks the server whether the person has a pending department transfer; a null person or a
     * blank id sends nothing, and the department row then stays disabled.
     */
    private void loadPersonOrgInfo() {
        if (personDetail == null || TextFormatUtil.isBlank(personDetail.id))
            return;

        MoveStatusRequest request = new MoveStatusRequest();
        request.personId = personDetail.id;
        RequestExecutor.executeDeprecated(request, new DepartTransferResponse(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    DepartTransferResponse result = (DepartTransferResponse) response;
                    // Status 1 shows "target department + moving" in colour fc5 and stores the
                    // transfer details. Blank fields keep their earlier values, except the source
                    // department, which falls back to a fixed string.
                    if (result != null && result.status == 1) {
                        departmentText.setText(result.toDepartName + AppUtils.getString2(R.string.moving));
                        departmentText.setTextColor(getResources().getColor(R.color.fc5));
                        if (!TextFormatUtil.isBlank(result.toDepartName)) {
                            departmentName = result.toDepartName;
                        }
                        if (!TextFormatUtil.isBlank(result.createPersonName)) {
                            managerName = result.createPersonName;
                        }
                        if (!TextFormatUtil.isBlank(result.fromDepartName)) {
                            fromDepartName = result.fromDepartName;
                        } else {
                            fromDepartName = AppUtils.getString2(R.string.edit_colleague_info_9);
                        }
                        if (!TextFormatUtil.isBlank(result.createPersonId)) {
                            managerId = result.createPersonId;
                        }

                    }

                    // adminStatus takes the status from any successful response, so a later status
                    // other than 1 clears a pending state.
                    adminStatus = result.status;
                    layoutSetDepartment.setEnabled(true); // 加载成功才允许点击
                } else {
                    String error = response.getError();
                    // A blank server error falls back to the generic request-error text;
                    // updateHidePhone and setGender use the same fallback.
                    if (TextFormatUtil.isBlank(error)) {
                        error = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastUtils2.showLongToastText(EditColleagueInfoActivity.this, error);
                }
            }
        });
    }

    // 加载管理 Admin 权限
    private void loadAdminProperties() {

        // On success the whole permission object is replaced; on error the defaults stay and the
        // error message is toasted.
        Response.Callback2<GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties> listener = new Response.Callback2<GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties>() {
            @Override
            protected void onError(NetworkException ex) {
                ToastHelper.showShortToast(EditColleagueInfoActivity.this, ex.getErrorMessage());
            }

            @Override
            protected void onSuccess(GetAllowOrgAdminPropertiesRequest.AllowOrgAdminProperties result) {
                adminProperties = result;
            }
        };
        GetAllowOrgAdminPropertiesRequest request = new GetAllowOrgAdminPropertiesRequest(listener);

        NetworkManager.getInstance().submitRequest(request);
    }


    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(iKeyCode, EditColleagueInfoActivity.class.getName());
        return super.onKeyDown(iKeyCode, event);
    }

    /**
     * Inflates one row per job. Only the last row shows the add button and its divider and becomes
     * the tip anchor. With three jobs, rows 0 and 1 hide the add layout and row 2 shows it.
     */
    private void addPartTimeJobViews(List<PersonOrgInfo> jobs) {
        for (int i = 0; i < jobs.size(); i++) {
            final PersonOrgInfo info = jobs.get(i);
            View v = inflatePartTimeJobView();
            // A failed inflate stops the loop and keeps the rows already added.
            if (v == null) {
                return;
            }
            final LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.ll_parttimejob_root);
            final TextView orgTextView = (TextView) v.findViewById(R.id.tv_parttimejob_dept);
            TextView jobTextView = (TextView) v.findViewById(R.id.tv_parttimejob_job);
            final LinearLayout orgLayout = (LinearLayout) v.findViewById(R.id.layout_parttimejob_dept);
            final TextView addTextView = (TextView) v.findViewById(R.id.tv_addparttimejob_and_dept);
            final LinearLayout jobLayout = (LinearLayout) v.findViewById(R.id.layout_parttimejob_job);
            orgTextView.setText(TextFormatUtil.isBlank(info.orgName) ? AppHelper.getString3(R.string.edit_colleague_info_1) : info.orgName);
            jobTextView.setText(TextFormatUtil.isBlank(info.jobTitle) ? AppHelper.getString3(R.string.edit_colleague_info_1) : info.jobTitle);
            LinearLayout addPartLay = (LinearLayout) v.findViewById(R.id.ll_add_partTimeJob);
            View lineView = v.findViewById(R.id.line_ll_add_partTimeJob);
            rootLayout.setVisibility(View.VISIBLE);
            if (i == jobs.size() - 1) {
                lineView.setVisibility(View.VISIBLE);
                partTimeAddText = addTextView;
                addPartLay.setVisibility(View.VISIBLE);
                addPartLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: the disabled-account dialog, then the partTimeJob
                        // permission for non-admins, then the add screen opens.
                        if (ActivityIntentTools.showDisabledDialogIfNeeded(EditColleagueInfoActivity.this)) {
                            return;
                        }
                        if (!isAdmin) {
                            boolean result = adminProperties.partTimeJob;
                            ActivityIntentTools.passFlag(EditColleagueInfoActivity.this, result);
                            if (!result) {
                                return;
                            }
                        }
                        openAddPartTimeJob(personDetail);
                    }
                });

            } else {
                lineView.setVisibility(View.GONE);
                addPartLay.setVisibility(View.GONE);
            }

            // the item rows take the click without any action
            orgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });

            jobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                }
            });
            partTimeContainer.addView(v);

        }

    }

    /**
     * Builds the row shown when there are no part-time jobs: the job details are hidden, and only
     * the add button is visible and clickable.
     */
    private void addEmptyPartTimeJob() {
        View v = inflatePartTimeJobView();
        if (v == null) {
            return;
        }
        final LinearLayout orgLayout = (LinearLayout) v.findViewById(R.id.ll_add_partTimeJob);
        final LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.ll_parttimejob_root);
        partTimeAddText = (TextView) v.findViewById(R.id.tv_addparttimejob_and_dept);
        orgLayout.setVisibility(View.VISIBLE);

        rootLayout.setVisibility(View.GONE);
        partTimeContainer.addView(v);

        orgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the add button on the last job row, this path also records the operation
                // before checking permissions.
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_addparttimejob));
                if (ActivityIntentTools.showDisabledDialogIfNeeded(EditColleagueInfoActivity.this)) {
                    return;
                }
                if (!isAdmin) {
                    boolean result = adminProperties.partTimeJob;
                    ActivityIntentTools.passFlag(EditColleagueInfoActivity.this, result);
                    if (!result) {
                        return;
                    }
                }
                openAddPartTimeJob(personDetail);
            }
        });
    }

    /**
     * Inflating with a null parent drops the root's layout_ attributes; partTimeContainer.addView
     * then supplies default layout params.
     */
    private View inflatePartTimeJobView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        return layoutInflater.inflate(R.layout.colleague_parttimejob_bottom, null);
    }

    /**
     * The open event is logged even when detail is null. The add screen is started with request
     * code 11, which onActivityResult handles.
     */
    private void openAddPartTimeJob(PersonDetail detail) {
        SigninEventTracker.logPair("contact_memcard_pluralism", getResources().getString(R.string.parttimejob_open));
        if (detail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, AddColleaguePartTimeJobActivity.class);
        intent.putExtra("add_parttime_job_personid", detail.id);
        startActivityForResult(intent, 11);
    }

    /**
     * Each editable row follows the same pattern: record the operation, return early if the
     * disabled dialog is shown, then for non-admins read the matching permission flag. A false
     * flag breaks out. For example, a non-admin with adminProperties.name false calls
     * passFlag(this, false) and breaks, so editName never runs. Early returns call
     * onClickEventExit themselves so that every enter trace is paired with an exit.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.layout_user:
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_name));

                if (ActivityIntentTools.showDisabledDialogIfNeeded(this)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!isAdmin) {
                    boolean result = adminProperties.name;
                    ActivityIntentTools.passFlag(this, result);
                    if (!result) {
                        break;
                    }
                }

                editName();
                break;
            case R.id.layout_user_gender:
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_gender));

                if (ActivityIntentTools.showDisabledDialogIfNeeded(this)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!isAdmin) {
                    boolean result = adminProperties.gender;
                    ActivityIntentTools.passFlag(this, result);
                    if (!result) {
                        break;
                    }
                }

                showGenderDialog();
                break;
            case R.id.layout_set_department:
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_dept)); // 埋点

                if (ActivityIntentTools.showDisabledDialogIfNeeded(this)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!isAdmin) {
                    boolean result = adminProperties.department;
                    ActivityIntentTools.passFlag(this, result);
                    if (!result) {
                        break;
                    }
                }
                selectDepartment();
                break;
            case R.id.layout_set_job:
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_jobtitle)); // 埋点

                if (ActivityIntentTools.showDisabledDialogIfNeeded(this)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!isAdmin) {
                    boolean result = adminProperties.jobTitle;
                    ActivityIntentTools.passFlag(this, result);
                    if (!result) {
                        break;
                    }
                }
                setJobTitle();
                break;
            case R.id.rl_delete_colleague: {
                recordOperation(getResources().getString(R.string.editcolleagueinfo_operate_out_team)); // 埋点

                if (ActivityIntentTools.showDisabledDialogIfNeeded(this)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!isAdmin) {
                    boolean result = adminProperties.quit;
                    ActivityIntentTools.passFlag(this, result);
                    if (!result) {
                        break;
                    }
                }
                // A person whose manager field is 1 gets a one-button notice instead of a
                // confirmation, so no delete request is sent.
                if (personDetail != null && personDetail.manager == 1) {
                    DialogFactory.createSimpleDialogOptions(this,
                            AppUtils.getString2(R.string.warm_tips_im),
                            AppUtils.getFormattedString(R.string.edit_colleague_info_11,
                                    personDetail.name), AppUtils
                                    .getString2(R.string.scan_dialog_btn), null,
                            true, false);
                } else {
                    // Only the confirm button calls deleteColleague; the cancel button only logs
                    // the choice.
                    DialogFactory.createTwoButtonDialog(this,
                            AppUtils.getString2(R.string.warm_tips_im),
                            AppUtils.getString2(R.string.edit_colleague_info_12),
                            AppUtils.getString2(R.string.btn_dialog_no), new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onButtonClick(View layoutBtn) {
                                    SigninEventTracker.logPair("contact_memcard_resignation", getResources().getString(R.string.cancel));
                                }
                            }, AppUtils.getString2(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onButtonClick(View layoutBtn) {
                                    SigninEventTracker.logPair("contact_memcard_resignation", getResources().getString(R.string.confirm));
                                    deleteColleague();
                                }
                            });
                }
                break;
            }
            // Setting a direct manager skips recordOperation and the disabled-dialog check, and
            // reads personDetail.id without a null check.
            case R.id.layout_assign_parent:
                if (!isAdmin) {
                    boolean result = adminProperties.setDirectManager;
                    ActivityIntentTools.passFlag(this, result);
                    if (!result) {
                        break;
                    }
                }
                Intent intentClient = new Intent();
                intentClient.putExtra("INTENT_PERSONID", personDetail.id);
                intentClient.setClass(this, EstablishLeaderActivity.class);
                startActivity(intentClient);

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The dialog is prefilled with the shown label, which may be the placeholder when the name was
     * empty.
     */
    private void editName() {
        editedName = nameText.getText().toString().trim();
        DialogFactory.createEditDialogWithCancel(this, AppUtils.getString2(R.string.edit_colleague_info_4), "", editedName, AppUtils.getString2(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {

            @Override
            public void onButtonClick(View layoutBtn) {
                MessageTextUtils.hideKeyboard(EditColleagueInfoActivity.this);
            }
        }, AppUtils.getString2(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View layoutBtn) {
                // The confirm button carries the typed text as its tag; the text is read from
                // there.
                editedName = (String) layoutBtn.getTag();
                MessageTextUtils.hideKeyboard(EditColleagueInfoActivity.this);
                // A blank name opens an error dialog instead of sending a request.
                if (MediaUtils.isBlank(editedName)) {
                    showErrorDialog();
                    return;
                }
                // A name equal to the shown label sends nothing.
                if (!nameText.getText().toString().equals(editedName)) {
                    changeName(editedName);
                }
            }

        }, false);
    }

    private void showErrorDialog() {
        DialogFactory.createSimpleDialog(this, null, AppUtils.getString2(R.string.edit_colleague_info_5), AppUtils.getString2(R.string.btn_dialog_ok), null);
    }

    /**
     * Only a non-admin with adminStatus 1 sees the notice, and the format arguments depend on who
     * started the transfer. When the current user is not managerId, the from and target
     * departments are passed. When the current user is managerId, the person's name is passed
     * first. In either case the department selector does not open.
     */
    private void selectDepartment() {
        // 正在转移中且不是管理员，只提示转移信息
        if (1 == adminStatus && !Me.get().isAdmin()) {
            if (!Me.get().id.equals(managerId)) {
                DialogFactory.createSimpleDialog(this, null, managerName + AppUtils.getFormattedString(R.string.edit_colleague_info_6, fromDepartName, departmentName),
                        AppUtils.getString2(R.string.btn_dialog_ok), null);
            } else if (personDetail != null) {
                DialogFactory.createSimpleDialog(this, null, managerName + AppUtils.getFormattedString(R.string.edit_colleague_info_6, personDetail.name, fromDepartName, departmentName),
                        AppUtils.getString2(R.string.btn_dialog_ok), null);
            }
            return;
        }
        // Otherwise the selector opens with request code 1 and receives the shown department label
        // and the current orgId.
        Intent intent = new Intent(this, DepartmentSelectActivity.class);
        intent.putExtra("intent_isfrom_edit_colleague", true);
        intent.putExtra("extra_from", 25);
        intent.putExtra("extra_department", departmentText.getText().toString());
        intent.putExtra("intent_edit_person_orgid", orgId);
        startActivityForResult(intent, 1);
    }

    /**
     * The progress dialog stays up until either callback dismisses it. On success, personDetail
     * and the cache take editedName, which equals name when editName makes the call.
     */
    public void changeName(final String name) {
        showProgress(AppUtils.getString2(R.string.edit_colleague_info_3));
        ChangeNameByManageRequest request = new ChangeNameByManageRequest(app.store.AppPrefs.getInstance().getOpenToken(), personDetail.id, name, new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException ex) {
                dismissProgress();
                ToastUtils2.showLongToastText(EditColleagueInfoActivity.this, ex.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                dismissProgress();
                personDetail.name = editedName;
                Cache.cachePerson(personDetail);
                nameText.setText(editedName);
                dataChanged = true;
            }
        });

        NetworkManager.getInstance().submitRequest(request);
    }


    /**
     * The job screen opens with request code 10 and receives the shown job label and the person's
     * id.
     */
    private void setJobTitle() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        intent.putExtra("FromManager", true);
        intent.putExtra("extra_setjob", jobText.getText().toString());
        intent.putExtra("PersonId", personDetail.id);
        startActivityForResult(intent, 10);
    }

    /**
     * Results are dispatched by request code: 1 is the department selector, 10 the job title
     * screen, 11 the add-part-time screen, and 12 and 13 are part-time edits. Only RESULT_OK with
     * data is acted on, except that code 1 also shows the part-time tip when cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                // 行政任职

                data.getStringExtra("department_names");
                String orgName = data.getStringExtra("department_name");
                // This local orgId shadows the field; the field is updated explicitly through
                // EditColleagueInfoActivity.this when the move is applied at once.
                String orgId = data.getStringExtra("department_id");

                MoveOrgRequest request = new MoveOrgRequest();
                request.personId = personDetail.id;
                request.orgId = orgId;
                request.token = app.store.AppPrefs.getInstance().getOpenToken();

                RequestExecutor.executeAsync(this, request, new TaskProgressResponse(), new ResultCallback<BaseResponse2>() {

                    @Override
                    public void onResult(BaseResponse2 response) {
                        // The response is dropped if the activity is already finishing, so no view
                        // is touched after the user leaves.
                        if (isFinishing())
                            return;
                        if (response.isOk()) {
                            TaskProgressResponse result = (TaskProgressResponse) response;
                            // Process 1 means the move is pending. The page enters the same
                            // pending state that loadPersonOrgInfo sets, with the current user
                            // recorded as the initiator, so a later department click by a
                            // non-admin shows the notice.
                            if (result != null && result.process == 1) {
                                // When the label still shows the placeholder, the fixed "no
                                // department" string is stored as the source instead.
                                fromDepartName = departmentText.getText().toString().equals(AppUtils.getString2(R.string.edit_colleague_info_1)) ?
                                        AppUtils.getString2(R.string.edit_colleague_info_9) :
                                        departmentText.getText().toString();
                                adminStatus = 1;
                                departmentName = orgName;
                                managerName = Me.get().name;
                                managerId = Me.get().id;
                                departmentText.setText(orgName + "(+" + AppUtils.getString2(R.string.edit_colleague_info_10) + "+)");
                                departmentText.setTextColor(getResources().getColor(R.color.fc5));
                            } else {
                                // 重新赋值
                                departmentText.setText(orgName);
                                departmentText.setTextColor(getResources().getColor(R.color.fc2));
                                personDetail.department = orgName;
                                Cache.cachePerson(personDetail);
                                if (!TextFormatUtil.isBlank(orgId)) {
                                    EditColleagueInfoActivity.this.orgId = orgId;
                                }
                                ToastHelper.showShortToast(EditColleagueInfoActivity.this, getString(R.string.toast_35));
                            }
                            // Any OK response marks the data changed and may show the one-time
                            // part-time tip.
                            dataChanged = true;
                            showPartTimeTip();
                        }
                    }
                });

            } else {
                showPartTimeTip();
            }

        } else if (requestCode == 10) { // SetMyJobActivity
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The job title screen returns the new title in the "JOBNAME" extra.
                String jobtitle = data.getStringExtra("JOBNAME");
                updateJobTitle(jobtitle);
            }

        } else if (requestCode == 11) {// 添加兼职
            if (data != null && resultCode == Activity.RESULT_OK) {
                dataChanged = true;
                PersonOrgInfo orgInfo = (PersonOrgInfo) data.getSerializableExtra("select_parttimejob_result");
                // The new org is appended to the local list only when both are present; the
                // presenter then handles the same result.
                if (orgInfo != null && orgInfoList != null) {
                    orgInfoList.add(orgInfo);
                }
                orgPresenter.onActivityResult(requestCode, resultCode, data);
            }

        } else if (requestCode == 13) {
            if (data != null && resultCode == Activity.RESULT_OK && currentOrgInfo != null) {
                dataChanged = true;
                String name = data.getStringExtra("department_name");
                String orgId = data.getStringExtra("department_id");
                String title = currentOrgInfo.jobTitle;
                // A department change keeps the existing job title; the last argument is 2 here
                // and 1 in the job-title branch.
                orgPresenter.submitPartJob(orgTextView, title, orgId, name, 2);
            }
        } else if (requestCode == 12) {
            if (data != null && resultCode == Activity.RESULT_OK && currentOrgInfo != null) {
                dataChanged = true;
                String jobTitle = data.getStringExtra("intent_job_result");
                orgPresenter.submitPartJob(orgTextView, jobTitle, currentOrgInfo.orgId, currentOrgInfo.orgName, 1);
            }
        }
    }

    private void updateJobTitle(String jobtitle) {
        // The cached copy is updated only if one exists. personDetail takes the new job title, so
        // the result sent back on exit carries the new title.
        personDetail.jobTitle = jobtitle;
        // Looks up the cached copy by the person's id.
        PersonDetail personDb = Cache.getPersonByAltId(personDetail.id);
        if (null != personDb) {
            personDb.jobTitle = jobtitle;
            Cache.cachePerson(personDb);
        }
        jobText.setText(jobtitle);
        dataChanged = true;
    }

    /**
     * The top-left button sets a result only when dataChanged is true; otherwise the activity
     * finishes without calling setResult.
     */
    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle(R.string.edit_colleague_info_8);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_persondetail_change", true);
                    intent.putExtra("intent_persondetail_result", personDetail);
                    setResult(Activity.RESULT_OK, intent);

                }
                EditColleagueInfoActivity.this.finish();
            }
        });

    }

    /**
     * The bottom dialog is created once and reused, while the label list is rebuilt on each call.
     * Index 0 maps to gender 1 and index 1 to gender 2. Index 2, deptManagerText, matches no
     * assignment and leaves gender at 0.
     */
    private void showGenderDialog() {
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(this);
        }
        final ArrayList<String> texts = new ArrayList<>();
        texts.add(manText);
        texts.add(femaleText);
        texts.add(deptManagerText);
        bottomDialog.showWithTexts(texts, new DialogBottom.IndexSelectListener() {
            @Override
            public void onIndexSelected(int index) {
                String str = texts.get(index);
                int gender = 0;
                if (manText.equals(str)) {
                    gender = 1;
                } else if (femaleText.equals(str)) {
                    gender = 2;
                } else if (deptManagerText.equals(str)) {
                }
                setGender(gender);
            }
        });
    }

    /**
     * isCanceled reports whether the activity is finishing. On success, the label maps 0 to
     * deptManagerText, 1 to manText and any other value to femaleText. Both callbacks dismiss the
     * progress dialog.
     */
    public void setGender(final int gender) {
        showProgress(AppUtils.getString2(R.string.edit_colleague_info_13));
        SetGenderByManageRequest request = new SetGenderByManageRequest(
                new Response.Callback2<Void>() {
                    @Override
                    protected boolean isCanceled() {
                        return isFinishing();
                    }

                    @Override
                    protected void onError(NetworkException error) {
                        String msg = error.getErrorMessage();
                        if (TextFormatUtil.isBlank(msg)) {
                            msg = AppUtils.getString2(R.string.request_server_error);
                        }
                        ToastUtils2.showLongToastText(EditColleagueInfoActivity.this, msg);
                        dismissProgress();
                    }

                    @Override
                    protected void onSuccess(Void response) {
                        personDetail.gender = gender;
                        Cache.cachePerson(personDetail);
                        genderText.setText(gender == 0 ? deptManagerText : (gender == 1 ? manText : femaleText));
                        dataChanged = true;
                        dismissProgress();
                    }
                });
        request.setToken(app.store.AppPrefs.getInstance().getOpenToken());
        request.setPersonId(personDetail.id);
        request.setGender(gender);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The switch has already toggled, so its current state is the requested one. For example,
     * tapping an off switch turns it on and sends flag "1"; a failure sets it back to off.
     */
    private void updateHidePhone() {
        final boolean hidePhone = phoneSwitch.isChecked();
        showProgress(AppUtils.getString2(R.string.edit_colleague_info_3));
        HidePhoneByManageReq request = new HidePhoneByManageReq();
        request.token = app.store.AppPrefs.getInstance().getOpenToken();
        request.personId = personDetail.id;
        request.flag = hidePhone ? "1" : "0";

        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    phoneSwitch.setChecked(hidePhone);
                    dataChanged = true;
                } else {
                    phoneSwitch.setChecked(!hidePhone);
                    String error = response.getError();
                    if (TextFormatUtil.isBlank(error)) {
                        error = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastUtils2.showLongToastText(EditColleagueInfoActivity.this, error);

                }
                dismissProgress();
            }
        });


    }

    /**
     * On success, the status is masked with 2, the person is saved through PersonCacheDao2, and
     * the activity returns the PersonDetail with RESULT_OK and finishes. On failure, the loading
     * dialog is only dismissed.
     */
    private void deleteColleague() {
        LoadingDialogManager.getInstance().showLoadingDialog(this, AppUtils.getString2(R.string.edit_colleague_info_2));
        final String personId = personDetail.id;
        DeletePersonRequest request = null;
        request = new DeletePersonRequest();
        request.personId = personId;
        request.token = app.store.AppPrefs.getInstance().getOpenToken();

        RequestExecutor.executeAsync(this, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {

                    // Only bit value 2 of the status is kept: status 3 becomes 2, and status 1
                    // becomes 0.
                    personDetail.status = (personDetail.status & 2);
                    PersonCacheDao2.getInstance().save(personDetail);
                    LoadingDialogManager.getInstance().dismiss();
                    ToastHelper.showShortToast(EditColleagueInfoActivity.this, getString(R.string.toast_34));
                    Intent intent = new Intent();
                    intent.putExtra("intent_persondetail_change", true);
                    intent.putExtra("intent_persondetail_result", personDetail);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }


    }


    /**
     * Builds a new non-focusable popup with a transparent background from the given layout and
     * container ids, replacing tipPopup.
     */
    private void showTip(int layoutId, int linearLayoutId) {
        tipPopup = new StatusPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, layoutId, linearLayoutId);
        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * Created when the instance is constructed, so onCreate can post it to the handler.
     */
    private Runnable showDeptTipRunnable = new Runnable() {
        @Override
        public void run() {
            showDeptTip();
        }

    };

    /**
     * One-time tip: the AppPrefs flag is cleared before the popup is built, so the tip shows at
     * most once while the flag stays false.
     */
    private void showDeptTip() {
        if (AppPrefs.isShowChangeDeptTip()) {
            AppPrefs.setShowChangeDeptTip(false);
            showTip(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!tipPopup.isShowing()) {
                tipPopup.showAsDropDown(departmentText, 0, 0);
            }
        }
    }


    /**
     * Needs an anchor row and shows at most once per TeamPrefs flag. The tip text joins two
     * resource strings.
     */
    private void showPartTimeTip() {
        if (partTimeAddText == null) {
            return;
        }
        if (TeamPrefs.isShowPartTimeJobTip()) {
            TeamPrefs.setShowPartTimeJobTip(false);
            showTip(R.layout.add_parttimejob_tip, R.id.layout_add_parttimejob_dialog);
            tipPopup.getTipTextView().setText(AppUtils.getString2(R.string.set_department_member_eable) + AppUtils.getString2(R.string.part_time_departments_and_positions));
            if (!tipPopup.isShowing()) {
                tipPopup.showAsDropDown(partTimeAddText, 0, 0);
            }
        }

    }

    /**
     * Outside touches do not close the dialog; each call replaces the message on the same
     * instance.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Logs a one-entry map, keyed by a resource string, under the "contact_memcard_manage" event.
     */
    private void recordOperation(String operation) {
        HashMap<String, String> map = new HashMap<>();
        map.put(getResources().getString(R.string.editcolleagueinfo_operate_key), operation);
        SigninEventTracker.logMap("contact_memcard_manage", map);
    }

}

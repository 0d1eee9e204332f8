/*
 * Lets the user pick a department and then a job title for a person's part-time job, and save both
 * to the server. The department row launches DepartmentSelectActivity with request code 2 and the
 * job row launches SetMyJobActivity with request code 1. onActivityResult uses those codes to
 * route each result into the orgId, orgName and jobTitle fields and the row labels. The job row
 * unlocks only after a department result arrives. The title-bar save button checks both values,
 * sends SetParttimeJobRequest for personId, and on success finishes with a PersonOrgInfo built
 * from the same fields.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class AddColleaguePartTimeJobActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Department and job rows; both send their clicks to onClick, which tells them apart by view
     * id.
     */
    private LinearLayout deptLayout;
    private LinearLayout jobLayout;

    /**
     * Caption of the job row: grey (fc2) while the row is locked, switched to fc1 once a
     * department is chosen.
     */
    private TextView jobTitleLabel;
    private TextView deptTextView;
    private TextView jobTextView;

    /**
     * Read once from the launching intent and sent as the target person of the save request.
     */
    private String personId;
    /**
     * Set only by onActivityResult, so these stay null until the matching picker returns; picking
     * a new department does not clear an earlier job title.
     */
    private String jobTitle;
    private String orgId;
    private String orgName;

    /**
     * Packs the chosen department and job into the result object for the caller, flagged as a
     * part-time job (isPartJob 1) and not an org header (isOrgHeader 0). It is called only after
     * the server accepts the save, so it carries the saved values.
     */
    private PersonOrgInfo buildPartTimeJobInfo() {
        PersonOrgInfo colleaguePartTimeJob = new PersonOrgInfo();
        colleaguePartTimeJob.orgName = orgName;
        colleaguePartTimeJob.jobTitle = jobTitle;
        colleaguePartTimeJob.orgId = orgId;
        colleaguePartTimeJob.isPartJob = 1;
        colleaguePartTimeJob.isOrgHeader = 0;
        return colleaguePartTimeJob;
    }

    private void startDeptSelect() {
        Intent intent = new Intent(AddColleaguePartTimeJobActivity.this, DepartmentSelectActivity.class);
        // Request code 2 must match the department case in onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void startJobSetting() {
        Intent intent = new Intent(AddColleaguePartTimeJobActivity.this, SetMyJobActivity.class);
        // Asks the job screen only to hand back the chosen title under intent_job_result.
        intent.putExtra("intent_only_need_result", true);
        // Request code 1 must match the job-title case in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void initViews() {

        deptLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_dept);
        jobLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_job);
        jobTitleLabel = (TextView) findViewById(R.id.tv_parttime_jobtitle_left);

        deptTextView = (TextView) findViewById(R.id.tv_parttimejob_dept);
        jobTextView = (TextView) findViewById(R.id.tv_parttimejob_job);

        deptLayout.setOnClickListener(AddColleaguePartTimeJobActivity.this);
        jobLayout.setOnClickListener(AddColleaguePartTimeJobActivity.this);
        // the job row stays disabled until a department has been chosen
        jobLayout.setEnabled(false);
        jobLayout.setFocusable(false);
        jobLayout.setClickable(false);
        jobTitleLabel.setTextColor(getResources().getColor(R.color.fc2));
    }

    /*保存兼职部门，职位信息*/
    private void savePartTimeJob(String jobTitle, String orgId) {
        // The department is checked before the job title, so with both missing only the department
        // toast appears; either failed check returns without sending a request.
        Resources res = getResources();
        if (StringUtils2.isEmpty(orgId)) {
            ToastUtils2.showShortToast(AddColleaguePartTimeJobActivity.this, res.getString(R.string.setparttimedept_empty_toast));
            return;
        }
        if (StringUtils2.isEmpty(jobTitle)) {
            ToastUtils2.showShortToast(AddColleaguePartTimeJobActivity.this, res.getString(R.string.setparttimejobtitle_empty_toast));
            return;
        }

        SetParttimeJobRequest request = new SetParttimeJobRequest();
        request.orgId = orgId;
        request.jobTitle = jobTitle;
        request.personId = personId;
        // The callback runs when the async request completes; success closes the screen, while
        // failure keeps it open so the user can retry.
        RequestExecutor.executeAsync(this, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    SigninEventTracker.logPair("contact_memcard_pluralism", getResources().getString(R.string.parttimejob_save_success));
                    Intent intent = new Intent();
                    // Built from the fields, not the parameters; both hold the same values because
                    // the save button passes the fields.
                    intent.putExtra("select_parttimejob_result", buildPartTimeJobInfo());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String error = result.getError();
                    // When the server sends no error text, a generic server-error string is shown
                    // instead.
                    if (TextFormatUtil.isEmpty(error)) {
                        error = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastHelper.showLongToastText(AddColleaguePartTimeJobActivity.this, error);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        //title
        titleBar.setTopTitle(R.string.contact_colleague_add_parttime_job_deptment);
        // The back button closes without setResult, so the caller sees a cancelled result and
        // nothing is saved.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 右侧 完成按钮
        titleBar.setRightBtnText(R.string.enterprise_save);
        // Save passes the current field values; the checks happen inside savePartTimeJob.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                savePartTimeJob(jobTitle, orgId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves all fields and labels unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // An empty or missing title is still stored, shown as the not-set text, and
                    // later rejected by the save check.
                    jobTitle = data.getStringExtra("intent_job_result");
                    if (StringUtils2.isEmpty(jobTitle)) {
                        jobTextView.setText(getString(R.string.navorg_unsetting));
                    } else {
                        jobTextView.setText(jobTitle);
                    }
                    break;
                case 2:
                    orgName = data.getStringExtra("department_name");
                    // orgId is stored without a check; if it is empty, the save is blocked with
                    // the department toast.
                    orgId = data.getStringExtra("department_id");

                    if (StringUtils2.isEmpty(orgName)) {
                        deptTextView.setText(getString(R.string.navorg_unsetting));
                    } else {
                        deptTextView.setText(orgName);
                    }
                    // The job row unlocks on any OK department result, even one whose returned
                    // name is empty.
                    jobLayout.setEnabled(true);
                    jobLayout.setFocusable(true);
                    jobLayout.setClickable(true);
                    jobTitleLabel.setTextColor(getResources().getColor(R.color.fc1));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is wrapped in instrumentation enter and exit calls around the real handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Both rows share this listener; the view id picks the picker to open, and other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.layout_parttimejob_dept:
                startDeptSelect();
                break;
            case R.id.layout_parttimejob_job:
                startJobSetting();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddColleaguePartTimeJobActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_colleague_addparttime_jobandname);
        Intent intent = getIntent();
        // Read before the views are set up; a missing extra leaves personId null for the request.
        personId = intent.getStringExtra("add_parttime_job_personid");
        initActionBar(this);
        // initViews must run after setContentView, because it looks up views in that layout.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key for tracing, then hands it to the normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddColleaguePartTimeJobActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook wraps the superclass call in tracing begin and end markers and
        // changes nothing else.
        NBSAppInstrumentation.activityRestartBeginIns(AddColleaguePartTimeJobActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddColleaguePartTimeJobActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddColleaguePartTimeJobActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddColleaguePartTimeJobActivity.class.getName());
        super.onStop();
    }
}

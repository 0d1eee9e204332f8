/*
 * Screen for editing a job title. It fills an input from the intent, offers tappable suggestion
 * tags, and on Save does one of three things: hands the text straight back, saves it for another
 * person, or submits it as the user's own title. onCreate reads all intent extras into fields. The
 * title bar's click listeners are installed before those fields are set, but they read them only
 * when clicked. Tags come from the server through loadJobTags, or in role-info mode from a list
 * passed in the intent. Both network paths either set RESULT_OK with the trimmed title and finish,
 * or show an error dialog and stay open.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LineLinearLayout;
import com.galvonex.ui.view.TagsFlowLayout;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.SetJobTitleRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.EmpGetJobTitleRequest;
import com.dornemex.emp.net.message.mcloud.EmpSetJobTitleRequest;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.dornemex.emp.net.message.mcloud.JobTitleListResponse;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.data.prefs.AccountStore;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.List;

@NBSInstrumented
public class SetMyJobActivity extends SwipeBackActivity {

    /**
     * Container for the suggestion tags; addTagView is the only code that adds children to it.
     */
    TagsFlowLayout jobTagFlowLayout;
    /**
     * Holds the title being edited; tag taps overwrite it, and every Save branch reads it.
     */
    EditText jobNameInput;
    /**
     * Row holding the input; hidden in role-info mode so the screen becomes view-only.
     */
    LineLinearLayout setJobLayout;

    /**
     * Value of the extra_setjob extra; onCreate turns null or empty into "" so the Save comparison
     * can call equals on it.
     */
    String initialJobName;
    List<String> roleInfoData;

    /**
     * Five tag backgrounds; addTagView picks one at random, so its literal multiplier 5 must match
     * this array's length.
     */
    int[] tagBackgrounds = {R.drawable.corner_view, R.drawable.corner_view1, R.drawable.corner_view2, R.drawable.corner_view3, R.drawable.corner_view4};

    private String personId;
    /**
     * Set from the FromManager extra; makes Save write the title for personId instead of for the
     * current user.
     */
    private boolean fromManager = false;
    private boolean onlyNeedResult = false;//为true时仅仅进行职位信息的回传，不做其他耦合逻辑
    /**
     * Set from intent_is_from_roleinfo; switches onCreate to show roleInfoData instead of fetching
     * tags.
     */
    private boolean fromRoleInfo = false;
    protected TitleBar titleBar;

    /**
     * Adds one tappable tag to the flow layout; empty labels are skipped, so null or empty entries
     * from either tag source leave no gap.
     */
    private void addTagView(String labelName) {
        if (TextFormatUtil.isEmpty(labelName)) {
            return;
        }
        final TextView tagView = new TextView(SetMyJobActivity.this);
        tagView.setTextColor(tagView.getResources().getColor(R.color.fc6));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Height is 52 raw pixels rather than sp or dp, so the tag height does not scale with
        // screen density.
        tagView.setLayoutParams(new android.view.ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 52));
        tagView.setGravity(Gravity.CENTER);
        // Math.random() is in [0,1), so this yields 0 to 4, e.g. 0.83 * 5 = 4.15 → 4, always a
        // valid index into tagBackgrounds.
        int position = (int) (Math.random() * 5);

        tagView.setText(labelName);
        tagView.setBackgroundResource(tagBackgrounds[position]);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping copies the tag into the input and puts the cursor at its end, replacing
                // whatever was typed; nothing is sent until Save.
                jobNameInput.setText(tagView.getText().toString());
                jobNameInput.setSelection(tagView.getText().toString().length());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        jobTagFlowLayout.addView(tagView);
    }

    /**
     * Saves the title as the current user's own, sending only the account's open token. On success
     * it returns the title under the lowercase key "jobname", while saveJobToPerson uses
     * "JOBNAME", so a caller must read the key for the path it started.
     */
    private void submitJobName(final String jobName) {
        EmpSetJobTitleRequest request = new EmpSetJobTitleRequest();
        request.setToken(AccountStore.getInstance().getOpenToken());

        request.setJobTitle(jobName);

        RequestExecutor.executeDeprecated(request, new EmptyResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                EmptyResponse result = (EmptyResponse) response;
                if (result.isSuccess()) {
                    final Intent data = new Intent();
                    data.putExtra("jobname", jobName);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    // A failure keeps the screen open and shows the server's error text, or a
                    // generic server-error string when that text is empty.
                    DialogFactory.createSimpleDialog(SetMyJobActivity.this, null, TextUtils.isEmpty(response.getError()) ? getString(R.string.contact_error_server) : response.getError(), getString(R.string.confirm), null);
                }

            }
        });
    }

    /**
     * Fetches suggested titles and adds each one as a tag in server order; a null or empty list
     * leaves the layout empty.
     */
    private void loadJobTags() {
        EmpGetJobTitleRequest request = new EmpGetJobTitleRequest();
        request.setToken(AccountStore.getInstance().getOpenToken());

        RequestExecutor.executeDeprecated(request, new JobTitleListResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                JobTitleListResponse result = (JobTitleListResponse) response;
                if (result.getJobTitles() != null && result.getJobTitles().size() > 0) {
                    for (int i = 0; i < result.getJobTitles().size(); i++) {
                        addTagView(result.getJobTitles().get(i));
                    }
                }

            }
        });

    }

    /**
     * Saves the title for the person named by the PersonId extra, on the manager path; personId is
     * sent as read, even if that extra was absent.
     */
    private void saveJobToPerson(final String jobName) {
        SetJobTitleRequest request = new SetJobTitleRequest();
        request.token = AccountStore.getInstance().getOpenToken();
        request.personId = personId;
        request.jobTitle = jobName;

        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    final Intent data = new Intent();
                    data.putExtra("JOBNAME", jobName);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    DialogFactory.createSimpleDialog(SetMyJobActivity.this, null, TextUtils.isEmpty(result.getError()) ? getString(R.string.contact_error_server) : result.getError(), getString(R.string.confirm), null);
                }

            }
        });
    }

    /**
     * Shows the titles passed through intent_roleinfo_data; a null or empty list adds nothing.
     */
    private void addRoleInfoTags(List<String> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                addTagView(data.get(i));
            }
        }
    }

    /**
     * Runs from onCreate before the intent extras are read; the right-button listener reads those
     * fields only on click, so it sees their final values.
     */
    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        String backString = getString(R.string.nav_back);
        String titleBarTitle = null;
        if (getIntent() != null) {
            titleBarTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(titleBarTitle))
                backString = titleBarTitle;
        }
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        titleBar.setTopTitle(R.string.contact_colleague_myjob);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Branches in priority order, so onlyNeedResult wins over fromManager; in this
                // mode the trimmed text, even when empty, is returned under intent_job_result
                // without any request.
                if (onlyNeedResult) {
                    Intent i = new Intent();
                    i.putExtra("intent_job_result", jobNameInput.getText().toString().trim());
                    setResult(RESULT_OK, i);
                    finish();
                } else if (fromManager) {
                    // A manager edit must not be blank; the trimmed text goes to saveJobToPerson.
                    if (TextFormatUtil.isBlank(jobNameInput.getText().toString().trim())) {

                        DialogFactory.createSimpleDialog(SetMyJobActivity.this, null, getString(R.string.contact_colleague_job_is_empty), getString(R.string.confirm), null);
                    } else {
                        saveJobToPerson(jobNameInput.getText().toString().trim());
                    }
                } else {
                    if (TextFormatUtil.isBlank(jobNameInput.getText().toString().trim())) {

                        DialogFactory.createSimpleDialog(SetMyJobActivity.this, null, getString(R.string.contact_colleague_job_is_empty), getString(R.string.confirm), null);
                    } else {
                        // Compares the untrimmed input with the starting value. Unchanged text
                        // just finishes with no result set. Starting with "Dev" and typing "Dev "
                        // differs here, so trimmed "Dev" is submitted.
                        if (initialJobName.equals(jobNameInput.getText().toString())) {
                            finish();
                        } else {
                            submitJobName(jobNameInput.getText().toString().trim());
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetMyJobActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setmyjob);

        // Runs before the extras are read, so titleBar exists when the role-info branch below
        // hides its right button and resets its title.
        initTitleBar();

        jobNameInput = (EditText) findViewById(R.id.input_jobname);

        Intent i = getIntent();
        initialJobName = i.getStringExtra("extra_setjob");
        fromManager = i.getBooleanExtra("FromManager", false);
        personId = i.getStringExtra("PersonId");
        onlyNeedResult = i.getBooleanExtra("intent_only_need_result", false);
        fromRoleInfo = i.getBooleanExtra("intent_is_from_roleinfo", false);
        roleInfoData = i.getStringArrayListExtra("intent_roleinfo_data");

        // Normalised so setSelection gets a length and the Save comparison never meets null.
        if (TextFormatUtil.isEmpty(initialJobName)) {
            initialJobName = "";
        }
        jobNameInput.setText(initialJobName);
        jobNameInput.setSelection(initialJobName.length());

        jobTagFlowLayout = (TagsFlowLayout) findViewById(R.id.myflowlayout);
        setJobLayout = (LineLinearLayout) findViewById(R.id.set_job_lay);

        // In role-info mode tags come from the intent and the input row and Save button are
        // hidden, so tag taps only change the hidden input.
        if (fromRoleInfo) {
            addRoleInfoTags(roleInfoData);
            setJobLayout.setVisibility(View.GONE);
            titleBar.getTopRightBtn().setVisibility(View.GONE);
            titleBar.setTopTitle(R.string.contact_colleague_roles);
        } else
            loadJobTags();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only wrap the superclass call with
        // instrumentation begin/end or state hooks; keep each super call between its pair.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetMyJobActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetMyJobActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetMyJobActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetMyJobActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetMyJobActivity.class.getName());
        super.onStop();
    }
}

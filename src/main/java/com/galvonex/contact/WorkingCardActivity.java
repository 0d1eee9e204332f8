/*
 * Shows the signed-in user's work card: photo, name, company, job title, department and a verified
 * badge, all read from Me and UserPrefs when the views are created. It then requests the user's
 * own PersonInfo from the server. When a job number comes back, it shows that number and replaces
 * the department with the server value, also storing the department in AppPrefs.
 * updateDepartmentVisibility is the single switch between showing job and department and showing
 * the no-department tips view. The lifecycle overrides wrap each superclass call with tracing
 * hooks.
 */
package com.galvonex.contact;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import app.store.AppPrefs;
import app.store.UserPrefs;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.utils.ViewScaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 工作名片页面
 */
@NBSInstrumented
public class WorkingCardActivity extends SwipeBackActivity {

    /**
     * Tips view shown in place of job and department when neither is known.
     */
    private View noDepTips;

    private ImageView photoView;
    private TextView nameView;
    private TextView companyNoView;
    private TextView departmentView;
    private TextView jobView;
    private ViewGroup rootLayout;
    private ImageView companyIcon;
    private TextView companyNameView;

    private View vipIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed after initViews, bracketing the full
        // setup.
        NBSTraceEngine.startTracing(WorkingCardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_working_card);
        setupActionBar(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        titleBar.setActionBarBackgroundDrawableId(R.color.fc6);
        titleBar.setTitleDividelineVisible(View.GONE);
    }

    private void initViews() {
        noDepTips = findViewById(R.id.no_dep_tips);
        // The photo view id comes from a different R class than the other views.
        photoView = (ImageView) findViewById(com.aldemex.vvsdk.R.id.iv_photo);
        nameView = (TextView) findViewById(R.id.tv_mid_1st_name);
        companyNoView = (TextView) findViewById(R.id.tv_company_no);
        departmentView = (TextView) findViewById(R.id.tv_department);
        jobView = (TextView) findViewById(R.id.tv_job);
        rootLayout = (ViewGroup) findViewById(R.id.root_rl);
        companyIcon = (ImageView) findViewById(R.id.iv_mid_3rd_company_icon);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        vipIcon = findViewById(R.id.iv_vip_icon);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The back image finishes the activity, inside click tracing.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Job and department are shown when at least one of them is non-blank; the tips view
        // appears only when both are null or blank. For example, jobTitle "Engineer" with a blank
        // department shows both views, and the department view holds the blank value.
        if (!(null == Me.get().jobTitle || StringUtils2.isBlank(Me.get().jobTitle)) || !(null == Me.get().department || StringUtils2.isBlank(Me.get().department))) {
            updateDepartmentVisibility(false);
            jobView.setText(Me.get().jobTitle);
            departmentView.setText(Me.get().department);
        } else {
            updateDepartmentVisibility(true);
        }

        companyNameView.setText(Me.get().getCurrentCompanyName());

        nameView.setText(Me.get().name);
        // The badge appears only when UserPrefs reports the enterprise as verified.
        if (UserPrefs.getInstance().isEnterVerified()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        ViewScaleUtils.scaleViewGroup(this, rootLayout, 667);

        String avatarUrl = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 640);

        ImageLoaderUtils.loadImage(MelvenixApplication.getAppContext(), avatarUrl, photoView, R.drawable.message_img_touxiang_normal, 200);

        // Runs last, so server values overwrite the local department text set above.
        loadPersonInfo();
    }

    /**
     * 加载个人信息
     */
    public void loadPersonInfo() {
        // The request takes a JSON array of ids, here holding only the current user's id, sent
        // together with the open token.
        List<String> personIdList = new ArrayList<String>();
        personIdList.add(Me.get().id);
        GetPersonInfoRequest loadRequest = new GetPersonInfoRequest(new Response.Callback2<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> personInfos) {
                // An empty list or a blank job number leaves the card exactly as initViews drew
                // it.
                if (personInfos.size() < 1) {
                    return;
                }
                PersonInfo personInfo = personInfos.get(0);
                if (StringUtils2.isBlank(personInfo.jobNo)) {
                    return;
                }
                // A job number forces job and department to be visible, even if initViews had
                // shown the tips view.
                updateDepartmentVisibility(false);
                companyNoView.setVisibility(View.VISIBLE);
                String str = WorkingCardActivity.this.getString(R.string.company_no);
                // The company_no string is a format pattern that receives the job number.
                companyNoView.setText(String.format(str, personInfo.jobNo.toString()));
                departmentView.setText(personInfo.department.toString());

                // The fetched department is saved under "xt_me_department".
                AppPrefs.getInstance().putString4("xt_me_department", personInfo.department.toString());
            }

            @Override
            protected void onError(NetworkException e) {

            }
        });

        loadRequest.setParams(AppPrefs.getInstance().getOpenToken(), NBSJSONArrayInstrumentation.toString(new JSONArray(personIdList)));
        NetworkManager.getInstance().submitRequest(loadRequest);
    }

    public void updateDepartmentVisibility(boolean bl) {
        // true hides job and department and shows the tips view; false does the reverse.
        jobView.setVisibility(bl ? View.GONE : View.VISIBLE);
        departmentView.setVisibility(bl ? View.GONE : View.VISIBLE);
        noDepTips.setVisibility(bl ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WorkingCardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override reports to the tracing hooks around the superclass call; onStart
        // and onStop report before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(WorkingCardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WorkingCardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WorkingCardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WorkingCardActivity.class.getName());
        super.onStop();
    }

}

/*
 * Shows a management prompt whose wording and action depend on whether the caller passed the user
 * as an admin. onCreate reads the launch extras, then builds the title bar, finds the views, fills
 * in their text and wires the button. For an admin, the button opens the organization structure
 * editor and closes this screen; anyone else is asked to confirm, after which
 * AppOperationUtil.requestDefaultSync runs. When the screen is launched from a scheme, a close
 * button returns to the home main screen. A RESULT_OK with request code 101 either closes this
 * screen or opens the structure screen in edit mode.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

@NBSInstrumented
public class XTColleagueOrgNullActivity extends SwipeBackActivity {

    /**
     * Defaults to true when the extra is missing, so an intent without IsAdmin gets the admin text
     * and the editor button.
     */
    private boolean isAdmin;
    private String parentOrgId;
    private TextView tvPersonContent;
    private TextView manageTitle;
    private TextView manageTs;
    private TextView manageContent;
    private Button manageSetButton;
    private LinearLayout manageLayout;
    private LinearLayout includeLayout;
    private Activity activity;
    /**
     * Set from intent_isform_scheme; initTitleBar uses it to decide whether the close button that
     * goes home is shown.
     */
    private boolean isFromScheme;
    /**
     * Simple class name of the launching screen; onActivityResult compares it with
     * DepartmentSelectActivity.
     */
    private String fromActivity;
    /**
     * Optional text that, when non-empty, replaces the manage title for admin and non-admin users
     * alike.
     */
    private String tipsContent;

    /**
     * Opens OrganStructureActivity with both edit flags and a fromwhere marker naming this screen,
     * then finishes so that back does not return here.
     */
    private void openOrgEditor() {
        Intent intent = new Intent();
        intent.putExtra("NavorgEditModle", true);
        intent.putExtra("intent_is_editModel", true);
        intent.setClass(this, OrganStructureActivity.class);
        intent.putExtra("fromwhere", "XTColleagueOrgNullActivity");
        startActivity(intent);
        finish();
    }

    /**
     * Sends the define_change_homemain_fragment broadcast, then brings the home main screen
     * forward and closes this one.
     */
    private void closeAndGoHome() {
        sendBroadcast(new Intent("define_change_homemain_fragment"));
        startHomeMain(this);
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(getString(R.string.org_root_title));
        // The right button is hidden, yet it still gets the close text and a finish listener.
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setRightBtnText(getString(R.string.contact_close));
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only a scheme launch gets the visible close button that returns home; other launches
        // remove it from the layout with GONE.
        if (isFromScheme) {
            getTitleBar().setBtnClose(View.VISIBLE);
            getTitleBar().getBtn_close().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    closeAndGoHome();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            getTitleBar().setBtnClose(View.GONE);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 101:
                if (DepartmentSelectActivity.class.getSimpleName().equals(fromActivity)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_editModel", true);
                    intent.setClass(activity, OrganStructureActivity.class);
                    startActivity(intent);
                    MessageTextUtils.loadAndFinish(XTColleagueOrgNullActivity.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(XTColleagueOrgNullActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colleague_org_null_include_layout);
        activity = this;
        // The launching intent must carry extras: getExtras returns null otherwise, and the first
        // read below would throw.
        Bundle bundle = getIntent().getExtras();
        isAdmin = bundle.getBoolean("IsAdmin", true);
        parentOrgId = bundle.getString("ParentOrgId");
        fromActivity = bundle.getString("from_activity");
        tipsContent = bundle.getString("TipsContent");
        isFromScheme = bundle.getBoolean("intent_isform_scheme", false);

        tipsContent = bundle.getString("TipsContent");
        isFromScheme = bundle.getBoolean("intent_isform_scheme", false);


        // The extras are read first because bindData uses isAdmin and tipsContent. initViews must
        // come before bindData and bindListeners, which dereference the views it finds.
        initActionBar(this);

        initViews();
        bindData();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * CLEAR_TOP removes the activities above an existing home main instance, and NEW_TASK lets a
     * context that is not an activity start it.
     */
    public void startHomeMain(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, HomeMainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    //初始化控件
    public void initViews() {
        tvPersonContent = (TextView) findViewById(R.id.tv_person_content);
        manageTitle = (TextView) findViewById(R.id.tv_manage_title);
        manageTs = (TextView) findViewById(R.id.tv_manage_ts);
        manageContent = (TextView) findViewById(R.id.tv_manage_content);
        manageSetButton = (Button) findViewById(R.id.btn_manage_set);
        manageLayout = (LinearLayout) findViewById(R.id.ly_manage);
        includeLayout = (LinearLayout) findViewById(R.id.ly_include);
    }


    //给控件设置监听
    public void bindListeners() {

        // isAdmin is checked at click time. The cancel button of the dialog has no listener, and
        // confirm sends the request without closing this screen.
        manageSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isAdmin) {
                    openOrgEditor();
                } else {
                    //发im
                    String title = getString(R.string.warm_tips_im);
                    String msg = getString(R.string.contact_are_you_sure_to_send_msgtomanage_to_setnavorg);
                    DialogFactory.createTwoButtonDialog(activity, title, msg, getString(R.string.cancel), null, getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {

                        @Override
                        public void onButtonClick(View view) {
                            //发送管理员通知
                            AppOperationUtil.requestDefaultSync(activity);
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    //设置控件的数据
    public void bindData() {

        // Example: a non-admin launched with TipsContent "X" sees the title "X" with the notify
        // button text; without TipsContent, the person-content string becomes the title.
        includeLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
        if (isAdmin) {
            manageTitle.setText(R.string.colleague_org_str_title);
            manageSetButton.setText(R.string.colleague_org_str_add);
        } else {
            manageTitle.setText(R.string.colleague_org_str_person_content);
            manageSetButton.setText(R.string.colleague_org_str_btn_notice);
        }
        if (!TextFormatUtil.isEmpty(tipsContent)) {
            manageTitle.setText(tipsContent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, XTColleagueOrgNullActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the neighboring lifecycle overrides only wrap the superclass call in NBS
     * instrumentation hooks keyed by this class name.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(XTColleagueOrgNullActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(XTColleagueOrgNullActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(XTColleagueOrgNullActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the NBS state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(XTColleagueOrgNullActivity.class.getName());
        super.onStop();
    }
}

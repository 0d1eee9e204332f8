/*
 * Hosts an AppCategoryFragment in fag_content under the "all apps" title, with a search button
 * that opens AppCenterActivity with BUNDLE_SHOW_TYPE 2. It implements the AllAppsView and
 * NotifyAdminView callbacks but creates no model and registers itself nowhere, so those methods
 * run only if other code calls them. onAllAppsLoaded just logs the list size. The other lifecycle
 * methods call the superclass, with NBS tracing around them.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.util2.Logger;

import java.util.List;

/**
 * 全部应用
 */
@NBSInstrumented
public class NormalAppCenterAllActivity extends SwipeBackActivity implements View.OnClickListener,
        PersonalMoreAppListModel.AllAppsView,
        PersonalMoreAppListModel.NotifyAdminView {

    @Override
    public void onNotifyFailed() {

    }

    @Override
    public void onNotifySucceeded() {

    }

    @Override
    public void onAllAppsLoaded(int requestType, List<PortalModel> data) {
        // Only the size is logged; the list is neither stored nor displayed by this activity.
        Logger.debug("melvenix", "NormalAppCenterAllActivity--数据多少--" + data.size());
    }

    @Override
    public void onAllAppsFailed(int requestType) {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.app_tab_all);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        // Same search entry as NormalAppCenterActivity's title bar, with the same show type.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                Bundle b = new Bundle();
                b.putInt("BUNDLE_SHOW_TYPE",
                        2);
                ActivityIntentTools.startActivityWithBundle(NormalAppCenterAllActivity.this,
                        AppCenterActivity.class, b);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // No view is given this listener in the shown code, so the method only records the NBS
        // enter and exit pair.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NormalAppCenterAllActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_all_layout);

        initActionBar(this);

        // The fragment supplies the page content and is placed into fag_content, which exists only
        // after setContentView above, so that call must come first.
        final AppCategoryFragment categoryFragment = new AppCategoryFragment();
        // commit() schedules the transaction rather than running it at once, so the fragment is
        // not yet attached when onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fag_content, categoryFragment).commit();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NormalAppCenterAllActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NormalAppCenterAllActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NormalAppCenterAllActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NormalAppCenterAllActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NormalAppCenterAllActivity.class.getName());
        super.onStop();
    }
}

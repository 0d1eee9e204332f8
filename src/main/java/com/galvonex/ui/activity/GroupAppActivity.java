/*
 * Shows a vertical list of group apps, filled by GroupAppAdapter, inside a swipe-back screen with
 * a title bar. onCreate sets the layout first, then the action bar and the list, since both look
 * up views in that layout. The title bar's pop-up button is labelled for app management, but its
 * click handler only records instrumentation enter and exit events. The other lifecycle overrides
 * wrap the superclass calls with performance-instrumentation hooks.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.vvsdk.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

@NBSInstrumented
public class GroupAppActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private GroupAppAdapter adapter;

    /**
     * Must run after setContentView, because the RecyclerView is found in the inflated layout; the
     * adapter is built with this activity.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new GroupAppAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Configures the inherited titleBar: title text, pop-up button state and label from the client
     * resource package, and a click listener with no action beyond instrumentation.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(com.aldemex.melvenix.client.R.string.group_app));
        titleBar.setPopUpBtnStatus(0);
        titleBar.setPopUpBtnText(getString(com.aldemex.melvenix.client.R.string.group_app_manager));
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupAppActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.aldemex.melvenix.client.R.layout.act_group_app);
        initActionBar(this);
        initRecyclerView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Key handling is unchanged; the call only reports the key code before delegating.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupAppActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupAppActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupAppActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupAppActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupAppActivity.class.getName());
        super.onStop();
    }
}

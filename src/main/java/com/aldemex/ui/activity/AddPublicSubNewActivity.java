/*
 * Shows a swipe-back screen that hosts a PublicSubNewFragment under a title taken from the
 * subscribable-list string. onCreate inflates the layout, sets up the title bar and swaps the
 * fragment into the ll_content container. Each lifecycle override wraps the superclass call in
 * tracing hooks.
 */
package com.aldemex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.PublicSubNewFragment;

@NBSInstrumented
public class AddPublicSubNewActivity extends SwipeBackActivity {

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.subscribable_list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns as the last
        // statement, so the whole creation, fragment transaction included, falls inside the
        // measured span.
        NBSTraceEngine.startTracing(AddPublicSubNewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_public_sub_new);
        initTitleBar(this);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The arguments 2 and true are passed to the fragment unchanged; any meaning they have is
        // defined by the fragment.
        PublicSubNewFragment publicSubNewFragment = PublicSubNewFragment.newInstance(2, true);
        transaction.replace(R.id.ll_content, publicSubNewFragment);
        // commitAllowingStateLoss does not throw if the state was already saved, at the cost that
        // this transaction can be dropped on restore. Because replace is used, a recreated
        // activity swaps out any restored fragment in ll_content instead of stacking a second one.
        transaction.commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddPublicSubNewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddPublicSubNewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddPublicSubNewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddPublicSubNewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Only the start notification is sent here; stop has no matching end hook after
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(AddPublicSubNewActivity.class.getName());
        super.onStop();
    }
}

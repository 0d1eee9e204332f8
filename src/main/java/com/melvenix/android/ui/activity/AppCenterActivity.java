/*
 * Shows a single AppCenterFragment full screen, set up from the launching Intent. onCreate reads a
 * show type and an optional AppCategory from the extras. It hides the title bar when the show type
 * is 2 and uses the category name as the title when that name is non-empty. It then hands both
 * values to a new fragment before placing it in the group_timeline container. The other lifecycle
 * overrides only wrap the superclass calls with instrumentation hooks.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class AppCenterActivity extends SwipeBackActivity {

    private AppCenterFragment fragment = null;
    /**
     * Read from the BUNDLE_SHOW_TYPE extra and defaults to 0 when that extra is absent. The search
     * buttons of AppCenterNetActivity and AppOperatorActivity send 2.
     */
    private int showType;
    private AppCategory category;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title resource depends on the team preference flag, and the right button is kept
        // invisible on this screen.
        titleBar.setTopTitle(TeamPrefs.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            // A null Intent closes the screen, but onCreate still runs to its end with showType 0
            // and a null category.
            finish();
            return;
        }

        showType = intent.getIntExtra("BUNDLE_SHOW_TYPE", 0);
        category = (AppCategory) intent.getSerializableExtra("BUNDLE_APP_CATEGORY");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppCenterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        parseIntent(getIntent());

        // Only show type 2 hides the title bar completely; every other value leaves it visible.
        titleBar.setVisibility(showType != 2 ? View.VISIBLE : View.GONE);
        if (category != null && !TextUtils.isEmpty(category.categoryName)) {
            titleBar.setTopTitle(category.categoryName);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction xFragmentTransaction = fm.beginTransaction();
        fragment = new AppCenterFragment();
        // Mode and category go to the fragment before it is attached, so the fragment already
        // holds them when the transaction runs.
        fragment.setModeAndCategory(showType, category);
        xFragmentTransaction.replace(R.id.group_timeline, fragment);
        // Unlike commit(), which throws IllegalStateException once the activity state is saved,
        // this commits anyway. The cost is that the replacement can be lost if the activity is
        // later restored.
        xFragmentTransaction.commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppCenterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppCenterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppCenterActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AppCenterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppCenterActivity.class.getName());
        super.onStop();
    }
}

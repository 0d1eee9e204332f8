/*
 * Screen that hosts the contact page. It makes the status bar transparent with content laid out
 * beneath it, and adds either the personal-space fragment or the regular colleague fragment to its
 * container, chosen by a user preference at creation. Its other lifecycle methods only wrap the
 * superclass calls with tracing hooks.
 */
package com.galvonex.contact.contactTab.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ContactV10Activity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook runs last, so the traced
        // span covers the whole setup.
        NBSTraceEngine.startTracing(ContactV10Activity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        setupStatusBar();
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl, UserPrefs.isPersonalSpace() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment()).commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is only recorded; the result still comes from the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ContactV10Activity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * make the status bar transparent and lay out the content behind it
     */
    private void setupStatusBar() {
        // The layout-fullscreen flag is added only on API 23 and above, and it is OR-ed into the
        // existing flags so the other visibility flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        ActivityHelper.setStatusBarColorResWithMode(ContactV10Activity.this, R.color.transparent, false);
    }

    @Override
    protected void onRestart() {
        // Each of these overrides brackets its super call with matching tracing hooks; onStart and
        // onStop report to the application state monitor before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(ContactV10Activity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ContactV10Activity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ContactV10Activity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ContactV10Activity.class.getName());
        super.onStop();
    }
}

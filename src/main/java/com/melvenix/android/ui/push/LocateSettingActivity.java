/*
 * Settings screen where the user picks a network or GPS location mode from a radio group. onCreate
 * binds the views, then initLocateOptions loads the stored mode from AppPrefs and checks the
 * matching button. Changing the selection updates only the locateMode field, and onPause writes
 * that field back to AppPrefs, so the choice is saved whenever the screen leaves the foreground.
 * The lifecycle overrides wrap the superclass calls with NBS instrumentation hooks.
 */
package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class LocateSettingActivity extends SwipeBackActivity implements View.OnClickListener {
    private RadioGroup radioGroup;
    /**
     * 0 means network and 1 means GPS; both the listener and the stored preference use these
     * values.
     */
    private int locateMode;

    private void bindViews() {
        this.radioGroup = (RadioGroup) findViewById(R.id.location_set);
    }

    /**
     * The listener is attached before the stored mode is applied, so radioGroup.check fires it and
     * writes the same value back into locateMode. A stored value other than 0 or 1 checks no
     * button, stays in locateMode and is saved unchanged on pause unless the user picks an option.
     */
    private void initLocateOptions() {
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.network_rb) {
                    LocateSettingActivity.this.locateMode = 0;
                } else if (checkedId == R.id.gps_rb) {
                    LocateSettingActivity.this.locateMode = 1;
                }
            }
        });
        this.locateMode = AppPrefs.getLocationModeSdk();
        int i = this.locateMode;
        if (i == 1) {
            this.radioGroup.check(R.id.gps_rb);
        } else if (i == 0) {
            this.radioGroup.check(R.id.network_rb);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(4);
        titleBar.setTopTitle(AppHelper.getString(R.string.about_findbugs_tv_locatesetting_text));
        // The back arrow only finishes the activity, and onPause still runs and saves the current
        // mode.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LocateSettingActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v.getId();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LocateSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locate_setting);
        initActionBar(this);
        // bindViews must run before initLocateOptions, which dereferences radioGroup.
        bindViews();
        initLocateOptions();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, not only after a change, so leaving the screen always persists the
        // current selection.
        AppPrefs.setLocationModeSdk(this.locateMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LocateSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LocateSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LocateSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LocateSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LocateSettingActivity.class.getName());
        super.onStop();
    }
}

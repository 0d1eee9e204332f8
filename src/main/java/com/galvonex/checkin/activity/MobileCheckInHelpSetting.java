/*
 * Walks the user through a help screen with several steps, where they choose the location provider
 * used for check-in and then read instructions one step at a time. initViews fills the view fields
 * and marks the provider that LocationManager2 currently reports. onClick then handles every tap.
 * Provider rows switch the shared LocationManager2 instance and also write the choice to AppPrefs
 * and the tracker. The next button advances stepIndex through the later steps. The lifecycle
 * overrides only wrap their super calls with performance instrumentation hooks.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;

/**
 * Activity whose view fields are all filled in initViews during onCreate; onClick dereferences
 * them without null checks, so it relies on that setup having run first. stepIndex is the only
 * state that changes between taps.
 */
@NBSInstrumented
public class MobileCheckInHelpSetting extends SwipeBackActivity implements View.OnClickListener {
    private LinearLayout selectMapLayout = null;
    private ImageView amapIcon = null;
    private ImageView baiduIcon = null;
    private ImageView tencentIcon = null;

    private TextView stepTitleView = null;
    private TextView stepContentView = null;
    private Button tryButton = null;
    private Button nextButton = null;
    private Button backButton = null;

    /**
     * Counts presses of the next button: 0 is the first screen, and presses 1, 2 and 3 show steps
     * 2, 3 and 4.
     */
    private int stepIndex = 0;
    /**
     * Title shown before any next press; later titles come from string resources instead.
     */
    private String stepTitleText = "Step 1";

    /**
     * Must run after setContentView, because every lookup targets the inflated layout. All three
     * check icons start hidden, and at most one is then shown; if the current type matches none of
     * the three, all stay hidden.
     */
    private void initViews() {
        findViewById(R.id.setting_amap_layout).setOnClickListener(this);
        findViewById(R.id.setting_baidu_layout).setOnClickListener(this);
        findViewById(R.id.setting_tencent_layout).setOnClickListener(this);

        tryButton = (Button) findViewById(R.id.btn_let_try);
        nextButton = (Button) findViewById(R.id.btn_let_next);
        backButton = (Button) findViewById(R.id.btn_let_back);
        tryButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        stepTitleView = (TextView) findViewById(R.id.tv_step);
        stepContentView = (TextView) findViewById(R.id.tv_step_content);
        selectMapLayout = (LinearLayout) findViewById(R.id.select_map);

        amapIcon = (ImageView) findViewById(R.id.iv_setting_amap_icon);
        baiduIcon = (ImageView) findViewById(R.id.iv_setting_baidu_icon);
        tencentIcon = (ImageView) findViewById(R.id.iv_setting_tencent_icon);

        amapIcon.setVisibility(View.INVISIBLE);
        baiduIcon.setVisibility(View.INVISIBLE);
        tencentIcon.setVisibility(View.INVISIBLE);

        stepTitleView.setText(stepTitleText);

        // Reads the provider from the app-wide LocationManager2 instance through the application
        // context, so the mark reflects the setting shared across screens.
        LocationType type = LocationManager2.getInstance(MelvenixApplication.getAppContext()).getLocationType();

        if (type == LocationType.AMAP) {
            amapIcon.setVisibility(View.VISIBLE);
        } else if (type == LocationType.BAIDU) {
            baiduIcon.setVisibility(View.VISIBLE);
        } else if (type == LocationType.TENCENT) {
            tencentIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setSystemStatusBg(this);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setTopTitle(R.string.checkin_help_setting_title);
        // The title bar's left button just closes the screen, the same effect as the try button.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MobileCheckInHelpSetting.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Runs for every tap, including the step buttons, so a provider tap always ends with
        // exactly one icon visible.
        amapIcon.setVisibility(View.INVISIBLE);
        baiduIcon.setVisibility(View.INVISIBLE);
        tencentIcon.setVisibility(View.INVISIBLE);

        switch (v.getId()) {
            // Each provider row does the same four things: shows its icon, switches the shared
            // LocationManager2, logs a number, and stores that same number (1, 2 or 3) in
            // AppPrefs.
            case R.id.setting_amap_layout:
                amapIcon.setVisibility(View.VISIBLE);
                LocationManager2.getInstance(MelvenixApplication.getAppContext()).setLocationType(LocationType.AMAP);
                SigninEventTracker.logLevel(1);
                AppPrefs.setUseLocationType(1);
                break;

            case R.id.setting_baidu_layout:
                baiduIcon.setVisibility(View.VISIBLE);
                LocationManager2.getInstance(MelvenixApplication.getAppContext()).setLocationType(LocationType.BAIDU);
                SigninEventTracker.logLevel(2);
                AppPrefs.setUseLocationType(2);
                break;

            case R.id.setting_tencent_layout:
                tencentIcon.setVisibility(View.VISIBLE);
                LocationManager2.getInstance(MelvenixApplication.getAppContext()).setLocationType(LocationType.TENCENT);
                SigninEventTracker.logLevel(3);
                AppPrefs.setUseLocationType(3);
                break;

            case R.id.btn_let_try:
                finish();
                break;

            case R.id.btn_let_next:
                // Incremented before the checks. The first press gives 1 and shows step 2, the
                // second gives 2, and the third gives 3, which is the final step.
                stepIndex++;
                if (stepIndex == 1) {
                    stepTitleView.setText(getText(R.string.checkin_helper_feedback_steptitle_2));
                    stepContentView.setText(getText(R.string.checkin_helper_feedback_step_2));
                    tryButton.setVisibility(View.VISIBLE);
                    // The provider picker disappears from step 2 on, and nothing here shows it
                    // again.
                    selectMapLayout.setVisibility(View.GONE);
                    SigninEventTracker.logCode(2);
                } else if (stepIndex == 2) {
                    stepTitleView.setText(getText(R.string.checkin_helper_feedback_steptitle_3));
                    stepContentView.setText(getText(R.string.checkin_helper_feedback_step_3));
                    SigninEventTracker.logCode(3);
                } else if (stepIndex == 3) {
                    stepTitleView.setText(getText(R.string.checkin_helper_feedback_steptitle_4));
                    stepContentView.setText(getText(R.string.checkin_helper_feedback_step_4));
                    // On the last step, try and next are replaced by back. With next gone, taps
                    // can no longer raise stepIndex past 3.
                    tryButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    SigninEventTracker.logCode(4);
                }
                break;

            case R.id.btn_let_back:
                // Opens a guidance page whose address is the configured openEndpoint followed by a
                // fixed path.
                MessageTextUtils.openUrl(MobileCheckInHelpSetting.this, AppConfig.openEndpoint + "/guidance/index.html");
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate, and activityCreateEndIns is called after
        // initViews, so the traced span covers inflating the layout and wiring the views.
        NBSTraceEngine.startTracing(MobileCheckInHelpSetting.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_help_setting);
        initActionBar(this);
        initViews();
        // Logs code 1 for the first step; onClick logs 2 to 4 as the later steps appear.
        SigninEventTracker.logCode(1);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the key press, then leaves handling, such as the back key, to the
        // superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode,MobileCheckInHelpSetting.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        // Begin and end hooks bracket super.onRestart so the instrumentation can time it; onResume
        // follows the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(MobileCheckInHelpSetting.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileCheckInHelpSetting.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }



    @Override
    protected void onStart() {
        // Reports the start to the state monitor before super.onStart, and onStop reports the stop
        // the same way. Together they let the monitor follow this activity's visible lifetime.
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileCheckInHelpSetting.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileCheckInHelpSetting.class.getName());
        super.onStop();
    }



}

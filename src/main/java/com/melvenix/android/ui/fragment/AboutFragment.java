/*
 * Shows an about screen as an activity. onCreate sets the layout, fills the view fields in
 * initViews and then attaches click handlers in setListeners, and each onResume rewrites the
 * version label. Rapid taps on that label count down to opening ColorEggsActivity. The other rows
 * start an update check, the guide, a web page or a log upload. The onCreate, onResume, onRestart,
 * onStart, onStop and onKeyDown overrides wrap their superclass call in NBS instrumentation calls.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.guide.GuideActivity;
import com.galvonex.log.XlogFileUploader;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.common.CommonListItem;
import app.update.UpdateManager;

/**
 * Runs as an activity because it extends SwipeBackActivity; the annotation marks it for NBS
 * instrumentation.
 */
@NBSInstrumented
public class AboutFragment extends SwipeBackActivity {
    TextView versionText;
    TextView agreementText;
    /**
     * Row views are assigned in initViews and given listeners in setListeners, so both methods
     * must run after setContentView.
     */
    View agreementLayout, layoutWelcome, layoutCheck;
    ImageView logoImage;
    Boolean isEnabled = false;

    // 开启彩蛋的点击次数。连续5次点击打开彩蛋
    private static int clickCount = 5;
    // 两次点击的时间小于1s，表示是连续点击操作
    private static int clickIntervalMillis = 1000;
    /**
     * Tap timestamps in epoch milliseconds. previousClickTime starts at 0 on each instance, so the
     * first tap always sees a gap over 1 s and resets the static countdown, even if another
     * instance left it lower.
     */
    private long lastClickTime = 0, previousClickTime = 0;
    /**
     * Dev-log upload row, shown only when the team setting autoUploadLog is 1.
     */
    private CommonListItem layoutSendDevLog;

    /**
     * Counts clickCount down on each tap that comes within clickIntervalMillis of the previous
     * one, and opens ColorEggsActivity when the count reaches 1. Trace: tap 1 after a long gap
     * resets the count to 5; taps 2 to 5, each within 1000 ms of the last, toast 4, 3, 2 and 1,
     * and the fifth tap opens the screen. A gap over 1000 ms at any point sets the count back to 5
     * without a toast.
     */
    private void onVersionClicked() {
        lastClickTime = System.currentTimeMillis();
        // 两次点击的间隔小于1s
        if (lastClickTime - previousClickTime <= clickIntervalMillis) {
            // 出于友好的提示，显示在连续点击几次后，打开彩蛋
            ToastUtils2.showShortToast(AboutFragment.this, getString(R.string.contact_develop_setting_count_down, --clickCount));
        } else {
            clickCount = 5;
        }
        // Must follow the comparison above; done earlier, every interval would be zero and every
        // tap would count as rapid.
        previousClickTime = lastClickTime;

        // 连续操作
        if (clickCount == 1) {
            // Resetting the count and both timestamps makes the next tap start a fresh sequence of
            // five.
            clickCount = 5;
            lastClickTime = 0;
            previousClickTime = 0;
            // Records in TeamPrefs that the screen was opened, before launching it.
            TeamPrefs.setOpenColorEggsActivity(true);
            ActivityIntentTools.startActivity2(this, ColorEggsActivity.class);
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Restyles the title bar prepared by the superclass and sets its title. INVISIBLE hides
        // the right button but keeps its space.
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setTopTitle(R.string.ext_319);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AboutFragment.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need it, and initViews
        // must come before setListeners, which dereferences the view fields.
        this.setContentView(R.layout.about);
        initTitleBar(this);
        initViews();
        setListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AboutFragment.class.getName());
        // Rereads the version on every resume, before the superclass resume runs.
        updateVersionText();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 初始化控件等操作
     */
    public void initViews() {
        layoutCheck = findViewById(R.id.layoutCheck);
        layoutWelcome = findViewById(R.id.layout_about_welcome);
        versionText = (TextView) findViewById(R.id.tv_yzjversion);
        agreementLayout = findViewById(R.id.ll_agreement_text);
        // The agreement row here and the agreement text below both start hidden, so their click
        // handlers cannot fire until something makes them visible.
        agreementLayout.setVisibility(View.GONE);
        agreementText = (TextView) findViewById(R.id.melvenix_agreement_text);
        // Wrapping the resource text in u tags makes Html.fromHtml render it underlined.
        agreementText.setText(Html.fromHtml("<u>" + getString(R.string.ext_318) + "</u>"));
        layoutSendDevLog = (CommonListItem) findViewById(R.id.layout_send_dev_log);
        // Any value other than 1 hides the row.
        if (1 == TeamPrefs.getInt("autoUploadLog")) {
            layoutSendDevLog.setVisibility(View.VISIBLE);
        } else {
            layoutSendDevLog.setVisibility(View.GONE);
        }

        logoImage = (ImageView) findViewById(R.id.logo_iv);
        agreementText.setVisibility(View.GONE);
    }

    public void updateVersionText() {
        isEnabled = AppPrefs.hasNewLevel();
        // Formats the version name into the resource template, then appends the version code in
        // parentheses; for example, code 512 adds "(512)".
        versionText.setText(String.format(getString(R.string.ext_321),
                AppUtils.getVersionName()));
        versionText.append("(" + AppUtils.getVersionCode() + ")");
    }

    public void setListeners() {
        // Each click builds a new UpdateManager, starts a check and logs two analytics events. The
        // NBS enter and exit calls bracket every handler in this method.
        layoutCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                UpdateManager manager = new UpdateManager(AboutFragment.this);
                manager.checkForUpdate(true);
                SigninEventTracker.trackEvent("settings_about_checknewversion");
                //统计使用
                SigninEventTracker.logWithContext(AboutFragment.this, "点击设置-检查新版本");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onVersionClicked();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The agreement text and the agreement row open the same web page. The title comes from
        // getString here and from AppUtils.getString2 in the row handler.
        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.openWebView(AboutFragment.this,
                        "http://app.example/public/client-agreement.html",
                        AboutFragment.this.getString(R.string.ext_320));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutWelcome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //统计使用
                SigninEventTracker.logWithContext(AboutFragment.this, "点击设置-功能介绍");
                GuideActivity.start3(AboutFragment.this, true, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        agreementLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.openWebView(AboutFragment.this,
                        "http://app.example/public/client-agreement.html",
                        AppUtils.getString2(R.string.ext_320));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutSendDevLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Hands this activity to the shared XlogFileUploader instance to upload the logs.
                XlogFileUploader.getInstance().uploadLogs(AboutFragment.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to NBS, then leaves all handling and the return value to the
        // superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AboutFragment.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AboutFragment.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The NBS state monitor is told about start and stop before the superclass call.
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutFragment.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutFragment.class.getName());
        super.onStop();
    }

}

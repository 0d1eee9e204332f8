/*
 * Shows an administrator area screen with a banner image, several company entries, and a footer
 * tip whose call word dials a phone number. onCreate stores the activity reference and builds the
 * title bar. It then looks up the views, attaches this class as their shared click listener and
 * formats the footer. onClick switches on the view id, records a tracking event for most entries,
 * and opens a web page or light app through the helper classes.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.GuideUrls;

import app.store.AppPrefs;
import app.util.PhoneCaller;

@NBSInstrumented
public class ManagerAreaActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView areaImage;
    private CommonListItem dataItem, authItem, vipItem, serviceItem;
    private TextView footerTips;
    /**
     * Set to this in onCreate before initViews runs. It is the context passed for the footer link
     * and for every web page or light app that onClick opens.
     */
    private Activity activity;

    // 底部提示文字中的“拨打”部分可点击拨号
    private void showCallDialog() {
        // Builds the footer from the company_call string and marks the call string inside it in
        // colour fc5. Tapping the marked word dials AppConfig.shenzhenPhone through PhoneCaller.
        String text = AppHelper.getString3(R.string.company_call);
        SpannableString spannableString = new SpannableString(text);
        String highlight = AppHelper.getString3(R.string.call);
        MessageTextUtils.setHighlightLinkText(activity, footerTips, spannableString, highlight, new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(String linkText) {
                PhoneCaller.callNumber(ManagerAreaActivity.this, AppConfig.shenzhenPhone);
            }
        }, R.color.fc5);
    }

    /**
     * Must run after setContentView, since all views come from the act_manager_area layout. It
     * must also run after activity is set, since showCallDialog passes it on.
     */
    private void initViews() {
        areaImage = findViewById(R.id.im_manage_area);
        dataItem = findViewById(R.id.item_company_data);
        authItem = findViewById(R.id.item_company_auth);
        serviceItem = findViewById(R.id.item_company_service);
        vipItem = findViewById(R.id.item_company_vip);
        footerTips = findViewById(R.id.me_footer_tips);
        showCallDialog();
        // The VIP entry is hidden but still gets the shared click listener below.
        vipItem.setVisibility(View.GONE);

        // All five views share this activity as their listener, so onClick tells them apart by
        // view id.
        areaImage.setOnClickListener(this);
        dataItem.setOnClickListener(this);
        authItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarUtils.setTopTitle(AppHelper.getString3(R.string.ext_243));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Switching on R.id values requires them to be compile-time constants, as they are in an
        // application module.
        switch (v.getId()) {
            case R.id.im_manage_area:
                SigninEventTracker.trackEvent("banner_area_administrator_open");
                String url = GuideUrls.MANAGER_URL;
                // The banner opens GuideUrls.MANAGER_URL in a web view titled with the same
                // ext_243 string used for the screen title.
                MessageTextUtils.openWebView(activity, url, getString(R.string.ext_243));
                break;
            case R.id.item_company_data:
                LightAppNavigator.openUrlWithName(activity, "10168", "");
                break;
            case R.id.item_company_auth:
                SigninEventTracker.trackEvent("EnterpriseAuthentication_open");
                // The current open token from AppPrefs is appended as the query string. The data
                // and VIP entries pass an empty suffix instead.
                LightAppNavigator.openUrlWithName(activity, "10203", "?openToken=" + AppPrefs.getInstance().getOpenToken());
                break;
            case R.id.item_company_service:
                SigninEventTracker.trackEvent("appointment_services_open ");
                // Unlike the other entries, this one goes through openAppUrl and passes the
                // localised visiting-service name as its title.
                LightAppNavigator.openAppUrl(activity, "10282", getResources().getString(R.string.me_setting_visiting_service), "");
                break;
            case R.id.item_company_vip:
                LightAppNavigator.openUrlWithName(activity, "10151", "");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ManagerAreaActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager_area);
        // Assigned before initViews, which reads it through showCallDialog.
        activity = this;
        initActionBar(this);
        initData();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ManagerAreaActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ManagerAreaActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ManagerAreaActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ManagerAreaActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ManagerAreaActivity.class.getName());
        super.onStop();
    }

}

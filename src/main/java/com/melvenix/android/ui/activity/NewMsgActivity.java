/*
 * Shows a message list in a NewMsgFragment whose mode, source id, group and company id come from
 * launch extras. handleIntent reads those extras into fields and sets up the title bar through
 * applyShowType. onCreate then builds the fragment from the same fields, so handleIntent must run
 * first. The status bar is made transparent with dark icons after the fragment is committed. The
 * other lifecycle overrides only report to the monitoring agent around their super calls.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Group;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.PublicSubscriptionNewActivity;
import com.galvonex.utils.StatusBarStyler;

@NBSInstrumented
public class NewMsgActivity extends SwipeBackActivity {

    /**
     * Read from the PublicId extra; it is passed to the fragment as its source id and used by the
     * type 3 right button to open a chat.
     */
    private String publicId;

    /**
     * Read from the GroupName extra; it is the title for types 5 and 3.
     */
    private String groupName;

    /**
     * Read from ShowType and defaults to 1 when absent; it chooses both the title bar setup and
     * the fragment's mode.
     */
    private int showType;

    /**
     * Deserialized from the CurrentGroup extra and handed to the fragment; it is null when the
     * extra is missing.
     */
    private Group currentGroup;
    /**
     * getStringExtra replaces this empty default and yields null when the networkId extra is
     * absent.
     */
    private String networkId = "";

    /**
     * 应用标题和右上角按钮根据type设置
     *
     * @param type
     */
    private void applyShowType(int type) {

        // Types 1 and 3 add a right button with its own click handler; 5, 2, 9 and 8 only change
        // the title; any other value leaves the title bar as it was. For example, with no ShowType
        // extra the type is 1, so the public-account title and menu icon appear, and a tap opens
        // PublicSubscriptionNewActivity.
        switch (type) {
            case 5:
                titleBarUtils.setTopTitle(groupName);
                break;
            case 1:
                titleBarUtils.setTopTitle(R.string.title_public_account_msg);
                titleBarUtils.setRightBtnStatus(View.VISIBLE);
                titleBarUtils.setRightBtnIcon(R.drawable.icon_public_menu);
                titleBarUtils.setTopRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ActivityIntentTools.startActivity2(NewMsgActivity.this, PublicSubscriptionNewActivity.class);
                        SigninEventTracker.trackZhugeEvent(NewMsgActivity.this, "msg_pubpage_sublist");
                        NBSActionInstrumentation.onClickEventExit();
                    }

                });
                // Records this event once when the type 1 title bar is set up, separately from the
                // click event above.
                SigninEventTracker.trackZhugeEvent(this, "gomes_pubpage");
                break;
            case 3:
                titleBarUtils.setRightBtnStatus(View.VISIBLE);
                // Type 3 shows a text button rather than an icon; tapping it opens a chat with the
                // user menu for publicId.
                titleBarUtils.setRightBtnText(getString(R.string.speak));
                titleBarUtils.setTopRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ActivityIntentTools.openChatWithUserMenu(NewMsgActivity.this, publicId);
                        NBSActionInstrumentation.onClickEventExit();
                    }

                });
                titleBarUtils.setTopTitle(groupName);
                break;
            case 2:
                titleBarUtils.setTopTitle(R.string.title_mutil_sessions);
                break;
            case 9:
                titleBarUtils.setTopTitle(R.string.title_external_groups_folded_group);
                break;
            case 8:
                titleBarUtils.setTopTitle(R.string.title_do_not_disturb_folded_group);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Sets a default title and keeps the right button laid out but hidden; applyShowType
        // changes these for some types.
        titleBarUtils.setTopTitle(R.string.title_public_account);
        titleBarUtils.setRightBtnStatus(View.INVISIBLE);
    }

    public void handleIntent(Intent intent) {
        // A null intent closes the screen without reading any extras.
        if (intent == null) {
            finish();
            return;
        }
        showType = intent.getIntExtra("ShowType", 1);
        publicId = intent.getStringExtra("PublicId");
        groupName = intent.getStringExtra("GroupName");
        currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");
        networkId = intent.getStringExtra("networkId");
        applyShowType(showType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewMsgActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        // Must come before the fragment is built, because the fields it fills are passed to
        // NewMsgFragment below.
        handleIntent(getIntent());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NewMsgFragment newMsgFragment = NewMsgFragment.newInstance(showType);
        newMsgFragment.setSourceId(publicId);
        newMsgFragment.setGroup(currentGroup);
        // The fragment's own title is hidden; the activity's title bar, set up by applyShowType,
        // is the one shown.
        newMsgFragment.setTitleVisible(false);
        newMsgFragment.setTargetCompanyId(networkId);
        transaction.replace(R.id.group_timeline, newMsgFragment);
        transaction.commitAllowingStateLoss();

        // Status bar styling is applied last in onCreate, after the title bar and fragment are set
        // up; the bar is made transparent and its icons dark.
        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setFullscreenMode(1);
        statusBarStyler.setStatusBarColor(Color.TRANSPARENT);
        statusBarStyler.setStatusBarDarkIcon(true);
        statusBarStyler.applyStatusBarStyle(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewMsgActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewMsgActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewMsgActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewMsgActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewMsgActivity.class.getName());
        super.onStop();
    }

}

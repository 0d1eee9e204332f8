/*
 * Shows an invite screen that holds one content fragment at a time in R.id.fragment_container,
 * either the local contact invite fragment or the external friend invite fragment. onCreate sets
 * the layout and the action bar, then calls setupColleagueTab, which shows a plain top title,
 * hides the two-button invite strip and loads the local contact fragment. setupTitleBar does the
 * opposite: it shows the strip and wires both buttons so that each click restyles the pair and
 * swaps in a new fragment. The lifecycle and input overrides call super between instrumentation
 * hooks.
 */
package com.galvonex.contact;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.fragment.InviteExtfriendFragment;

/**
 * 类描述：手机通信录和外部联系人好友邀请主页  显示两个标签页
 */
@NBSInstrumented
public class CommonInviteActivity extends SwipeBackActivity {
    /**
     * Replaced by a new instance on each load of the colleague side, so earlier instances are
     * simply dropped.
     */
    private InviteLocalContactFragment localContactFragment;
    /**
     * Created fresh on every click of the external friend button; null until the first such click.
     */
    private InviteExtfriendFragment extFriendFragment;
    //用于生成一个新的fragment事务，并应用到*activity*中
    FragmentTransaction fragmentTransaction;

    /**
     * setContentView must come before setupColleagueTab, because the fragment is placed into
     * R.id.fragment_container, which lives in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CommonInviteActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commoninvite_main);
        initActionBar(this);
        setupColleagueTab();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Puts the screen into single-title mode: visible top title, hidden tab strip, and the local
     * contact fragment as the content. commitAllowingStateLoss does not throw if the activity
     * state is already saved, but then the change may not survive a restore.
     */
    private void setupColleagueTab() {
        titleBar.getTopTitleView().setVisibility(View.VISIBLE);
        //隐藏通信录选项卡
        titleBar.setCommmonInviteTitleVisible(View.GONE);
        titleBar.setTopTitle(getResources().getString(R.string.act_titlebar_btn_commoninvite_colleague_text));
        // A FragmentTransaction can be committed only once, so a new one is begun each time and
        // stored back in the shared field.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        localContactFragment = new InviteLocalContactFragment();
        // Replace whatever is in the fragment_container view with this
        fragmentTransaction.replace(R.id.fragment_container, localContactFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides the top title and shows the tab strip, the reverse of setupColleagueTab. The clicked
     * button gets the selected background and the fc6 text color, and the other gets a transparent
     * background and fc1. The clicked side then gets a newly built fragment, even if that side is
     * already showing.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.getTopTitleView().setVisibility(View.GONE);
        //显示通信录选项卡
        titleBar.setCommmonInviteTitleVisible(View.VISIBLE);
        titleBar.getInviteColleagueBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit hooks bracket the whole click body, so the exit call must
                // stay last.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                titleBar.getInviteColleagueBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected);
                titleBar.getInviteExtfriendBtn().setBackgroundResource(R.color.transparent);
                titleBar.getInviteColleagueBtn().setTextColor(getResources().getColor(R.color.fc6));
                titleBar.getInviteExtfriendBtn().setTextColor(getResources().getColor(R.color.fc1));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                localContactFragment = new InviteLocalContactFragment();
                // Replace whatever is in the fragment_container view with this
                fragmentTransaction.replace(R.id.fragment_container, localContactFragment);
                fragmentTransaction.commitAllowingStateLoss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.getInviteExtfriendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                titleBar.getInviteColleagueBtn().setBackgroundResource(R.color.transparent);
                titleBar.getInviteExtfriendBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected_right);
                titleBar.getInviteColleagueBtn().setTextColor(getResources().getColor(R.color.fc1));
                titleBar.getInviteExtfriendBtn().setTextColor(getResources().getColor(R.color.fc6));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                extFriendFragment = new InviteExtfriendFragment();
                // Replace whatever is in the fragment_container view with this
                fragmentTransaction.replace(R.id.fragment_container, extFriendFragment);
                fragmentTransaction.commitAllowingStateLoss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * The result of super is held in a local so that the exit hook runs before the method returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        boolean retValue;
        retValue = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return retValue;
    }

    /**
     * No menu items are added; returning true still tells the framework the menu may be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reports the key code, then leaves handling to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommonInviteActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommonInviteActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommonInviteActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told about the start before super.onStart runs; onStop mirrors this
        // with activityStopped.
        NBSApplicationStateMonitor.getInstance().activityStarted(CommonInviteActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommonInviteActivity.class.getName());
        super.onStop();
    }
}

package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.ui.fragment.ExtraFriendRecommendOnlyFragment;
import com.galvonex.ui.fragment.ExtraFriendsRecommendAndLocalContactFragment;
import com.galvonex.ui.presenter.PartnerNumPresenter;

import app.contact.ui.PhoneContactView;
import app.contact.callback.FooterCallback;

/**
 * 添加外部好友
 */
@NBSInstrumented
public class ExtraFriendRecommendActivity extends SwipeBackActivity implements FooterCallback {

    /**
     * Typed as the view-side interface but holds the PartnerNumPresenter built in initPresenter,
     * which is the only place it is used.
     */
    PhoneContactView presenter;
    //通讯录及推荐
    ExtraFriendsRecommendAndLocalContactFragment recommendAndContactFragment;
    //只有推荐
    ExtraFriendRecommendOnlyFragment recommendOnlyFragment;

    /**
     * Reassigned to a fresh transaction on every setPartnerState call, since a transaction can be
     * committed only once.
     */
    FragmentTransaction fragmentTransaction;

    private int mode = 1;//1:有通讯录及推荐，其他只有推荐

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation, layout inflation
        // included, falls inside the trace that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(ExtraFriendRecommendActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extfriend_recommend_main);
        initActionBar(this);
        UserPrefs.setRecommendExtFriendUpdateTime(UserPrefs.getRecommendExtFriendWebUpdateTime());
        BusProvider.post(new TodoRefreshEvent());
        // Runs after setContentView so that fragment_container exists by the time setPartnerState
        // replaces its content.
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Attaching comes before loading, so the presenter already holds this activity when it needs
     * to call back.
     */
    private void initPresenter() {
        presenter = new PartnerNumPresenter();
        presenter.attachView(this);
        presenter.loadPartnerNum();
    }


    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
        // Passes an empty message to the shared loading dialog, which setPartnerState dismisses.
        LoadingDialogManager.getInstance().showLoadingDialog(this, "");//外部加载动画
    }

    /**
     * Example: a viewType of 1 equals mode, so the loading dialog is dismissed and the
     * recommendation-and-contacts fragment is shown. Any other value, such as 2, puts the
     * recommendation-only fragment into fragment_container. Each call builds a new fragment, and
     * replace removes whichever fragment was there before.
     */
    @Override
    public void setPartnerState(int viewType) {
        // Returns early once the activity is finishing, so no transaction is started on a screen
        // that is going away.
        if (MessageTextUtils.isActivityFinishing(this)) {
            return;
        }
        if (viewType == mode) {
            if (LoadingDialogManager.getInstance().isShowing()) {
                LoadingDialogManager.getInstance().dismiss();//外部关闭动画
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            recommendAndContactFragment = new ExtraFriendsRecommendAndLocalContactFragment();
            fragmentTransaction.replace(R.id.fragment_container, recommendAndContactFragment);
            // commitAllowingStateLoss does not throw if state was already saved, at the cost of
            // the change possibly being lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            recommendOnlyFragment = new ExtraFriendRecommendOnlyFragment();
            fragmentTransaction.replace(R.id.fragment_container, recommendOnlyFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.colleague_fragment_new_partners);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        // Closes the screen without setting a result.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setRightBtnText(getResources().getString(R.string.colleatue_tab_add));
        // Opens the contact selector with a true boolean extra under that key and leaves this
        // screen beneath it.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.putExtra("intent_isfrom_newsmsgfragment_add_extfriend", true);
                intent.setClass(ExtraFriendRecommendActivity.this, MobileContactSelectorActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    protected void onStart() {
        // The start is reported to the state monitor before super.onStart, and onStop likewise
        // reports the stop before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtraFriendRecommendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExtraFriendRecommendActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtraFriendRecommendActivity.class.getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtraFriendRecommendActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtraFriendRecommendActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}

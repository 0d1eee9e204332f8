/*
 * Hosts MyCompanyFragment in the group_timeline container and wraps it with a title bar whose
 * pop-up menu and back handling depend on launch extras and on the fragment's state. onCreate
 * reads the extras and attaches the fragment. The back arrow and the Back key both go through
 * showExitDialogIfNeeded, which can replace leaving with a confirm dialog that may send the user
 * to LoginActivity. While resumed, the activity is on the event bus, and a RelationBtnFlag event
 * rebuilds the pop-up menu through showPopMenu. A static field exposes the live instance from
 * onCreate until onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.domain.RelationBtnFlag;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.ui.fragment.MyCompanyFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;

import app.dialog.factory.DialogFactory;
import com.squareup.otto.Subscribe;

import java.util.LinkedHashMap;

/**
 * 工作圈
 */
@NBSInstrumented
public class MyCompanyActivity extends SwipeBackActivity {
    /**
     * Created in onCreate and null before then; showExitDialogIfNeeded and onNewIntent both check
     * for null.
     */
    MyCompanyFragment myCompanyFragment = null;
    /**
     * True when launched with BUNDLE_MYCOMPANY_FROMMe; it enables swipe-back and stops the exit
     * dialog from ever being shown.
     */
    private boolean fromMe = false;
    private String rightName;
    /**
     * Static reference set in onCreate and cleared in onDestroy; it holds whichever instance ran
     * onCreate last.
     */
    private static Activity currentActivity;
    // 工作圈登录入口
    public boolean fromLogin = false;

    /**
     * Returns null before any instance is created or after the tracked one is destroyed, so
     * callers must null-check the result.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();

        // The title comes from AppHelper.getString3 and the right button is hidden; the pop-up
        // button gets its plus icon here, but it is only made visible in showPopMenu.
        titleBarUtils.setTopTitle(AppHelper.getString3(R.string.contact_compamy_setting));
        titleBarUtils.setRightBtnStatus(View.GONE);
        titleBarUtils.getPopUpWindow().setListBackground(R.drawable.message_bg_list);
        titleBarUtils.getPopUpWindow().setListMargins(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        titleBarUtils.setPopUpBtnIcon(R.drawable.selector_nav_btn_dark_plus);
        titleBarUtils.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Leaves only when no exit dialog was shown; otherwise the dialog's buttons decide
                // what happens next.
                if (!showExitDialogIfNeeded()) {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBarUtils.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("invite_mycompany_title_add");
                // Shows the menu under its anchor and marks the button as selected; the dismiss
                // listener below clears that selected state, which keeps the two in step.
                titleBarUtils.getPopUpWindow().showBelowAnchor(titleBarUtils.getPopUpBtn());
                titleBarUtils.setPopUpBtnSelected(titleBarUtils.getPopUpBtn(), true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBarUtils.setPopUpDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleBarUtils.setPopUpBtnSelected(titleBarUtils.getPopUpBtn(), false);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyCompanyActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so getCurrentActivity returns this instance before the
        // fragment is attached.
        currentActivity = MyCompanyActivity.this;

        setContentView(R.layout.fag_group_timeline);
        fromMe = getIntent().getBooleanExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        rightName = getIntent().getStringExtra("mefragment_right_name");
        fromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);
        // The fragment gets an empty arguments bundle; none of the extras read above are passed on
        // to it.
        Bundle argments = new Bundle();
        initActionBar(this);
        // Swipe-back is allowed only when the screen was opened from the me screen, the same case
        // in which no exit dialog is needed.
        setSwipeBackEnable(fromMe);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        myCompanyFragment = new MyCompanyFragment();
        myCompanyFragment.setArguments(argments);
        transaction.replace(R.id.group_timeline, myCompanyFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved; in
        // that case the transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The bus calls this only while the activity is registered; the event's isShowRelationBtn flag
     * decides whether the associated-team entry appears in the pop-up menu.
     */
    @Subscribe
    public void onDefaultNetworkIdChangeEvent(RelationBtnFlag event) {
        showPopMenu(event.isShowRelationBtn);
    }

    /**
     * Returns true when it has shown the confirm dialog and the caller must not leave, and false
     * when leaving may go ahead. For example, with fromMe false, the fragment created and
     * isJoinedState() false, the dialog is shown and true is returned. If fromMe is true, the
     * fragment is null or it is joined, false is returned at once.
     */
    private boolean showExitDialogIfNeeded() {
        if (fromMe || myCompanyFragment == null || myCompanyFragment.isJoinedState()) {
            return false;
        }

        DialogFactory.createTwoButtonDialog(this, getString(R.string.tip), getString(R.string.ext_144), getString(R.string.ext_145), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // This button only logs the choice; it does not finish the activity.
                SigninEventTracker.logStatus("否");
            }

        }, getString(R.string.custom_dialog_reg_device_positive), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                SigninEventTracker.logStatus("是");
                Bundle data = new Bundle();
                // Tells LoginActivity which fragment to show by that fragment class's simple name.
                data.putString("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                ActivityIntentTools.startActivityFinishNewTask(MyCompanyActivity
                        .this, LoginActivity.class, data);
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super, so getCurrentActivity stops returning this instance once
        // destruction starts.
        currentActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyCompanyActivity.class.getName());
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consuming the Back key here stops the default finish while the dialog is up; all
            // other keys fall through to super.
            if (showExitDialogIfNeeded()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent goes to the existing fragment instead of recreating it; before
        // onCreate has built the fragment, nothing is forwarded.
        if (myCompanyFragment != null) {
            myCompanyFragment.parseIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered on the bus in onResume and unregistered here, so the @Subscribe method gets
        // events only while the screen is resumed.
        BusProvider.unregisterProducer(this);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyCompanyActivity.class.getName());
        super.onResume();

        BusProvider.register(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void showPopMenu(boolean show) {
        // Bus events can arrive while the activity is closing; in that case the title bar is left
        // untouched.
        if (MessageTextUtils.isActivityFinishing(this)) {
            return;
        }
        // The pop-up button is made visible before the map is checked, so it stays visible even
        // when show is false and the method returns early.
        titleBarUtils.setPopUpBtnStatus(View.VISIBLE);

        // LinkedHashMap keeps insertion order, so entries are offered to the pop-up in the order
        // they were added; the values are left null.
        LinkedHashMap<Integer, Integer> topTitleMap = new LinkedHashMap<Integer, Integer>();

        if (show) {
            topTitleMap.put(R.string.my_company_pop_item_associated, null);
        }
        // With show false the map stays empty, and the method returns before installing any menu.
        if (topTitleMap.isEmpty()) {
            return;
        }
        titleBarUtils.getPopUpWindow().showWithIcons(this, topTitleMap, new StatusPopupWindow.OnPopItemClickListener() {

            @Override
            public void onItemSelected(MenuItem2 item, int popItemPosition) {
                titleBarUtils.getPopUpWindow().dismiss();
                // The selection is matched on the item's title resource id; of these cases, only
                // the associated entry is put in the map above.
                switch (item.titleResId) {
                    case R.string.my_company_pop_item_invited:
                        ActivityIntentTools.startActivity2(MyCompanyActivity.this,
                                GetInvitedActivity.class);
                        SigninEventTracker.trackEvent("band_find_receivedInvite");
                        break;
                    case R.string.my_company_pop_item_search:
                        ActivityIntentTools.openFindCompany(MyCompanyActivity.this,
                                "MYCOMPANY");
                        break;
                    case R.string.my_company_pop_item_create:
                        SigninEventTracker.trackEvent("band_find_create");
                        SigninEventTracker.logTag("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
                        ActivityIntentTools.openCreateCompany(MyCompanyActivity.this, "", "meAdd");
                        break;
                    case R.string.my_company_pop_item_associated:
                        SigninEventTracker.trackEvent("team_relation");
                        ActivityIntentTools
                                .openTeamAssociated(MyCompanyActivity.this);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyCompanyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyCompanyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyCompanyActivity.class.getName());
        super.onStop();
    }

}

package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.homemain.MeDrawerController;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PushJumpUtil;

import java.util.List;

import app.meeting.MeetingManager;

/**
 * The home screen that StartActivity opens once a user is logged in: the home tabs (messages,
 * workbench, applications, colleagues) above the bottom bar, and the "me" drawer. The bottom bar's children are
 * the tabs, in that order. Only one home screen lives at a time; the static members reach it.
 */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity implements TabBarController, ContentView {

    public static final int TAB_MESSAGE = 0;
    public static final int TAB_WORKBENCH = 1;
    public static final int TAB_APPLICATION = 2;
    public static final int TAB_COLLEAGUE = 3;
    private static final String[] TAB_TAGS = {"home_tab_message", "home_tab_workbench", "home_tab_application",
            "home_tab_colleague"};
    private static final String STATE_TAB = "home_current_tab";

    private static HomeMainFragmentActivity instance;

    private View rootView;
    private ViewGroup bottomBar;
    private MeDrawerController drawerController;
    private List<CommonAdList> commonAdList;
    private int currentTab = -1;
    private boolean workbenchCovered;

    public static HomeMainFragmentActivity getActivityInstance() {
        return instance;
    }

    public static boolean isInstanceFinished() {
        return instance == null || instance.isFinishing();
    }

    /** Closes the home screen, e.g. on logout or a company switch. */
    public static void finishHomeMainActivity() {
        HomeMainFragmentActivity home = instance;
        instance = null;
        if (home != null && !home.isFinishing()) {
            home.finish();
        }
    }

    public static void finishSelf() {
        finishHomeMainActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // the meeting SDK's listeners and its init, for the joins and creations of this session
        MeetingManager.Companion.getInstance().start(this);
        setContentView(R.layout.act_home_main);
        rootView = findViewById(R.id.drawer_layout);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        for (int i = 0; i < bottomBar.getChildCount() && i < TAB_TAGS.length; i++) {
            final int tab = i;
            bottomBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        drawerController = new MeDrawerController(this);
        drawerController.bind();

        int tab = TAB_MESSAGE;
        if (savedInstanceState != null) {
            tab = savedInstanceState.getInt(STATE_TAB, TAB_MESSAGE);
        }
        selectTab(tab);
        PushJumpUtil.jump(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("intent_homeMain_goto_newsMsgfragment", false)) {
            selectTab(TAB_MESSAGE);
        }
        PushJumpUtil.jump(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, currentTab);
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_WORKBENCH:
                return WorkBenchFragment.newInstance();
            case TAB_APPLICATION:
                return new XTApplicationFragmentFeatureV10();
            case TAB_COLLEAGUE:
                return new XTColleagueFragmentFeatureV10();
            default:
                return NewMsgFragment.newInstance(0);
        }
    }

    /** Shows the tab's fragment and hides the others; choosing the showing tab again refreshes it. */
    public void selectTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        if (tab == currentTab) {
            Fragment shown = fm.findFragmentByTag(TAB_TAGS[tab]);
            if (shown instanceof KDBaseFragment) {
                ((KDBaseFragment) shown).onShowRepeat(this);
            }
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == tab) {
                if (f == null) {
                    ft.add(R.id.fragment_container, createTab(i), TAB_TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
        currentTab = tab;
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            bottomBar.getChildAt(i).setSelected(i == tab);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public View getRootView() {
        return rootView;
    }

    /** The applications tab (XTApplicationFragment*) reaches its host through ContentView. */
    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().showLoadingById(this, R.string.please_waiting);
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public View getNavigationView() {
        return findViewById(R.id.nav_view);
    }

    public void openDrawer() {
        drawerController.openDrawer();
    }

    /** The title icon of a home tab opens the "me" drawer. */
    public void onTitleIconClick() {
        openDrawer();
    }

    /** Opens the drawer with its content refreshed. */
    public void refreshController() {
        openDrawer();
        drawerController.onDrawerOpened2();
    }

    /** While a light app covers the workbench, the bottom bar gives way to it. */
    public void setWorkbenchCovered(boolean covered) {
        workbenchCovered = covered;
        bottomBar.setVisibility(covered && currentTab == TAB_WORKBENCH ? View.GONE : View.VISIBLE);
    }

    public boolean isWorkbenchCovered() {
        return workbenchCovered;
    }

    /** The cached ads of the colleague tab. */
    public List<CommonAdList> getCommonAdList() {
        if (commonAdList == null) {
            commonAdList = CommonAdCache.getInstance().getAds("contact");
        }
        return commonAdList;
    }

    public void moveTaskToBackground() {
        moveTaskToBack(true);
    }

    @Override
    public View getFloatingView() {
        return findViewById(R.id.home_tab_floating);
    }

    @Override
    public void onFloatingViewShown() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFloatingViewHidden() {
        setWorkbenchCovered(workbenchCovered);
    }

    @Override
    public void onBackPressed() {
        if (drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
            return;
        }
        if (currentTab >= 0) {
            Fragment shown = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
            if (shown instanceof KDBaseFragment && ((KDBaseFragment) shown).onBackPressed()) {
                return;
            }
        }
        // The home screen stays alive behind the launcher instead of being closed.
        moveTaskToBackground();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        drawerController.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        drawerController.unbind();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

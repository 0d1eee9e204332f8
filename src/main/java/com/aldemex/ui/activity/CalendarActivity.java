/*
 * Hosts a calendar screen that shows one of three fragments (list, month or day) in one container
 * and moves the selected date between them. launchWithPermission opens the screen only once
 * calendar read and write permission is granted. onCreate restores fragments kept by the fragment
 * manager, then shows the view stored in user prefs. The title-bar dialog lets the user pick
 * another view. switchView reads the old view's selection through getSelectedCalendar before
 * switchFragment hides the old fragment and shows the new one. The three fragment fields,
 * currentFragment and currentView hold the state these methods share.
 */
package com.aldemex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.Calendar;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.Log;
import com.aldemex.dialog.CalendarViewSetDailog;
import com.aldemex.dialog.CalendarViewSetDailog.CalendarViewCallback;
import com.aldemex.dialog.CalendarViewSetDailog.CalendarViewEnum;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarDayViewFragment;
import com.aldemex.ui.fragment.CalendarFragment;
import com.aldemex.ui.fragment.CalendarMonthViewFragment;

import app.calendar.util.ColorCache;
import app.util2.PrefsHelper;
import permission.helper.PermissionHelper;

@NBSInstrumented
public class CalendarActivity extends SwipeBackActivity {

    /**
     * The fragment now shown in R.id.frame_layout; switchFragment hides it on the next switch, and
     * restoreFragments recovers it after recreation.
     */
    private KDBaseFragment currentFragment;
    /**
     * Each view's fragment is created lazily on the first switch to it and then kept, so returning
     * to a view reuses it instead of adding a duplicate.
     */
    private CalendarFragment listFragment;
    private CalendarMonthViewFragment monthFragment;
    private CalendarDayViewFragment dayFragment;
    private CalendarViewSetDailog viewSetDialog;
    /**
     * The view currently on screen; it starts as LIST and changes only after switchView has
     * finished, so getSelectedCalendar still reads the previous view during a switch.
     */
    private CalendarViewEnum currentView = CalendarViewEnum.LIST;

    public CalendarActivity() {
    }

    /**
     * Starts the activity at once if both calendar permissions are held; otherwise it asks for
     * them and starts it only on success.
     */
    public static void launchWithPermission(final Context context) {

        //申请权限
        if (PermissionManager2.getInstance().checkPermissions(context,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR)) {
            // 已经申请了权限，直接进入日历
            context.startActivity( new Intent(context,CalendarActivity.class) );
        } else {
            // The outcome is stored under the "Calendar" prefs key "calendarPermissions": FALSE on
            // refusal, TRUE on grant.
            PermissionManager2.getInstance().requestPermissions(context, 0,
                    new PermissionManager2.PermissionCallback() {

                        @Override
                        public void onFail() {
                            Log.d("Calendar", "----申请权限失败----");
                            PrefsHelper.putBoolean(context,"Calendar","calendarPermissions",Boolean.FALSE);

                            //用户禁止了权限
                            PermissionHelper
                                    .showSettingsDialog((Activity) context, null,
                                            String.format(context.getString(R.string.calendar_permission),
                                                    context.getResources().getString(com.welnetra.net.sdk.R.string.app_name)));
                        }

                        @Override
                        public void onSuccess() {//用户同意了权限
                            Log.d("Calendar", "----申请权限成功----");
                            PrefsHelper.putBoolean(context,"Calendar","calendarPermissions",Boolean.TRUE);

                            Intent intent = new Intent(context, CalendarActivity.class);
                            context.startActivity(intent);

                        }

                    }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        }


    }


    /**
     * Null is ignored. A fragment not yet added is added under its simple class name as tag, which
     * is the tag restoreFragments looks up; one already added is just shown again.
     */
    private void switchFragment(KDBaseFragment fragment) {
        if (null == fragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps each fragment's state, so switching back shows it as
        // the user left it.
        if (null != currentFragment && currentFragment.isAdded()) {
            transaction.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_layout, fragment, fragment.getClass().getSimpleName());
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }


    /**
     * Returns the selection of the view named by currentView, or null when that view's fragment
     * was never created.
     */
    private Calendar getSelectedCalendar(){
        if (currentView == CalendarViewEnum.LIST) {
            if (listFragment != null){
                return listFragment.getSelectedCalendar();
            }
        }else if (currentView == CalendarViewEnum.MONTH){
            if (monthFragment != null){
                return monthFragment.getSelectedCalendar();
            }
        }else if (currentView == CalendarViewEnum.DAY){
            if (dayFragment != null){
                return dayFragment.getSelectedCalendar();
            }
        }
        return null;
    }

    /**
     * Reattaches the fields to fragments the fragment manager recreated. Without this, switchView
     * would build new instances and add second fragments under the same tags.
     */
    private void restoreFragments() {
        FragmentManager fm = getSupportFragmentManager();
        listFragment = (CalendarFragment) fm.findFragmentByTag(CalendarFragment.class.getSimpleName());
        monthFragment = (CalendarMonthViewFragment) fm.findFragmentByTag(CalendarMonthViewFragment.class.getSimpleName());
        dayFragment = (CalendarDayViewFragment) fm.findFragmentByTag(CalendarDayViewFragment.class.getSimpleName());
        // If several fragments are visible, the last one in list, month, day order becomes
        // current.
        for (KDBaseFragment fragment : new KDBaseFragment[]{listFragment, monthFragment, dayFragment}) {
            if (fragment != null && !fragment.isHidden()) {
                currentFragment = fragment;
            }
        }
        // Only MONTH and DAY are set here; otherwise currentView keeps its LIST default.
        if (currentFragment != null && currentFragment == monthFragment) {
            currentView = CalendarViewEnum.MONTH;
        } else if (currentFragment != null && currentFragment == dayFragment) {
            currentView = CalendarViewEnum.DAY;
        }
    }

    private void initTitleAndTabs() {

        findViewById(R.id.rl_title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                CalendarActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.rl_title_bar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showViewSetDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_calendar);
        // Each tab is tagged with its string resource id so a listener can tell tabs apart.
        tabLayout.addTab(tabLayout.newTab().setText(AppUtils.getString2(R.string.calendar_title)).setTag(R.string.calendar_title));
        tabLayout.addTab(tabLayout.newTab().setText(AppUtils.getString2(R.string.calendar_share)).setTag(R.string.calendar_share));
        tabLayout.addTab(tabLayout.newTab().setText(AppUtils.getString2(R.string.calendar_stroke)).setTag(R.string.calendar_stroke));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tag = (int)tab.getTag();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    /**
     * The selection is read before currentView changes, so it comes from the old view. For
     * example, going from MONTH to DAY passes the month fragment's selected date to
     * dayFragment.setSelectedDate. If the fragment for the current view was never created, null is
     * passed on.
     */
    private void switchView(CalendarViewEnum viewEnum){
        Calendar calendar = getSelectedCalendar();
        if (viewEnum == CalendarViewEnum.LIST){
            if (listFragment == null){
                listFragment = new CalendarFragment();
            }
            switchFragment(listFragment);
            listFragment.setSelectedCalendar(calendar);
        }else if (viewEnum == CalendarViewEnum.MONTH){
            if (monthFragment == null){
                monthFragment = new CalendarMonthViewFragment();
            }
            switchFragment(monthFragment);
            monthFragment.setSelectedCalendar(calendar);
        }else if (viewEnum == CalendarViewEnum.DAY){
            if (dayFragment == null){
                dayFragment = new CalendarDayViewFragment();
            }
            switchFragment(dayFragment);
            dayFragment.setSelectedDate(calendar);
        }
        currentView = viewEnum;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CalendarActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calendar);
        initLayout();
        initTitleAndTabs();
        String jobNo = UserPrefs.getJobNo();
        // Listed job numbers default to DAY; all others default to LIST. The default applies only
        // when no view has been saved in prefs.
        CalendarViewEnum defaultView = CalendarViewEnum.LIST;
        // certain accounts default to the day view
        if ("jdoe01".equals(jobNo) || "asmith02".equals(jobNo)){
            defaultView = CalendarViewEnum.DAY;
        }
        // Restore must run before switchView, so that the saved fragments are reused and
        // currentFragment is known when it gets hidden.
        if (savedInstanceState != null) {
            restoreFragments();
        }
        // The saved view is stored as an enum ordinal and turned back into an enum with getEnum.
        // This runs on every creation, so after recreation the saved preference decides the view,
        // not the view that was visible.
        switchView(CalendarViewEnum.getEnum(UserPrefs.getViewModel(defaultView.ordinal())));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static colour cache shared through ColorCache when this screen is destroyed.
        ColorCache.colors = null;
    }

    /**
     * The dialog is built once and reused. Later calls only sync its highlighted view with
     * currentView and replace its callback, and show() is skipped if it is already showing.
     */
    public void showViewSetDialog() {
        if (null == viewSetDialog) {
            viewSetDialog = new CalendarViewSetDailog(this, currentView);
        } else {
            viewSetDialog.setView(currentView);
        }
        viewSetDialog.setCallback(new CalendarViewCallback() {
            @Override
            public void onViewSelected(CalendarViewEnum viewEnum) {
                // CLOSE only dismisses the dialog; picking the view already shown switches
                // nothing.
                if (currentView != viewEnum && viewEnum != CalendarViewEnum.CLOSE) {
                    switchView(viewEnum);
                }
                // Any real choice is saved, including the current view, so the next onCreate opens
                // it.
                if (viewEnum != CalendarViewEnum.CLOSE) {
                    UserPrefs.setViewModel(viewEnum.ordinal());
                }
            }
        });
        if (!viewSetDialog.isShowing()) {
            viewSetDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle and key override here reports to the performance instrumentation around
        // its call to super and otherwise keeps the base behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode,CalendarActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarActivity.class.getName());
        super.onStop();
    }
}

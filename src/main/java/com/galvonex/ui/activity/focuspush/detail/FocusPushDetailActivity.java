/*
 * Activity for the focus-push detail page, which has two layouts. Type 0 shows the current
 * focus-push status with an exit button. Types 1 and 2 show a selectable list for workdays or
 * meeting duration. Setup must run in a fixed order: the title bar, then the views, then the
 * presenter, because the presenter immediately calls back into the view to switch the layout and
 * fill the list. Taps and list selections are forwarded to a DetailPresenterImpl. An EventBus
 * SelectionFlag closes the page when the focus-push state changes, and lifecycle methods are
 * wrapped with NBS instrumentation calls.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.i.SelectionFlag;
import com.galvonex.utils.StatusBarStyler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 免打扰详情页
 * 免打扰状态显示页
 */
@NBSInstrumented
public class FocusPushDetailActivity extends SwipeBackActivity implements DetailView, AdvancedSettingAdapter.SelectionListener, View.OnClickListener {
    private ImageView openIconView;
    private TextView closeTipView;
    private View detailLayout;
    private View closeView;
    private View exitView;
    private DetailPresenter presenter;
    private TextView openTextView;
    /**
     * 0 for the status page, 1 for workdays and 2 for meeting duration, read once from the intent
     * in initPresenter.
     */
    private int pageType;
    private View advancedLayout;
    private RecyclerView workdayList;
    /**
     * Stays null until showConfigList runs, which happens only for a non-zero page type.
     */
    private AdvancedSettingAdapter adapter;


    /**
     * The status bar is transparent and drawn over, so the close button and the inherited titleBar
     * each get a top margin equal to the system-window top inset.
     */
    private void applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(closeView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeView.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(titleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    /**
     * 持久化存储会议时长
     */
    private void saveMeetingDuration(BaseConfigInfo info) {
        presenter.saveMeetingDuration(info);
    }

    /**
     * 持久化存储工作日
     */
    private void saveWorkdays() {
        // Only the workdays page has a confirm button that saves a list.
        if (pageType != 1) {
            return;
        }
        // For example, selecting Monday, Wednesday and Friday as indexes 1, 3 and 5 gives "135".
        // It is passed as the display string and also encoded into the schedule sent to the
        // server.
        String workDayStr = adapter.getSelectedIndexes();
        String schedule = FocusPushUtils.buildWorkSchedule(false, workDayStr);
        presenter.saveWorkdays(workDayStr, schedule);
    }

    private void initPresenter() {
        presenter = new DetailPresenterImpl(this);
        // Must run after initViews, because readPageType calls back into switchContentMode and
        // showConfigList, which use the views found there.
        pageType = presenter.readPageType(getIntent());
    }

    private void initViews(View rootView) {
        advancedLayout = rootView.findViewById(R.id.ll_advanced_setting);
        detailLayout = rootView.findViewById(R.id.rl_detail);
        workdayList = rootView.findViewById(R.id.rv_select_workdays);
        closeTipView = rootView.findViewById(R.id.tv_focus_push_close_tip);
        openTextView = rootView.findViewById(R.id.tv_focus_push_open);
        openIconView = rootView.findViewById(R.id.iv_focus_push_open);
        exitView = rootView.findViewById(R.id.tv_exit_focus_push);
        closeView = rootView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        workdayList.setLayoutManager(new LinearLayoutManager(this));
        EventBus.getDefault().register(this);
        applyWindowInsets();
    }

    @Override
    public void showClosedState(boolean isMeeting) {
        String closeTipStr = AppUtils.getString2(R.string.tip_focus_push_close);
        String placeHolderValue;
        String closeTipContent;
        String openStr;
        if (isMeeting) {
            // Both branches insert the same saved value; they differ only in the label and the
            // icon.
            placeHolderValue = FocusPushUtils.getSavedFocusPushValue();
            closeTipContent = String.format(closeTipStr, placeHolderValue);
            openStr = AppUtils.getString2(R.string.focus_push_meeting);
            openIconView.setImageResource(R.drawable.message_meeting_big);
        } else {
            placeHolderValue = FocusPushUtils.getSavedFocusPushValue();
            closeTipContent = String.format(closeTipStr, placeHolderValue);
            openStr = AppUtils.getString2(R.string.focus_push_working);
            openIconView.setImageResource(R.drawable.message_offwork_big);
        }
        SpannableString ss = new SpannableString(closeTipContent);
        // indexOf finds the first occurrence of the inserted value, so only that part of the tip
        // is enlarged to 16dp.
        int start = closeTipContent.indexOf(placeHolderValue);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(this, 16.0F)), start, (start + placeHolderValue.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        closeTipView.setText(ss);
        openTextView.setText(openStr);
    }

    @Override
    public void showConfigList(List<BaseConfigInfo> configs, int mode) {
        // A new adapter is built on each call, with the page type passed as the holders' mode.
        adapter = new AdvancedSettingAdapter(configs, this, mode);
        workdayList.setAdapter(adapter);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setResultData(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    @Override
    public void configureTopBar(int mode) {
        // Only the workdays page gets a confirm button. Meeting durations are saved as soon as an
        // option is tapped.
        if (mode == 1) {
            titleBar.setTopTitle(R.string.title_select_workday);
            titleBar.setRightBtnText(R.string.confirm);
            titleBar.setTopRightClickListener(this);
        } else if (mode == 2) {
            titleBar.setTopTitle(R.string.meeting_duration);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The confirm button saves the workdays, close just finishes, and exit turns focus push
        // off and logs a tracking event.
        if (v == titleBar.getTopRightBtn()) {
            saveWorkdays();
        } else if (v == closeView) {
            finish();
        } else if (v == exitView) {
            presenter.disableFocusPush();
            SigninEventTracker.trackZhugeEvent(this, "msg_openeddistb_exitdistb");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FocusPushDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.act_no_disturb_detail, null);
        setContentView(view);
        // Fullscreen mode with a transparent status bar and dark icons; applyWindowInsets
        // compensates with top margins.
        StatusBarStyler manager = new StatusBarStyler();
        manager.setFullscreenMode(1);
        manager.setStatusBarColor(Color.TRANSPARENT);
        manager.setStatusBarDarkIcon(true);
        manager.applyStatusBarStyle(this);
        // The title bar is set up first because applyWindowInsets in initViews uses titleBar. The
        // presenter comes last because it drives the views.
        initTitleBar(this);
        initViews(view);
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initViews so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSelectionChanged(BaseConfigInfo info) {
        if (info != null) {
            // Redraws every row, because the holder may have changed the selection of items other
            // than the tapped one.
            adapter.notifyDataSetChanged();
            if (pageType == 2) {
                // Each tap on a duration saves at once and closes the page on success.
                saveMeetingDuration(info);
            } else if (pageType == 1) {
                // Confirm is enabled only while at least one day is selected.
                titleBar.getTopRightBtn().setEnabled(!TextUtils.isEmpty(adapter.getSelectedIndexes()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFocusPushState(SelectionFlag flag) {
        // On the status page the page closes when the flag reports focus push turned off; on the
        // list pages it closes when the flag reports it enabled.
        if (pageType == 0) {
            if (!flag.enabled) {
                closePage();
            }
        } else if (flag.enabled) {
            closePage();
        }
    }

    @Override
    public void switchContentMode(int mode) {
        // Any non-zero mode shows the option list. Mode 0 shows the status layout and has the
        // presenter fill it.
        if (mode != 0) {
            advancedLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else {
            advancedLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            presenter.syncCloseState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle override wraps its super call in the matching NBS begin/end or state
        // call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FocusPushDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FocusPushDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FocusPushDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FocusPushDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FocusPushDetailActivity.class.getName());
        super.onStop();
    }
}

/*
 * Shows the user's check-in records in one of two layouts, a card ViewPager or a RecyclerView
 * list, and keeps the two in step. A CheckinPresenter does the loading and signing and reports
 * back through the CheckinCallback methods. Both record setters end in refreshRecords, which
 * notifies both adapters, hides the empty placeholder and scrolls both views to the newest record
 * at index 0. Choosing a page scrolls the list, and tapping a list item moves the pager; a list
 * target that is off screen is finished later by ScrollListener through pendingScroll and
 * targetPosition. onCreate must build the presenter before readAutoSignIntent and initViews, since
 * both use it.
 */
package com.aldemex.checkin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SharedPreferencesHelper;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.openserver.GetSerPubInfoResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.AppDetailPresenter;
import com.dornemex.eas.eclite.ui.utils.DateFormatter;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.checkin.adapter.CheckInAdapter;
import com.aldemex.checkin.adapter.MultiplePagerAdapter;
import com.aldemex.checkin.control.CheckinPresenter;
import com.aldemex.checkin.control.CheckinTipsCtrl;
import com.aldemex.checkin.remind.CRemindReceiver;
import com.aldemex.checkin.viewholder.CheckInItemVH;
import com.aldemex.melvenix.client.R;
import com.aldemex.pulltorefresh.PullToRefreshLayout;
import com.aldemex.ui.view.CheckInViewPager;
import com.aldemex.ui.view.FixedSpeedScroller;
import com.aldemex.ui.viewmodel.CustPagerTransformer;
import com.aldemex.ui.viewmodel.ScollLinearLayoutManager;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.dao.CheckinTracker;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.event.SignResultEvent;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.StatusBarStyler;

import app.checkin.CheckinCallback;
import app.util2.ClickThrottle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class CheckInHomePageActivityVV extends SwipeBackActivity implements CheckinCallback {
    /**
     * Stays true until refreshRecords first runs with records; that first run scales the pages
     * instead of animating the pager back to item 0.
     */
    private boolean firstShow = true;
    // 是否需要滚动，如果是需要滚动，先滚到中位，在滚到首位
    private boolean smoothScroll;
    /**
     * Set when a list target lies below the last visible item, so a single scroll only brings it
     * onto the screen; ScrollListener clears it after scrolling that item to the top.
     */
    private boolean pendingScroll;
    /**
     * Read from the "autosign" intent extra and passed to presenter.onVisible; stays false when
     * the extra is missing.
     */
    private boolean autoSign = false;
    /**
     * Raised after refreshRecords installs the 1500 ms scroller, so that the next pager
     * scroll-state change swaps in a 500 ms one.
     */
    private boolean changeScroller = false;
    /**
     * True while the list layout is shown and false while the pager is shown. The stored
     * preference holds the value from before each flip, so the stored value read in initViews and
     * flipped once by togglePatternList restores the layout that was last chosen.
     */
    private boolean isPatternList = true;

    /**
     * Set to this in onCreate before initViews, which finds every view through it.
     */
    private Activity activity;
    private PullToRefreshLayout pullToRefreshLayout;
    // 列表布局
    private RecyclerView recyclerView;
    // 列表记录
    private CheckInAdapter checkInAdapter;
    private ScollLinearLayoutManager layoutManager;
    // 记录
    private CheckInViewPager viewPager;
    private MultiplePagerAdapter multiplePagerAdapter;
    /**
     * Map from page position to page view, handed to MultiplePagerAdapter when it is built; every
     * lookup checks containsKey first because a position may have no view.
     */
    private HashMap<Integer, View> pageViews;
    // 数据
    private List<CheckinSignFinalData> checkInRecords;
    /**
     * Holds the persisted isPatternList layout choice.
     */
    private SharedPreferencesHelper settings;
    // tips
    private RelativeLayout tipsLayout;
    private CheckinTipsCtrl tipsController;
    // check in
    private RelativeLayout checkInLayout;
    private View patternListView;
    private View defaultView;
    private CheckinPresenter presenter;
    // person detail data
    private PersonDetail personDetail;
    private GetSerPubInfoResp authInfo;
    /**
     * Built in initStateButton, which binds it to checkInLayout, so initViews must run first.
     */
    private CheckinStateBtnCtrl stateBtnController;
    /**
     * Measured after layout in togglePatternList; while it is still 0 the float division in
     * updatePageScale gives infinity or NaN, the scale > 0 test fails and no page is changed.
     */
    private int pagerWidth;
    /**
     * Item the list should end with at its top; ScrollListener reads it to finish a pending
     * scroll.
     */
    private int targetPosition = 0;

    // screen animation
    private void updatePageScale() {
        // Posted so that it runs after the pager has laid out its pages and their getLeft values
        // are real.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (pageViews.containsKey(0)) {
                    View currentPage = pageViews.get(0);
                    // Distance in pixels of this page's centre from the pager's centre. For
                    // example, with pagerWidth 1000 and the centre 200 px to the right, this gives
                    // 200 * 0.1 / 1000 = 0.02, a scale of 0.98 and a shift of 10 dp * 0.02 back
                    // toward the centre.
                    float pageScale = currentPage.getLeft() - viewPager.getScrollX() + currentPage.getMeasuredWidth() / 2 - pagerWidth / 2;
                    pageScale = pageScale * 0.1f / pagerWidth;
                    float scale = 1.0f - Math.abs(pageScale);
                    if (scale > 0) {
                        currentPage.setScaleX(scale);
                        currentPage.setScaleY(scale);
                        currentPage.setTranslationX(-MediaUtils.dpToPx(activity, 10f) * pageScale);
                    }
                }
                // Same scaling for the second page; only pages 0 and 1 are adjusted.
                if (pageViews.containsKey(1)) {
                    View currentPage = pageViews.get(1);
                    float pageScale = currentPage.getLeft() - viewPager.getScrollX() + currentPage.getMeasuredWidth() / 2 - pagerWidth / 2;
                    pageScale = pageScale * 0.1f / pagerWidth;
                    float scale = 1.0f - Math.abs(pageScale);
                    if (scale > 0) {
                        currentPage.setScaleX(scale);
                        currentPage.setScaleY(scale);
                        currentPage.setTranslationX(-MediaUtils.dpToPx(activity, 10f) * pageScale);
                    }
                }
            }
        });
    }

    /**
     * Calls presenter.onVisible whether or not the extra is present, so the presenter must already
     * exist.
     */
    private void readAutoSignIntent() {
        if (getIntent() != null && getIntent().hasExtra("autosign")) {
            autoSign = getIntent().getBooleanExtra("autosign", false);
        }
        Logger.info("CheckInHomePageActivityVV", "签到数据 AutoSign:" + autoSign);
        presenter.onVisible(autoSign);
    }

    private void initStateButton() {
        CheckinStateBtnCtrl.Builder builder = new CheckinStateBtnCtrl.Builder(new CheckinStateBtnCtrl.DefaultBuilder(MelvenixApplication.getAppContext()));
        builder.setContext(this);
        stateBtnController = builder.build();
        stateBtnController.bindView(checkInLayout);
    }

    /**
     * The tips bar starts hidden; CheckinTipsCtrl shows it later when updateStatus asks.
     */
    private void initTips() {
        tipsLayout = findViewById(R.id.rl_checkin_tips);
        tipsLayout.setVisibility(View.GONE);
        tipsController = new CheckinTipsCtrl(tipsLayout, presenter);
    }

    /**
     * Steps run in a needed order: the record lists exist before the adapters, and
     * togglePatternList and bindListeners come last because they use the views, the adapters and
     * the settings set up above.
     */
    private void initViews() {
        initTips();
        checkInRecords = new ArrayList<>();
        settings = new SharedPreferencesHelper();
        new CheckinTracker("");
        isPatternList = settings.getBoolean("isPatternList", false);
        Date curDate = new Date();
        patternListView = activity.findViewById(R.id.ll_Pattern_list);
        defaultView = activity.findViewById(R.id.viewPager_default);// 默认提示
        // header 布局初始化
        ((TextView) activity.findViewById(R.id.tv_company)).setText(Me.get().getCurrentCompanyName());
        ((TextView) activity.findViewById(R.id.tv_week)).setText(DateFormatter.format(curDate, DateFormatter.dateFormat));
        ((TextView) activity.findViewById(R.id.tv_date)).setText(DateUtils.formatDate(curDate));

        // refresh
        pullToRefreshLayout = activity.findViewById(R.id.ptr_layout);
        // A pull asks the presenter to check the network and reload; the spinner stops when the
        // presenter calls refresh().
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.checkNetworkAndRefresh();
            }
        });
        // ListView
        recyclerView = activity.findViewById(R.id.rv);
        layoutManager = new ScollLinearLayoutManager(activity);
        layoutManager.setSpeedRatio(3f);
        recyclerView.setLayoutManager(layoutManager);
        checkInAdapter = new CheckInAdapter(checkInRecords, activity);
        recyclerView.setAdapter(checkInAdapter);
        // ViewPager：默认打卡记录
        viewPager = activity.findViewById(com.aldemex.vvsdk.R.id.viewPager);
        // A fresh list is given to the pager adapter here; both adapters are handed checkInRecords
        // again through setData in showRecords and showSignResult.
        checkInRecords = new ArrayList<>();
        pageViews = new HashMap<>();
        multiplePagerAdapter = new MultiplePagerAdapter(activity, checkInRecords, pageViews);
        viewPager.setAdapter(multiplePagerAdapter);
        // Keeps three pages on each side of the current one attached, so neighbouring cards stay
        // built for the scale and alpha effects.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new CustPagerTransformer(activity));
        viewPager.setPageMargin(MediaUtils.dpToPx(activity, 5f));

        checkInLayout = (RelativeLayout) activity.findViewById(R.id.rl_checkin);

        LinearLayout btnSet = activity.findViewById(R.id.btn_Set);
        // Clears the AppPrefs sign-right-button-new flag before opening
        // MobileCheckInManageActivity.
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AppPrefs.setSignRightBtnNew(false);
                MobileCheckInManageActivity.startWithTips(activity, false);
                SigninEventTracker.logWithContext(activity, "点击工作台-签到-设置");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        LinearLayout btnRecord = activity.findViewById(R.id.btn_Record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LightAppNavigator.openCheckinRecord(activity, null);
                SigninEventTracker.trackEvent("signin_new_myrecord");
                SigninEventTracker.logWithContext(activity, "点击工作台-签到-记录");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Flips the layout flag read just above once; see the isPatternList field.
        togglePatternList();
        bindListeners();
    }

    /**
     * Stores the target for ScrollListener and stops any fling, so the visible range the next
     * steps read is settled.
     */
    private void scrollToPosition(int position, boolean smooth) {
        targetPosition = position;
        recyclerView.stopScroll();
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            jumpToPosition(position);
        }
    }

    /**
     * Three cases: a target at or above the first visible item is scrolled to directly. A visible
     * target is moved up by its child's top. A target below the last visible item only comes onto
     * the screen, so pendingScroll lets onScrolled finish the move. For example, with items 3 to 8
     * visible, target 5 is child 2 and scrolls by that child's top.
     */
    private void jumpToPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // getChildAt takes an index counted from the first visible child, not the adapter
            // position.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Dims the pages keyed 0 to size-1 to half alpha, then shows the chosen page at full alpha.
     */
    private void highlightPage(int position) {
        for (int index = 0; index < pageViews.size(); index++) {
            if (pageViews.containsKey(index)) {
                pageViews.get(index).setAlpha(0.5f);
            }
        }
        if (pageViews.containsKey(position)) {
            pageViews.get(position).setAlpha(1f);
        }
    }

    private void bindListeners() {
        checkInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps inside the ClickThrottle window are dropped; otherwise the tap is logged
                // and passed to presenter.onStop().
                if (!ClickThrottle.isWithinThrottle()) {
                    Logger.info("CheckInHomePageActivityVV", "首页点击 签到rl_checkin");
                    presenter.onStop();
                    SigninEventTracker.logWithContext(CheckInHomePageActivityVV.this, "点击工作台-签到-点击签到");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.addOnScrollListener(new ScrollListener());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
                Logger.warn("viewPager", "state=" + state);
                // Replaces ViewPager's private mScroller through reflection to change the
                // animation length. After the slow 1500 ms slide from refreshRecords, the first
                // state change installs a 500 ms scroller for later swipes. If reflection fails,
                // the stack trace is printed and the current scroller stays.
                if (changeScroller) {
                    Logger.warn("viewPager", "changeScroller=" + changeScroller);
                    changeScroller = false;
                    try {
                        Class<?> viewpager = Class.forName("androidx.viewpager.widget.ViewPager");
                        Field scroller = viewpager.getDeclaredField("mScroller");
                        FixedSpeedScroller scroll = new FixedSpeedScroller(activity, new LinearOutSlowInInterpolator());
                        scroll.setDuration(500);
                        scroller.setAccessible(true);
                        scroller.set(viewPager, scroll);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Cross-fades the two pages in view. At offset 0.4 the current page's alpha is 1 -
                // 0.2 = 0.8 and the next page's is 0.5 + 0.2 = 0.7.
                Logger.warn("viewPager", "position=" + position);
                if (pageViews.containsKey(position)) {
                    pageViews.get(position).setAlpha(1f - positionOffset * 0.5f);
                }
                if (pageViews.containsKey(position + 1) && positionOffset > 0 && positionOffset <= 1) {
                    pageViews.get(position + 1).setAlpha(0.5f + positionOffset * 0.5f);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Syncs the list only while the pager layout is shown.
                if (!isPatternList) {
                    Logger.warn("viewPager", "onPageSelected   position=" + position);
                    // 选中对应的卡片
                    checkInAdapter.setSelectedPosition(position);
                    scrollToPosition(position, false);
                    checkInAdapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });

        // Passes touches on the wider container to the pager, so swipes beside the narrow cards
        // still page. When the adapter has no pages it returns false and the touch goes to other
        // views.
        activity.findViewById(R.id.viewPager_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() <= 0) {
                    return false;
                }
                return viewPager.dispatchTouchEvent(event);
            }
        });

        // Moving the pager here fires onPageSelected, which in pager layout also scrolls the list
        // to the tapped item.
        checkInAdapter.setOnItemClickListener(checkInAdapter.new OnItemClickListener() {
            @Override
            public void onItemClick(int position, CheckInItemVH holder) {
                // 设置选中项
                checkInAdapter.setSelectedPosition(position);
                // 恢复之前点击的Item至非点击状态
                if (checkInAdapter.getSelectedViewHolder() != null) {
                    checkInAdapter.getSelectedViewHolder().setTheme(false);
                }
                // 设置当前Item至点击状态
                holder.setTheme(true);
                checkInAdapter.setSelectedViewHolder(holder);
                viewPager.setCurrentItem(position);
                highlightPage(position);
            }
        });

        // The offline icon on a card and the button on a list row both pass the record id to
        // presenter.setWifiMac.
        multiplePagerAdapter.setOnOfflineIconClickListener(multiplePagerAdapter.new OnOfflineIconClickListener() {
            @Override
            public void onOfflineIconClick(final CheckinSignFinalData ms, final int position) {
                presenter.setWifiMac(ms.getRecordId());
            }
        });

        checkInAdapter.setOnButtonClickListener(new CheckInAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(final CheckinSignFinalData ms, int position) {
                presenter.setWifiMac(ms.getRecordId());
            }
        });
    }

    // 切换打卡记录模式
    private void togglePatternList() {
        // Showing the pager measures its width in a posted runnable, because the pager has only
        // just become visible and is not yet measured.
        if (isPatternList) {
            patternListView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            settings.putBoolean2("isPatternList", isPatternList);
            isPatternList = false;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerWidth = viewPager.getMeasuredWidth();
                }
            });
        } else {
            patternListView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            settings.putBoolean2("isPatternList", isPatternList);
            isPatternList = true;
        }
    }

    // 平滑滚动到指定位置
    private void smoothScrollToPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Inserts the new record at index 0 so the newest comes first, then refreshes without the
     * smooth list scroll; a null result changes nothing.
     */
    @Override
    public void showSignResult(CheckinSignFinalData data, int wifiState) {
        Logger.debug("CheckInHomePageActivityVV", "addCheckInRecord");
        if (data == null) {
            return;
        }
        checkInRecords.add(0, data);
        checkInAdapter.setData(checkInRecords);
        multiplePagerAdapter.setData(checkInRecords);
        refreshRecords(false);
    }

    @Override
    public void updateStatus(int intelligentWord, boolean show, boolean needCheckPermission) {
        Logger.debug("CheckInHomePageActivityVV", "updateCheckinToasts-> type = " + show + ",show =" + show + ",force =" + needCheckPermission);
        tipsController.updateTip(intelligentWord, show, needCheckPermission);
    }

    /**
     * When records exist, the first call only scales the pages. Later calls jump the pager to item
     * 1 with no animation, then slide it to item 0 with the 1500 ms scroller, so the newest card
     * slides in. In smooth mode the list jumps to item 1 and then smooth-scrolls to 0; otherwise
     * it jumps straight to 0. When there are no records, only the placeholder is shown.
     */
    public void refreshRecords(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        multiplePagerAdapter.notifyDataSetChanged();
        checkInAdapter.setSelectedPosition(0);
        checkInAdapter.notifyDataSetChanged();
        if (checkInRecords.size() > 0) {
            // 切换到数据
            if (!firstShow) {
                if (checkInRecords.size() >= 1) {
                    Logger.error("MobileCheckInActivity2", "MobileCheckIn 签到 !isOneShow&&mViewPagerData.size()>=1");
                    viewPager.setCurrentItem(1, false);
                }
            }
            defaultView.setVisibility(View.GONE);
            highlightPage(0);
            if (firstShow) {
                firstShow = false;
                updatePageScale();
            } else {
                try {
                    Class<?> viewpager = Class.forName("androidx.viewpager.widget.ViewPager");
                    Field scroller = viewpager.getDeclaredField("mScroller");
                    FixedSpeedScroller scroll = new FixedSpeedScroller(activity, new LinearOutSlowInInterpolator());
                    scroll.setDuration(1500);
                    scroller.setAccessible(true);
                    scroller.set(viewPager, scroll);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewPager.setCurrentItem(0, true);
                changeScroller = true;
            }
            if (smoothScroll) {
                scrollToPosition(1, false);
                scrollToPosition(0, true);
            } else {
                scrollToPosition(0, false);
            }
        } else {
            defaultView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showRecords(List<CheckinSignFinalData> recordList, List<PointBean> list, int wifiMacState, SparseBooleanArray array) {
        Logger.debug("CheckInHomePageActivityVV", "changeCheckInRecordList");
        if (recordList == null || recordList.size() <= 0) {
            return;
        }
        checkInRecords.clear();
        checkInRecords.addAll(recordList);
        checkInAdapter.setData(checkInRecords);
        multiplePagerAdapter.setData(checkInRecords);
        refreshRecords(false);
    }

    @Override
    public void showStateButton(CheckinStateBtnCtrl.Params params) {
        stateBtnController.applyParams(params);
    }

    /**
     * Delivered on the main thread. Only result code 100 triggers a reload, 3 s later, and only if
     * the presenter is still set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSignInFromIntelligent(SignResultEvent event) {
        if (event.resultCode == 100) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.checkNetworkAndRefresh();
                    }
                }
            }, 3000L);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_homepage);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnIcon(R.drawable.btn_checkin_switch);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        // The title bar's right button switches between the list and pager layouts and saves the
        // choice.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                togglePatternList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void refresh() {
        // The null check covers a call that arrives before initViews has found the refresh layout.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    /**
     * Finishes a scroll whose target was off screen. In smooth mode it waits until scrolling is
     * idle and then smooth-scrolls. In jump mode it acts on the first onScrolled call with a plain
     * scrollBy. Both clear pendingScroll first.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
                pendingScroll = false;
                // For example, with target 12 and item 7 now first visible, child 5 is scrolled to
                // the top; if the target is still not among the children, nothing more happens.
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll && !smoothScroll) {
                pendingScroll = false;
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the presenter, which handles the screens it started.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the presenter is built before readAutoSignIntent and initViews, which use
        // it. The state button is built after initViews, which finds checkInLayout. EventBus
        // registration here is paired with unregistration in onDestroy.
        NBSTraceEngine.startTracing(CheckInHomePageActivityVV.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_checkin_new);
        activity = this;
        // 设置 透明状态栏
        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setFullscreenMode(1);
        statusBarStyler.setStatusBarColor(Color.TRANSPARENT);
        statusBarStyler.setStatusBarDarkIcon(true);
        statusBarStyler.applyStatusBarStyle(this);
        presenter = new CheckinPresenter(this, this);
        initActionBar(this);
        readAutoSignIntent();
        initViews();
        initStateButton();
        CRemindReceiver.showSignNotification(this);
        presenter.onCreate();
        presenter.onStart();
        // Keeps personDetail and authInfo only when the returned authInfo has config set.
        AppDetailPresenter.openAppDetail(this, "900001", "1", new AppDetailPresenter.PersonDetailCallback() {
            @Override
            public void onPersonDetailLoaded(PersonDetail personDetail, GetSerPubInfoResp authInfo) {
                if (!authInfo.config) {
                    return;
                }
                CheckInHomePageActivityVV.this.personDetail = personDetail;
                CheckInHomePageActivityVV.this.authInfo = authInfo;
            }
        });
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before tearing down the presenter, then clears the stored
        // check-in location flag.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        AppPrefs.clearCheckinHasLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        Logger.debug("CheckInHomePageActivityVV", "onRequestPermissionsResult: " + requestCode);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckInHomePageActivityVV.class.getName());
        super.onResume();
        presenter.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckInHomePageActivityVV.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckInHomePageActivityVV.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckInHomePageActivityVV.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckInHomePageActivityVV.class.getName());
        super.onStop();
    }
}

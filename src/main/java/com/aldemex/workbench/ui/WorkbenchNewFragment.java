/*
 * Drives the workbench home screen: a pull-down header with time-of-day backgrounds and a wave
 * animation, a paged grid of common apps, a headline text block and a vertical list of cards. A
 * presenter created in onCreateView owns the data and calls back into the view methods (showCards,
 * showPortalApps, showCardCount and the rest), which post card refreshes onto the card list or
 * rebuild the app pages. The headline comes from a loader: the cached copy is shown first, then
 * the network result replaces it and is written back to the cache. Broadcast receivers, an
 * event-bus subscriber and pending flags set by the open* methods trigger reloads later, mostly in
 * onResume.
 */
package com.aldemex.workbench.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.ui.model.app.HeadCaseLoader;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.aldemex.checkin.ui.CheckInHomePageActivityVV;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.AddAppActivity1;
import com.aldemex.ui.activity.AppManagementActivity;
import com.aldemex.ui.view.EventRecyclerView;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;
import com.aldemex.ui.view.powerRecyclerView.MargSpaceItemDecoration;
import com.aldemex.workbench.bean.PortalCardBean;
import com.aldemex.workbench.bean.WorkbenchCardBean;
import com.aldemex.workbench.plug.ObservableScrollView;
import com.aldemex.workbench.request.WorkbenchView;
import com.galvonex.common.ui.statusbar.StatusBarUtils;
import com.galvonex.common.util.CommonUtils;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.adapter.AppListViewPager;
import com.galvonex.ui.view.MatrixImageView;
import com.galvonex.ui.view.WorkbenchHeader;

import app.util2.Logger;
import workbench.presenter.WorkbenchPresenter;
import workbench.presenter.WorkbenchPresenterImpl;
import app.erp.ErpBridge;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工作台fragment
 */
@NBSInstrumented
public class WorkbenchNewFragment extends KDBaseFragment implements WorkbenchView, PortalView {


    /**
     * Created in onCreateView and used by nearly every other method, including initViews for the
     * card adapter, so every view-side call assumes onCreateView has already run.
     */
    private WorkbenchPresenter workbenchPresenter;

    private EventRecyclerView cardRecyclerView;
    private FrameLayout mainContentLayout;
    private View networkFailedView;
    private ImageView appStoreButton;

    private RelativeLayout titleBarLayout;
    private ImageView titleBarBgImage;
    private MatrixImageView timeShapeBgImage2;
    private ImageView timeBgView;
    private RelativeLayout timeBgLayout2;
    private FrameLayout translationLayout;
    private View shareTextTouchView;
    private MatrixImageView timeShapeBgImage;
    private ObservableScrollView observableScrollView;
    private SmartRefreshLayout refreshLayout;
    private WorkbenchHeader workbenchHeader;
    private View maskView;
    private View maskView2;
    private ViewPager appViewPager;
    private LinearLayout indicatorLayout;
    private RelativeLayout shareTextLayout;
    private TextView shareText1;
    private TextView shareText2;
    private FrameLayout animationContainer;
    private LottieAnimationView waveAnimationView;

    /**
     * Pager adapter for the app grid. It receives pre-split pages from showPortalApps, one list of
     * apps per page.
     */
    private AppListViewPager appListAdapter;
    //每页展示的App个数, 默认是一行四个
    private float V = ((UserPrefs.hasTwoLineShowSetting() ? UserPrefs.isTwoLineShowEnabled() :
            TeamPrefs.isRemoteEnableTwoLine()) ? 2 : 1) * 4.0F;

    /**
     * Last headline bound to the screen, from the network or the cache. It stays null until one of
     * them yields a value, and isHeadCaseVisibleNow takes null as a reason to reload.
     */
    private HeadCaseBean headCase;

    /**
     * The pending flags below are set when a card opens another screen and are checked and cleared
     * in onResume, so only the card that was used gets reloaded on return.
     */
    private boolean cardZeroPending;
    private boolean invoicePending = false;
    private boolean customizePending = false;
    private boolean calendarPending;

    /**
     * Time-shape drawable last applied while no custom background image was set. It starts at -1
     * and is never updated when a remote image is shown, so in both of those cases it differs from
     * getTimeShapeDrawable and isHeadCaseVisibleNow asks for a reload.
     */
    private int bgResId = -1;

    /**
     * Performs the headline network request used by loadHeadCase.
     */
    private HeadCaseLoader appModel = new HeadCaseLoader();

    /**
     * Registered on the shared bus in onCreateView and unregistered in onDestroyView, so bus
     * events reach the fragment only while its view exists.
     */
    private WorkbenchNewFragment.WorkbenchEventSubscriber eventSubscriber = new WorkbenchNewFragment.WorkbenchEventSubscriber();

    /**
     * Main-looper handler used only to post delayed work. It processes no messages of its own.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private class WorkbenchEventSubscriber {

        @Subscribe
        public void onEvent(WorkBenchTwoLineEvent event) {
            // A change to the one-line or two-line setting recomputes the page size, resizes the
            // pager and reloads the app pages.
            updateAppLayout();
        }

        @Subscribe
        public void onEvent(ErpBridge evenet) {
            // Reloads the headline 666 ms after the event instead of right away. Running on the
            // main handler keeps the view updates on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHeadCase();
                }
            }, 666L);
        }
    }

    /**
     * One receiver serves both the system-wide registration (network actions) and the
     * local-broadcast registration (app-list actions), so it branches on the action.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Last known availability, captured when the fragment is constructed. It only filters
        // repeated net_state broadcasts.
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // The failure notice is updated for every action, before any branch, so it tracks
            // connectivity even for actions handled below.
            updateNetworkNotice(true);

            if ("com.dornemex.xt.net_state".equals(intent.getAction())) {
                boolean available = NetworkStateReceiver.isNetworkAvailable();
                // A net_state broadcast that reports the same availability as last time stops
                // here. A real change only updates the stored value, because the notice was
                // already refreshed above.
                if (available == networkAvailable) {
                    return;
                }
                networkAvailable = available;
            } else if ("force_refresh_app_list".equals(intent.getAction())
                    || "action_query_app_list".equals(intent.getAction())) {
                Logger.error("myBroadcastReceiver", "ACTION_QUERY_APP_REFRESH");
                //刷新应用列表
                workbenchPresenter.showAppChooser();
            }
        }
    };

    /**
     * Plain factory. The fragment takes no arguments, and all setup happens in the lifecycle
     * callbacks.
     */
    public static WorkbenchNewFragment newInstance() {
        return new WorkbenchNewFragment();
    }

    private View.OnClickListener appStoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Clicks that arrive after the fragment has left its activity are ignored, because
            // every branch below needs the activity.
            if (WorkbenchNewFragment.this.getActivity() == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (v.getId() == R.id.iv_app_store) {
                //应用中心
                if (UserPrefs.isPersonalSpace()) {
                    LightAppLauncher.openLightApp(WorkbenchNewFragment.this.getActivity(), "10801", null, null);
                } else if (TeamPrefs.isAppCenterType2()) {
                    Router.navigate(getActivity(), "cloudhub://lightApp/appCenter").setCallback(new RouteCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.setClass(WorkbenchNewFragment.this.getActivity(), AppManagementActivity.class);
                    // Request code 101 is shared with openAddAppActivity and openAppManagement.
                    // onActivityResult reloads the app chooser for it whatever the result code.
                    startActivityForResult(intent, 101);
                }

                String trackEventTag = "";
                // App types 1 to 3 each map to one tracking tag. Any other type leaves the tag
                // empty, and then no tag event is sent, although the context log below is still
                // written.
                switch (app.store.AppConfig.getInstance().getAppType()) {
                    case 1:
                        trackEventTag = "boss_app";
                        break;
                    case 2:
                        trackEventTag = "manager_app";
                        break;
                    case 3:
                        trackEventTag = "staff_app";
                        break;
                }

                if (!TextUtils.isEmpty(trackEventTag))
                    SigninEventTracker.trackEvent(trackEventTag);

                SigninEventTracker.logWithContext(activity, "点击工作台-应用管理");
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Keeps the time backgrounds and headline text aligned with the pull-down header by moving
     * them up by the current offset.
     */
    private WorkbenchHeader.HeaderListener headerListener = new WorkbenchHeader.HeaderListener() {
        @Override
        public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
            timeShapeBgImage.setTranslationY(-offset);
            timeBgView.setTranslationY(-offset);
            shareTextLayout.setTranslationY(-offset);
            // Refresh and load-more are switched back on only once the header has fully sprung
            // back to offset 0, undoing the disabling done by the scroll listener.
            if (offset == 0) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }
        }

        @Override
        public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {
            timeShapeBgImage.setTranslationY(-offset);
            timeBgView.setTranslationY(-offset);
            shareTextLayout.setTranslationY(-offset);

        }
    };

    /**
     * Posting to the card list delays the update until the pending layout pass has run. The detach
     * and finishing checks drop the update if the screen went away in between.
     */
    private void scheduleRefresh(final int cardType) {
        cardRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && !MessageTextUtils.isActivityFinishing(activity)) {
                    workbenchPresenter.updateCard(cardType);
                }
            }
        });
    }

    private void scheduleFullRefresh() {
        cardRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && !MessageTextUtils.isActivityFinishing(activity)) {
                    // Card type -1 is passed to the presenter as the all-cards update, compared
                    // with the single type given to scheduleRefresh.
                    workbenchPresenter.updateCard(-1);
                }
            }
        });
    }

    /**
     * The cached title is shown as a toast only when the presenter already holds a cache.
     */
    private void showTitleToast() {
        if (workbenchPresenter.getCache() != null) {
            TextFormatUtil.showToast(workbenchPresenter.getCache().getTitle());
        }
    }

    /**
     * 给头条中的关键字加下划线
     */
    private void setHighlightText(TextView tv, String title, String key) {
        // Underlines only the first occurrence of the key. For example, the title "Good morning"
        // with key "morning" gives begin 5, so the span covers 5 to 12. When the key is absent the
        // plain title is set.
        int begin = title.indexOf(key);
        if (begin != -1) {
            SpannableString spanTitle = new SpannableString(title);
            spanTitle.setSpan(new UnderlineSpan(), begin, begin + key.length(), 0);
            tv.setText(spanTitle);
        } else {
            tv.setText(title);
        }
    }

    /**
     * 切换一行/两行的设置后更新轻应用视图
     */
    private void updateAppLayout() {
        // Recomputes the apps-per-page count with the same rule as the field initializer, written
        // with the opposite condition: the user setting wins when present, otherwise the team
        // setting. One line gives 4 apps per page and two lines give 8.
        V = ((UserPrefs.hasTwoLineShowSetting() ? !UserPrefs.isTwoLineShowEnabled() : !TeamPrefs.isRemoteEnableTwoLine()) ? 1 : 2) * 4.0F;
        // The pager height must change before the new pages arrive, or a two-line page would be
        // cut to the one-line height.
        adjustViewPagerHeights();
        workbenchPresenter.showAppChooser();
    }

    private String getTimeAnimationFile() {
        // Picks the wave animation by the current local hour in four bands. For example, hour 13
        // falls in the 10 to 14 band, and hours 18 to 23 and 0 to 5 both land in the final else
        // band.
        Date timeNow = new Date();
        int hour = timeNow.getHours();
        String animationFile;
        if (hour >= 6 && hour < 10) {
            animationFile = "workbench_time_6_10.json";
        } else if (hour >= 10 && hour < 14) {
            animationFile = "workbench_time_10_14.json";
        } else if (hour >= 14 && hour < 18) {
            animationFile = "workbench_time_14_18.json";
        } else {
            animationFile = "workbench_time_18_6.json";
        }
        return animationFile;
    }

    private void refreshNetworkState() {
        // Runs the same notice check as the receiver. The argument does not change the result.
        updateNetworkNotice(false);
    }

    /**
     * Returns the app id of the first card whose type matches, or an empty string when no card has
     * that type. onResume passes that string on unchanged.
     */
    private String getAppIdByCardType(int cardType) {
        List<WorkbenchCardBean> cards = workbenchPresenter.getCards();
        for (WorkbenchCardBean card : cards) {
            if (card.getCardType() == cardType) {
                return card.getAppId();
            }
        }

        return "";
    }

    /**
     * Asks the presenter, in this order, to refresh the card list, fetch card details with an
     * empty argument and update the title.
     */
    private void resetPresenter() {
        workbenchPresenter.refreshCards();
        workbenchPresenter.fetchCardInfo("");
        workbenchPresenter.updateTitle();
    }

    private void updateNetworkNotice(boolean showSetResId) {
        // Visibility changes only when the notice is in the wrong state, so repeated broadcasts do
        // not rewrite the text or re-set the view.
        Boolean success = NetworkStateReceiver.isNetworkAvailable();
        if (success) {
            if (networkFailedView != null && networkFailedView.getVisibility() != View.GONE) {
                networkFailedView.setVisibility(View.GONE);
            }
        } else {
            if (networkFailedView != null && networkFailedView.getVisibility() != View.VISIBLE) {
                TextView tv = (TextView) networkFailedView.findViewById(R.id.failed_notice_board);
                tv.setText(getResources().getString(R.string.network_not_use));
                networkFailedView.setVisibility(View.VISIBLE);
            }
        }
    }

    @DrawableRes
    private int getTimeBackgroundColor() {
        Date timeNow = new Date();
        int hour = timeNow.getHours();
        int pic;
        // Hour bands are 4 to 12, 12 to 20, and 20 to 4 through midnight. For example, hour 2
        // falls to the else branch and gets the 20-4 drawable.
        if (hour >= 4 && hour < 12) {
            pic = R.color.transparent;
        } else if (hour >= 12 && hour < 20) {
            pic = R.drawable.bg_time_12_20;
        } else {
            pic = R.drawable.bg_time_20_4;
        }
        return pic;
    }

    @DrawableRes
    private int getTimeShapeDrawable() {
        Date timeNow = new Date();
        int hour = timeNow.getHours();
        int pic;
        if (hour >= 4 && hour < 12) {
            pic = R.drawable.bg_time_shape_4_12;
        } else if (hour >= 12 && hour < 20) {
            pic = R.drawable.bg_time_shape_12_20;
        } else {
            pic = R.drawable.bg_time_shape_20_4;
        }
        return pic;
    }

    private void adjustTitleBarHeight(View root) {
        // Without an activity the status bar height cannot be read, so the title bar keeps its
        // layout height.
        if (getActivity() == null) {
            return;
        }
        try {
            int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
            int navBarHeight = CommonUtils.getNavBarHeight();
            // The title bar is sized to cover the status bar plus the navigation bar height,
            // because initViews lays content out underneath the status bar. Any failure while
            // measuring leaves the old size in place.
            int h = statusBarHeight + navBarHeight;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            titleBarLayout.setLayoutParams(lp);
            titleBarLayout.invalidate();
        } catch (Exception e) {
        }
    }

    private void adjustViewPagerHeights() {
        // The line-count setting is resolved the same way as for the apps-per-page count, so the
        // pager height always matches the page size.
        boolean isTwo = (UserPrefs.hasTwoLineShowSetting() ?
                UserPrefs.isTwoLineShowEnabled() :
                TeamPrefs.isRemoteEnableTwoLine());
        Integer dp = 0;
        Integer dp2 = 0;
        // In both modes the mask is 34 dp shorter than the pager: 126 against 160 for two lines
        // and 46 against 80 for one line.
        if (isTwo) {
            dp = 126;
            dp2 = 160;
        } else {
            dp = 46;
            dp2 = 80;
        }
        // 修改遮罩高度dp
        ViewGroup.LayoutParams lp = maskView2.getLayoutParams();
        lp.height = DensityUtils.dpToPx(MelvenixApplication.getAppContext(), dp);
        maskView2.setLayoutParams(lp);

        // 修改app列表高度
        ViewGroup.LayoutParams lp1 = appViewPager.getLayoutParams();
        lp1.height = DensityUtils.dpToPx(MelvenixApplication.getAppContext(), dp2);
        appViewPager.setLayoutParams(lp1);
    }

    private void setupListeners() {
        // The translation layout's height is only known after the first layout pass, so it is read
        // once in a global-layout callback that removes itself. The scroll listener that depends
        // on that height is attached only then.
        translationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private int translationHeight;

            @Override
            public void onGlobalLayout() {
                translationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                translationHeight = translationLayout.getHeight();
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // Pull-to-refresh and load-more work only while the scroll view is at the
                        // top. Any downward scroll disables both.
                        if (y > 0) {
                            refreshLayout.setEnableRefresh(false);
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableRefresh(true);
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // The title bar background stays hidden at the top, fades in while the
                        // scroll is within the translation height, and is fully shown past it. The
                        // wave animation is stopped as soon as the content moves within that
                        // range.
                        if (y <= 0) {
                            titleBarBgImage.setAlpha(0);
                        } else if (y > 0 && y <= translationHeight) {
                            if (waveAnimationView.isAnimating()) {
                                waveAnimationView.cancelAnimation();
                                waveAnimationView.clearAnimation();
                            }
                            float o = (float) y / translationHeight * 255;
                            titleBarBgImage.setAlpha(o);
                        } else {
                            titleBarBgImage.setAlpha(1f);
                        }
                    }
                });
            }
        });

        // A pull does not reload data. It ends the refresh at once and replays the time-of-day
        // wave animation.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(0, true);
                playWaveAnimation();
            }
        });
        appViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                //设置指示器的小点
                setIndicatorSelected(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initViews(View root) {
        //让内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null) {
            int vis = getActivity().getWindow().getDecorView()
                    .getSystemUiVisibility();
            getActivity().getWindow().getDecorView().setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // All view lookups below assume the inflated layout has these ids. A missing one causes a
        // cast failure or a null reference in later setup calls.
        root.findViewById(R.id.tv_workbench_title).setVisibility(View.VISIBLE);

        cardRecyclerView = (EventRecyclerView) root.findViewById(R.id.recycler_card_workbench);
        mainContentLayout = (FrameLayout) root.findViewById(R.id.fl_main_content);
        appStoreButton = (ImageView) root.findViewById(R.id.iv_app_store);
        observableScrollView = (ObservableScrollView) root.findViewById(R.id.sl_observable);
        titleBarBgImage = (ImageView) root.findViewById(R.id.iv_title_bar_bg);
        titleBarLayout = (RelativeLayout) root.findViewById(R.id.rl_title_bar);
        timeShapeBgImage2 = (MatrixImageView) root.findViewById(R.id.rl_time_shape_bg2);
        timeBgView = (ImageView) root.findViewById(R.id.rl_time_bg);
        timeBgLayout2 = (RelativeLayout) root.findViewById(R.id.rl_time_bg2);
        translationLayout = (FrameLayout) root.findViewById(R.id.fl_translation);
        shareTextTouchView = root.findViewById(R.id.v_share_text_touch);
        timeShapeBgImage = (MatrixImageView) root.findViewById(R.id.rl_time_shape_bg);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.srl_refresh);
        workbenchHeader = (WorkbenchHeader) root.findViewById(R.id.ch_header);
        maskView = root.findViewById(R.id.v_mask);
        maskView2 = root.findViewById(R.id.v_mask2);
        appViewPager = (ViewPager) root.findViewById(R.id.vp_app_list);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_view_pager_indicator);
        shareTextLayout = (RelativeLayout) root.findViewById(R.id.rl_share_text);
        shareText1 = (TextView) root.findViewById(R.id.tv_share_text1);
        shareText2 = (TextView) root.findViewById(R.id.tv_share_text2);
        animationContainer = (FrameLayout) root.findViewById(R.id.fl_animation_view);
        waveAnimationView = (LottieAnimationView) root.findViewById(R.id.lav_wave);

        appStoreButton.setOnClickListener(appStoreClickListener);
        workbenchHeader.setHeardListener(headerListener);

        // Starts with no dots. showPortalApps adds them once the page count is known, so selecting
        // page 0 here changes nothing yet.
        setupIndicators(0);
        setIndicatorSelected(0);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Header height 0 and no over-scroll drag mean a pull only drives the custom header
        // through headerListener.
        refreshLayout.setHeaderHeight(0);
        refreshLayout.setEnableOverScrollDrag(false);
        appListAdapter = new AppListViewPager(getActivity());
        appViewPager.setAdapter(appListAdapter);
        // Runs after the adapter is set so the pager starts at the height that matches the line
        // setting.
        adjustViewPagerHeights();

        if (Build.VERSION.SDK_INT < 23) {
            // Pulls the main content up by the status bar height on versions that cannot use the
            // fullscreen-layout flag.
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mainContentLayout.getLayoutParams();
            int statusBarHight = StatusBarUtils.getStatusBarHeight(getContext());
            params.setMargins(0, -statusBarHight, 0, 0);
        }

        // Initial backgrounds come from the clock. Any headline with its own image replaces them
        // later in loadHeadCase or loadCachedHeadCase.
        int timeShapePic = getTimeShapeDrawable();
        timeShapeBgImage.setImageResource(timeShapePic);
        timeShapeBgImage2.setImageResource(timeShapePic);
        //设置背景颜色
        int bgPic = getTimeBackgroundColor();
        timeBgView.setBackgroundResource(bgPic);
        timeBgView.setBackgroundResource(bgPic);

        // The headline text starts empty until bindHeadCaseText fills it.
        shareText1.setText("");
        shareText2.setText("");

        // 根据启动参数决定是否播放入场动画
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {

            Animation btnAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);
            Animation textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);
            Animation appListAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
            Animation maskAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            Animation maskAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);

            appStoreButton.startAnimation(btnAnimation);
            maskView.startAnimation(maskAnim1);
            maskView2.startAnimation(maskAnim2);
            shareTextLayout.startAnimation(textAnimation);
            appViewPager.startAnimation(appListAnimation);

            // The page indicator is hidden while the app list animates in and shown when it ends,
            // so the dots do not appear before the pages.
            appListAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    indicatorLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        playWaveAnimation();
        // Asks for 7 extra pixels of layout space and prefetches 7 items, so cards just off screen
        // are laid out ahead of scrolling.
        RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(activity) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 7;
            }
        };

        layoutManager.setInitialPrefetchItemCount(7);
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        cardRecyclerView.setLayoutManager(layoutManager);
        // The adapter belongs to the presenter, which therefore has to be created before initViews
        // runs.
        cardRecyclerView.setAdapter(workbenchPresenter.getAdapter());
        cardRecyclerView.addItemDecoration(new MargSpaceItemDecoration(0, MediaUtils.dpToPx(activity, 39)));
        // Nested scrolling is off because the list sits inside the observable scroll view, which
        // does the scrolling and reports offsets to the title-bar fade.
        cardRecyclerView.setNestedScrollingEnabled(false);

        cardRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves every touch to the list's normal handling.
                return false;
            }
        });
    }

    /**
     * 设置轻应用显示的指示器
     *
     * @param count 页数
     */
    private void setupIndicators(int count) {
        // Rebuilds the dot row from scratch for the given page count. A count of 0 just clears it.
        // Dots are square at the normal drawable's intrinsic width with 1.5 dp side margins. They
        // carry no image until setIndicatorSelected assigns one.
        if (getActivity() == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        Drawable normalIndicator = getActivity().getResources().getDrawable(R.drawable.icon_common_app_indicator_normal);
        int dotWidth = normalIndicator.getIntrinsicWidth();
        ImageView[] indicators = new ImageView[count];
        for (int i = 0; i < count; i++) {
            indicators[i] = new ImageView(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(dotWidth, dotWidth);
            ll.setMargins(DensityUtils.dpToPx(getContext(), 1.5f), 0, DensityUtils.dpToPx(getContext(), 1.5f), 0);
            indicators[i].setLayoutParams(ll);
            indicatorLayout.addView(indicators[i]);
        }
    }

    /**
     * 判断是否需要重新加载头条，当前时间处于头条设置的时间段内时不需要
     */
    private boolean isHeadCaseVisibleNow(HeadCaseBean headCase) {
        // Returns true when the headline should be reloaded. A null headline, missing content, or
        // a blank start or end time always gives true.
        if (headCase != null && headCase.content != null
                && !TextUtils.isEmpty(headCase.content.startTime)
                && !TextUtils.isEmpty(headCase.content.endTime)) {

            // If the time-of-day period has changed since the background was applied (or a remote
            // image or no background was recorded), the headline is reloaded whatever its time
            // window.
            if (bgResId != getTimeShapeDrawable()) {
                return true;
            }

            // Only hours are compared and minutes are ignored. With start "2200" and end "0600",
            // end is not after start, so the window wraps midnight. Hour 23 or 5 gives false (no
            // reload) and hour 12 gives true. A time that fails to parse also ends with true.
            SimpleDateFormat simpleFormat = new SimpleDateFormat("HHmm");
            try {
                Date start = simpleFormat.parse(headCase.content.startTime);
                Date end = simpleFormat.parse(headCase.content.endTime);

                int startHour = start.getHours();
                int endHour = end.getHours();
                int timeNowhour = new Date().getHours();
                if (endHour > startHour) {
                    if (timeNowhour >= startHour && timeNowhour < endHour) {
                        return false;
                    }
                } else {
                    if (timeNowhour >= startHour || timeNowhour < endHour) {
                        return false;
                    }
                }
            } catch (ParseException e) {
            }

        }
        return true;
    }

    private void playWaveAnimation() {
        // Stops any running wave before switching files, so the animation always restarts from the
        // start for the current hour.
        if (waveAnimationView.isAnimating()) {
            waveAnimationView.cancelAnimation();
        }
        waveAnimationView.setVisibility(View.VISIBLE);
        waveAnimationView.setImageAssetsFolder("images/");
        waveAnimationView.setAnimation(getTimeAnimationFile());
        waveAnimationView.setRenderMode(RenderMode.HARDWARE);
        // A repeat count of 1 plays the animation twice before the end callback hides the view.
        waveAnimationView.setRepeatCount(1);
        waveAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        waveAnimationView.playAnimation();
    }

    private void loadHeadCase() {
        // The network result replaces the cached one. A null result or an error falls back to the
        // cache, so the screen always ends up with either a headline or the clock-based default
        // background.
        appModel.loadHeadCase(new HeadCaseLoader.HeadCaseCallback<HeadCaseBean>() {

            @Override
            public void onSuccess(HeadCaseBean data) {
                // The callback may arrive after the fragment has left its activity. The view
                // updates below need one.
                if (getActivity() == null) {
                    return;
                }
                if (data != null) {

                    // The server's line count applies only when the user has never chosen one and
                    // the server sends a positive value. For example, a team stored as one line
                    // and a server appLine of 2 switches the team setting to two lines and
                    // relayouts the app grid.
                    if (!UserPrefs.hasTwoLineShowSetting() && data.appLine > 0) {
                        int lineCount = TeamPrefs.isRemoteEnableTwoLine() ? 2 : 1;
                        if (lineCount != data.appLine) {
                            TeamPrefs.setRemoteEnableTwoLine(data.appLine == 2 ? true : false);
                            updateAppLayout();
                        }
                    }
                    // Without a background image the clock-based drawables are used and recorded
                    // in bgResId. With one, the image goes into both shape views and the plain
                    // backgrounds become transparent.
                    if (TextUtils.isEmpty(data.bgImg)) {
                        bgResId = getTimeShapeDrawable();
                        timeShapeBgImage.setImageResource(bgResId);
                        timeShapeBgImage2.setImageResource(bgResId);
                        int bgPic = getTimeBackgroundColor();
                        timeBgView.setBackgroundResource(bgPic);
                        timeBgLayout2.setBackgroundResource(bgPic);

                    } else {
                        Glide.with(getContext()).load(data.bgImg)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        timeShapeBgImage2.setImageDrawable(resource);
                                        timeShapeBgImage.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });

                        timeBgView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                        timeBgLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

                    }
                    // The headline is kept before binding so bindHeadCaseText and
                    // isHeadCaseVisibleNow see the new value. It is then serialized with a
                    // nulls-keeping Gson into team prefs, which loadCachedHeadCase reads back.
                    headCase = data;
                    bindHeadCaseText();
                    Gson gson = GsonHolder.getSerializeNullsGson();
                    // For any non-null gson this goes through the instrumentation wrapper, which
                    // still returns the JSON string that is stored.
                    TeamPrefs.setWorkBenchHeadCase(!(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data));
                } else {
                    loadCachedHeadCase();
                }
            }

            @Override
            public void onError(String message, NetworkException exception) {
                if (getActivity() != null) {
                    loadCachedHeadCase();
                }
            }
        });
    }

    private void loadCachedHeadCase() {
        // Restores the headline saved by loadHeadCase. Malformed JSON resets the stored value to
        // an empty object and leaves headCase unchanged.
        String cachedHeadCase = TeamPrefs.getWorkBenchHeadCase();
        try {
            Gson gson = GsonHolder.getSerializeNullsGson();
            headCase = (HeadCaseBean) (!(gson instanceof Gson) ? gson.fromJson(cachedHeadCase, HeadCaseBean.class) : NBSGsonInstrumentation.fromJson(gson, cachedHeadCase, HeadCaseBean.class));
        } catch (JsonSyntaxException e) {
            TeamPrefs.setWorkBenchHeadCase("{}");
        }
        // The background rules match loadHeadCase. When no headline exists at all, only the
        // clock-based drawables are applied and the text is left as it was.
        if (headCase != null) {
            if (TextUtils.isEmpty(headCase.bgImg)) { //没有背景图时使用默认背景
                bgResId = getTimeShapeDrawable();
                timeShapeBgImage.setImageResource(bgResId);
                timeShapeBgImage2.setImageResource(bgResId);
                int bgPic = getTimeBackgroundColor();
                timeBgView.setBackgroundResource(bgPic);
                timeBgLayout2.setBackgroundResource(bgPic);
            } else { //否则加载后台设置的背景图
                Glide.with(getContext()).load(headCase.bgImg)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                timeShapeBgImage2.setImageDrawable(resource);
                                timeShapeBgImage.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

                timeBgView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                timeBgLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            }
            bindHeadCaseText();
        } else {
            int picIndex = getTimeShapeDrawable();
            int colorIndex = getTimeBackgroundColor();
            timeShapeBgImage.setImageResource(picIndex);
            timeShapeBgImage2.setImageResource(picIndex);
            timeBgView.setBackgroundResource(colorIndex);
            timeBgLayout2.setBackgroundResource(colorIndex);
        }
    }

    /**
     * The cache is shown first so the screen has content at once. The network result then replaces
     * it when it arrives.
     */
    private void refreshHeadCase() {
        loadCachedHeadCase();
        loadHeadCase();
    }

    private void bindHeadCaseText() {
        // Each bind also replays the wave animation. Text is only touched when the headline has
        // content, and headCase must already be non-null.
        playWaveAnimation();
        if (headCase.content != null) {
            String userName = Me.get().name;
            // A Chinese name is shortened before it is inserted into the text: three or more
            // characters keep the last two, two characters keep the last one, and a single
            // character is kept as is.
            if (!TextUtils.isEmpty(userName) && StringUtils2.isChineseName(userName)) {
                if (userName.length() >= 3) {
                    userName = userName.substring(userName.length() - 2, userName.length());
                } else if (userName.length() >= 2) {
                    userName = userName.substring(userName.length() - 1, userName.length());
                }
            }
            if (!TextUtils.isEmpty(headCase.content.content)) {
                String newContent = headCase.content.content;
                // Only one placeholder form is replaced: upper-case XX when present, otherwise
                // lower-case xx.
                if (newContent.contains("XX")) {
                    newContent = newContent.replace("XX", userName);
                } else if (newContent.contains("xx")) {
                    newContent = newContent.replace("xx", userName);
                }
                // Multi-line text is split on newlines. The first line goes to the first text view
                // and the second, if any, to the second. Further lines are not shown.
                if (newContent.contains("\n")) {
                    shareText1.setGravity(Gravity.NO_GRAVITY);
                    String[] splitText = newContent.split("\n");
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        setHighlightText(shareText1, splitText[0], headCase.highlightKey);
                        if (splitText.length > 1) {
                            setHighlightText(shareText2, splitText[1], headCase.highlightKey);
                        }
                    } else {
                        shareText1.setText(splitText[0]);
                        if (splitText.length > 1) {
                            shareText2.setText(splitText[1]);
                        }
                    }

                } else {
                    // Single-line text is centred vertically in the first view and the second view
                    // is cleared, so a previous second line does not remain.
                    shareText1.setGravity(Gravity.CENTER_VERTICAL);
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        setHighlightText(shareText1, newContent, headCase.highlightKey);
                    } else {
                        shareText1.setText(newContent);
                    }
                    shareText2.setText("");
                }

            } else {
                // Empty content clears both lines.
                shareText1.setText("");
                shareText2.setText("");
            }
        }
    }

    public void setIndicatorSelected(int pagerIdx) {
        // Gives the active image only to the dot at pagerIdx and the normal image to all others.
        // An index outside the dot count leaves every dot normal.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == pagerIdx) {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
                iv.setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
                iv.setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown by reloading the app chooser, which ends in showPortalApps.
        workbenchPresenter.showAppChooser();
    }

    public void openAddAppActivity() {
        Intent intent = new Intent();
        // The extra tells the add-app screen it was opened from the workbench. Its result returns
        // through request code 101.
        intent.putExtra("fromWorkbench", true);
        intent.setClass(activity, AddAppActivity1.class);
        startActivityForResult(intent, 101);
    }

    public void openCalendarAdd(String appId) {
        StringBuffer sb = new StringBuffer();
        // Builds the new-event page address from a host chosen by the custom-environment flag,
        // then opens it as a menu page titled for the schedule.
        sb.append("http://").append(AppConfig.isCustomEnvironment() ? "portal-uat.example" : "portal.example")
                .append("/km/calendar/km_calendar_main/kmCalendarMain.do?method=addEvent&moduleName=&appid=10189");
        LightAppNavigator.openMenuUrl(getActivity(),appId, "日程", sb.toString());
        // Marks the schedule card for reload when the fragment resumes.
        calendarPending = true;
        SigninEventTracker.logWithContext(activity, "点击工作台-点击卡片日程-新建日程");

    }

    public void openAppManagement() {
        Intent intent = new Intent();
        intent.setClass(activity, AppManagementActivity.class);
        startActivityForResult(intent, 101);
    }

    public void openCheckIn() {
        Intent intent = new Intent(getActivity(), CheckInHomePageActivityVV.class);
        // Opens the check-in screen with the auto-sign extra set to true.
        intent.putExtra("autosign", true);
        activity.startActivity(intent);
        SigninEventTracker.logWithContext(activity, "点击工作台-点击卡片一键签到");
    }

    public void openDailyChoice(String title, String url, String appId, String categoryId) {
        LightAppNavigator.openMenuUrl(getActivity(), title, url, appId);
        SigninEventTracker.logWithContext(activity, "点击工作台-点击卡片每日精选");
    }

    public void openVatInvoice(String url) {
        // The invoice card is reloaded in onResume after the invoice page is closed.
        invoicePending = true;
        LightAppNavigator.openMenuUrl(getActivity(), url, "增值税发票", "");
        SigninEventTracker.logWithContext(activity, "点击工作台-点击卡片增值税发票");
    }

    public void openLightAppWithUrl(String url, String appId) {
        LightAppLauncher.openSubApp(activity, url, "", appId);
        // Card type 0 is reloaded in onResume after the sub-app returns.
        cardZeroPending = true;
    }

    public void openLightAppHome() {
        LightAppNavigator.openCheckinRecord(activity, null);
    }

    public void openCalendarEvent(String url) {
        LightAppNavigator.openMenuUrl(getActivity(), url, "日程", "");
        calendarPending = true;
        SigninEventTracker.logWithContext(activity, "点击工作台-点击卡片日程");

    }


    public void openLightAppCard(String url, String appId, String microAppId) {
        LightAppNavigator.openMenuUrl(getActivity(), microAppId, url, appId);
        // Opening any light-app card sets the same pending flag as the schedule card, so onResume
        // reloads schedules for card type 3.
        calendarPending = true;
    }

    public void openCustomSetting() {
        // After the settings page closes, onResume refreshes the whole card list.
        customizePending = true;
        MessageTextUtils.openUrl(getActivity(), "https://office-test.example/cloud-office/index.html#/setting");
        SigninEventTracker.logWithContext(activity, "点击工作台-点击自定义");
    }

    /**
     * 展示卡片信息
     *
     * @param cards 卡片信息
     */
    @Override
    public void showCards(List<WorkbenchCardBean> cards) {

        // A null list is ignored. Any non-null list, including an empty one, posts a full card
        // update.
        if (cards != null) {
            scheduleFullRefresh();
        }
    }

    /**
     * 展示banner信息
     *
     * @param cardBean banner信息
     */
    @Override
    public void showBanner(PortalCardBean cardBean) {
        // Banners are refreshed as card type -2 through the same posted update path.
        scheduleRefresh(-2);
    }


    /**
     * 展示广告信息
     *
     * @param ads 广告信息
     */
    @Override
    public void showAds(List<CommonAd> ads) {

    }


    @Override
    public void setTitle(String title) {
        // The title is only shown through the toast helper. The posted runnable has an empty body.
        if (!TextFormatUtil.showToast(title)) {
            cardRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void showPortalApps(List<PortalModel> mPortalModelList) {
        List<CommonAppBean> mCommonAppBeanList = null;
        // At most the first 8 apps are copied into beans, field by field.
        if (mPortalModelList != null && mPortalModelList.size() > 0) {
            mCommonAppBeanList = new ArrayList<>();
            if (mPortalModelList.size() <= 8) {
                for (int i = 0; i < mPortalModelList.size(); i++) {
                    CommonAppBean mCommonAppBean = new CommonAppBean();
                    mCommonAppBean.appId = mPortalModelList.get(i).getAppId();
                    mCommonAppBean.appName = mPortalModelList.get(i).getAppName();
                    mCommonAppBean.appType = mPortalModelList.get(i).getAppType();
                    mCommonAppBean.appUrl = mPortalModelList.get(i).getWebURL();
                    mCommonAppBean.logoUrl = mPortalModelList.get(i).getAppLogo();
                    mCommonAppBean.pid = mPortalModelList.get(i).getPid();
                    mCommonAppBean.appDldURL = mPortalModelList.get(i).getAppDldURL();
                    mCommonAppBeanList.add(mCommonAppBean);
                }
            } else {
                for (int h = 0; h < 8; h++) {
                    CommonAppBean mCommonAppBean = new CommonAppBean();
                    mCommonAppBean.appId = mPortalModelList.get(h).getAppId();
                    mCommonAppBean.appName = mPortalModelList.get(h).getAppName();
                    mCommonAppBean.appType = mPortalModelList.get(h).getAppType();
                    mCommonAppBean.appUrl = mPortalModelList.get(h).getWebURL();
                    mCommonAppBean.logoUrl = mPortalModelList.get(h).getAppLogo();
                    mCommonAppBean.pid = mPortalModelList.get(h).getPid();
                    mCommonAppBean.appDldURL = mPortalModelList.get(h).getAppDldURL();
                    mCommonAppBeanList.add(mCommonAppBean);
                }
            }

            List<List<CommonAppBean>> pages = new ArrayList<>();
            // 按每页V个应用分页，最多4页
            for (int i = 0; i < Math.min(Math.ceil(mCommonAppBeanList.size() / V), 4); i++) {
                if ((i + 1) * V <= mCommonAppBeanList.size()) {
                    pages.add(mCommonAppBeanList.subList((int) (i * V), (int) ((i + 1) * V)));
                } else {
                    pages.add(mCommonAppBeanList.subList((int) (i * V), mCommonAppBeanList.size()));
                }
            }
            // Dots are shown only for two or more pages. A single page clears them.
            if (pages.size() > 1) {
                setupIndicators(pages.size());
                setIndicatorSelected(0);
            } else {
                setupIndicators(0);

            }
            appListAdapter.setPages(pages);
            appListAdapter.notifyDataSetChanged();
        } else {
            // With no apps a single empty page is set, so the pager still has one page and no
            // dots.
            setupIndicators(0);
            setIndicatorSelected(0);
            List<List<CommonAppBean>> pages = new ArrayList<>();
            pages.add(new ArrayList<CommonAppBean>());
            appListAdapter.setPages(pages);
            appListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示卡片数据
     *
     * @param cardBean 卡片信息
     */
    @Override
    public void showCardCount(int cardBean) {
        // Despite the parameter name the value is a card type, passed on to scheduleRefresh.
        scheduleRefresh(cardBean);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing calls wrap the super calls in onCreate and in the lifecycle methods below.
        NBSTraceEngine.startTracingInFragment(WorkbenchNewFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(WorkbenchNewFragment.class.getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("WorkbenchNewFragment", "requestCode-----" + requestCode + "resultCode----" + resultCode);
        // Request code 101 comes from every app-management and add-app launch. The app list is
        // reloaded whatever the result code.
        if (requestCode == 101) {
            workbenchPresenter.showAppChooser();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(WorkbenchNewFragment.class.getName(), "com.aldemex.workbench.ui.WorkbenchNewFragment", container);

        View root = inflater.inflate(R.layout.fragment_workbench, container, false);
        networkFailedView = root.findViewById(R.id.quick_network_failed);
        // The network notice is set from the current state before any broadcast arrives.
        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);

        IntentFilter netLinkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netLinkFilter.addAction("com.dornemex.network.connect.success");
        netLinkFilter.addAction("com.dornemex.xt.net_state");
        netLinkFilter.addAction("com.galvonex.share.invitejoingroup");
        // Both registrations use the activity as context and are undone in onDetach. The network
        // actions come through the system registration and the app-list actions through the local
        // one.
        activity.registerReceiver(networkReceiver, netLinkFilter);
        // The app list requests are local broadcasts (AppExitHelper), so they are received here.
        IntentFilter appListFilter = new IntentFilter("force_refresh_app_list");
        appListFilter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(activity).registerReceiver(networkReceiver, appListFilter);
        // The presenter must be created here, before onViewCreated, because initViews takes its
        // adapter and onViewCreated calls its fetch methods.
        workbenchPresenter = new WorkbenchPresenterImpl(this);
        workbenchPresenter.initData();

        workbenchPresenter.setListener(this);

        // Matched by the unregister in onDestroyView.
        BusProvider.getBus().register(eventSubscriber);

        NBSFragmentSession.fragmentOnCreateViewEnd(WorkbenchNewFragment.class.getName(), "com.aldemex.workbench.ui.WorkbenchNewFragment");
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus events once the views they would update are gone.
        BusProvider.getBus().unregister(eventSubscriber);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //unregisterReceiver
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(networkReceiver);
            activity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible again, the headline is reloaded only if
        // isHeadCaseVisibleNow reports that its time window or background period no longer
        // matches.
        if (!hidden) {
            if (getActivity() != null) {
                //刷新头条文案
                if (isHeadCaseVisibleNow(headCase)) {
                    loadHeadCase();
                }
            }
        }
    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(WorkbenchNewFragment.class.getName(), "com.aldemex.workbench.ui.WorkbenchNewFragment");

        super.onResume();

        // Connectivity may have changed while the screen was away, so the notice is checked again.
        refreshNetworkState();


        //刷新日程卡片
        if (calendarPending) {
            calendarPending = false;
            workbenchPresenter.loadSchedules(getActivity(), getAppIdByCardType(3));
        }

        //刷新增值税发票
        if (invoicePending) {
            Logger.info("melvenix", "刷新增值税发票");
            workbenchPresenter.loadInvoices(getActivity(), getAppIdByCardType(4));
            invoicePending = false;
        }

        //自定义设置后刷新卡片
        if (customizePending) {
            customizePending = false;
            workbenchPresenter.refreshCards();
        }


        //刷新待办
        if (cardZeroPending) {
            cardZeroPending = false;
            workbenchPresenter.loadApprovals(getActivity(), getAppIdByCardType(0));
        }

        // Passes whether today is the user's birthday to the base class's title visibility.
        setHomeMainTitleVisible(AppPrefs.isBirthdayToday());

        NBSFragmentSession.fragmentSessionResumeEnd(WorkbenchNewFragment.class.getName(), "com.aldemex.workbench.ui.WorkbenchNewFragment");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: views and the adapter first, then the title bar size, cards, headline
        // (cache then network), scroll and refresh listeners, the presenter reset and finally the
        // cached title toast.
        initViews(view);
        adjustTitleBarHeight(view);

        workbenchPresenter.fetchCards();
        refreshHeadCase();
        setupListeners();
        resetPresenter();
        showTitleToast();

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(WorkbenchNewFragment.class.getName(), "com.aldemex.workbench.ui.WorkbenchNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(WorkbenchNewFragment.class.getName(), "com.aldemex.workbench.ui.WorkbenchNewFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(WorkbenchNewFragment.class.getName(), isVisible());
        super.onPause();
    }

}

/*
 * Builds the workbench tab: a native header (time-of-day background, a shareable greeting, a paged
 * row of frequently used apps, an avatar with a badge) laid over a hybrid web page that is loaded
 * either from a prepared package or straight from a URL. onCreateView reads the isShowNative
 * argument and runs initView, which binds views and registers the page's JS operations, the
 * broadcast receiver and the otto subscriber. onViewCreated then runs loadData, which fetches the
 * head case, the page and the app list. Scroll and pull callbacks from the page move and fade the
 * native header views. Flags such as firstResume, needReloadHeadCase, popAdShown and reloaded
 * carry state between lifecycle calls and callbacks, and a main-looper handler queues the hourly
 * package check and the delayed wake-up start.
 */
package com.galvonex.ui.fragment.app;

import android.animation.Animator;
import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.BasePopupWindow;
import com.melvenix.android.dailog.TopTextSharePopup;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.hybrid.HybridPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.Refreshable;
import com.melvenix.android.ui.fragment.TabBarController;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.model.app.HeadCaseLoader;
import com.melvenix.android.ui.viewmodel.PortalListPresenter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.util.SchemeUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.app.RemNoticeSoulReq;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.base.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.base.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.base.DefaultLifecycleCallback;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IntCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.LifecycleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ReadyCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NotifyAlternateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NotifyToggleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NotifyVoidOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.RefreshOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.config.ConfigReadyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchReload;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.GetPaddingTopOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mars.xlog.Log;
import com.aldemex.event.UpdateRedPointEvent;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.AppManagementActivity;
import com.aldemex.ui.base.Callback2;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.wakeup.Wakeup;
import com.galvonex.assistant.wakeup.WakeupCallback;
import com.galvonex.assistant.wakeup.WakeupFactory;
import com.galvonex.common.ui.statusbar.StatusBarUtils;
import com.galvonex.common.util.CommonUtils;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.language.LanguageUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.adapter.AppListViewPager;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;

import com.squareup.otto.Subscribe;
import base.feature.BrandConfig;
import app.erp.ErpBridge;
import app.ad.dialog.PopAdDialog;
import app.workbench.data.WorkbenchRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 工作台首页：原生头部（时间背景、分享文案、常用应用）叠加 H5 工作台页面。
 */
public class WorkBenchFragment extends KDBaseFragment implements Refreshable, PortalView {
    private View appStoreView;
    private PortalListPresenter portalPresenter;
    private ImageView avatarView;
    private ImageView birthdayCapView;
    /**
     * Created lazily by loadHybridPage once webView exists and kept for the fragment's life; its
     * canLoad flag gates new loads, and its packageInfo feeds the version check in
     * onHiddenChanged.
     */
    private HybridPageLoader hybridLoader;
    private TextView checkInView;
    private RelativeLayout timeBgLayout2;
    private ImageView timeShapeBg;
    private ImageView timeShapeBg2;
    private ImageView timeBg;
    private RelativeLayout shareTextLayout;
    private FrameLayout animationContainer;
    private View shareTextTouchView;
    private TextView shareTextLine1;
    private TextView shareTextLine2;
    private ImageView titleBarBg;
    private LottieAnimationView waveAnimationView;
    private View maskView;
    private View maskView2;
    private WorkbenchHeader headerView;
    private WorkBenchTextContainerFrameLayout textContainer;
    private FrameLayout translationLayout;
    /**
     * Created on the first updateBadge call and bound to the avatar; later calls only change its
     * number.
     */
    private Badge badge;
    /**
     * Set by the first WorkBenchReload event, so later events of that type do not reload the page
     * again.
     */
    private boolean reloaded;
    private BasePopupWindow tipsWindow;
    private WorkbenchRepository appRepository;
    private SimpleWebView webView;
    private ViewPager appViewPager;
    private RelativeLayout titleBarLayout;
    private AppListViewPager appListPager;
    private V10TipsPopWindow tipsPopup;
    private Wakeup wakeup;
    private FrameLayout mainContentLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout indicatorLayout;
    private TopTextSharePopup shareTextPopup;
    /**
     * The last time-of-day shape resource applied from a head case without bgImg. The initial -1
     * never equals a resource id, so isNeedReloadHeadCase asks for a reload until one has been
     * applied.
     */
    private int timeShapeRes = -1;
    /**
     * The last head case from the server or from the cache. showShareText and the share-text click
     * read it, and it stays null until one of those sources yields a bean.
     */
    private HeadCaseBean headCase = null;
    /**
     * True until the first onResume. While it holds, APPEAR and DISAPPEAR events to the page and
     * the package check in onHiddenChanged are skipped.
     */
    private boolean firstResume;
    private HeadCaseLoader headCaseLoader;
    /**
     * Set when the server confirms a soul notice request from the share-text click; the next
     * onResume reloads the head case and clears it.
     */
    private boolean needReloadHeadCase;
    private DefaultLifecycleCallback lifecycleCallback;
    private Handler handler;
    private Bundle arguments;
    /**
     * Read from the arguments in onCreateView before initView runs. When true, the native header
     * is hidden, pull refresh stays off, scroll fading is skipped and paddingTopProvider reports
     * only the status bar height.
     */
    private boolean isShowNative;
    private EventSubscriber eventSubscriber;
    /**
     * onHiddenChanged hides the host's floating view on show only when this is 2; it starts at 0.
     */
    private int tabBarState;
    private IntCallback navBarCallback;
    private BooleanCallback overlayCallback;
    private WebViewController webViewController;
    private WorkBenchTextContainerFrameLayout.TouchListener textContainerListener;
    private WorkbenchHeader.HeaderListener headerListener;
    private WebUiCallback webUiCallback;
    private ValueProvider appIdProvider;
    /**
     * Turned true by readyCallback when the page sends ConfigReadyOperation.
     */
    private boolean configReady;
    private ReadyCallback readyCallback;
    private boolean notifyHandled;
    private LifecycleCallback notifyCallback;
    /**
     * Limits the share popup's dismiss listener to one PopAdDialog show per fragment instance.
     */
    private boolean popAdShown;
    private TextShareCallback textShareCallback;
    private View.OnClickListener clickListener;
    private BroadcastReceiver receiver;
    // 每页常用应用个数：单行 4 个，两行 8 个
    private float appsPerPage;
    private PaddingProvider paddingTopProvider;

    /**
     * Every callback is built here, before any view exists. Most of them dereference view fields
     * such as webView, refreshLayout or timeShapeBg, so they are only usable after initView has
     * assigned those fields.
     */
    public WorkBenchFragment() {
        firstResume = true;
        headCaseLoader = new HeadCaseLoader();
        needReloadHeadCase = false;
        lifecycleCallback = new DefaultLifecycleCallback();
        // 1：每小时检查一次工作台离线包更新；2：启动语音唤醒
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Message 1 fetches the update and re-arms itself one hour (3600000 ms) later,
                // removing any pending copy first so that only one check stays queued. Message 2
                // starts wakeup, which initView creates, so it must not arrive before initView has
                // run.
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        wakeup.start();
                    }
                } else {
                    // The same app id string that loadHybridPage, appIdProvider and the version
                    // check in onHiddenChanged use.
                    WebAppManager.getInstance().fetchRemote("101091520", null);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3600000L);
                }
            }
        };
        arguments = null;
        isShowNative = false;
        eventSubscriber = new EventSubscriber();
        tabBarState = 0;
        // Receives ChangeNavBarStyleOperation from the page, and loadHybridPage calls it with 0
        // after starting a package load; the index is ignored.
        navBarCallback = new IntCallback() {
            @Override
            public void onIndexSelected(int value) {}
        };
        // Handles NotifyToggleOperation and notifyCallback.onStart. It stores whether the
        // workbench is covered and, when the host is a HomeMainFragmentActivity, passes the same
        // flag on; initView resets the stored flag to false.
        overlayCallback = new BooleanCallback() {
            @Override
            public void onToggle(boolean covered) {
                UserPrefs.setWorkbenchCovered(covered);
                if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) getActivity()).setWorkbenchCovered(covered);
                }
            }
        };
        // Passed to webView.init. Each method forwards to the SimpleWebView except close, which
        // does nothing; RefreshOperation also reloads through this object.
        webViewController = new WebViewController() {
            @Override
            public void clearHistory() {
                webView.clearHistory();
            }

            public void goBack() {
                webView.goBack();
            }

            @Override
            public boolean canGoBackOrForward(int steps) {
                return webView.canGoBackOrForward(steps);
            }

            @Override
            public String getUrl() {
                return webView.getUrl();
            }

            @Override
            public void goBackOrForward(int steps) {
                webView.goBackOrForward(steps);
            }

            @Override
            public void reload() {
                webView.reload();
            }

            @Override
            public void close() {}
        };
        // The text container sits over the page, so its raw touch events are forwarded to webView,
        // which lets the page still scroll and receive taps beneath it. The down, drag and up
        // hooks do nothing.
        textContainerListener = new WorkBenchTextContainerFrameLayout.TouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                webView.dispatchTouchEvent(event);
            }

            @Override
            public void onTouchDown() {}

            @Override
            public void onDragBy(float distance) {}

            @Override
            public void onTouchUp() {}
        };
        // While pulling or releasing, moves the shape background, the time background and the
        // share text by -offset; an offset of 30 px gives translationY -30. When pulling returns
        // to offset 0, refresh enabling is recomputed, because onScrollChanged may have turned it
        // off.
        headerListener = new WorkbenchHeader.HeaderListener() {
            @Override
            public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {
                ImageView view = timeShapeBg;
                float translation = -offset;
                view.setTranslationY(translation);
                timeBg.setTranslationY(translation);
                shareTextLayout.setTranslationY(translation);
                if (offset == 0) {
                    updateRefreshEnabled();
                }
            }

            @Override
            public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
                ImageView view = timeShapeBg;
                float translation = -offset;
                view.setTranslationY(translation);
                timeBg.setTranslationY(translation);
                shareTextLayout.setTranslationY(translation);
            }
        };
        webUiCallback = new WebUiCallback() {
            // Both fade distances, 44 dp and 126 dp, are converted to pixels once, when the
            // callback is built.
            final float shareTextFadeDistance = DimenUtils.dip2px(MelvenixApplication.getContext(), 44.0F);
            final float titleBgFadeDistance = DimenUtils.dip2px(MelvenixApplication.getContext(), 126.0F);

            // Keeps the native overlay in step with the page. The text container's scrollY and
            // both translation layouts follow scrollY, and pull refresh stays off while scrollY >
            // 0. Outside native mode the title bar background fades in while the share text fades
            // out.
            public void onScrollChanged(int scrollY, int oldScrollY, int scrollX, int oldScrollX, int contentHeight) {
                if (textContainer != null) {
                    textContainer.setScrollY(scrollY);
                }
                FrameLayout layout = translationLayout;
                float translation = -scrollY;
                layout.setTranslationY(translation);
                animationContainer.setTranslationY(translation);
                if (scrollY > 0) {
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableOverScrollDrag(false);
                } else {
                    updateRefreshEnabled();
                }
                if (!isShowNative) {
                    // Title bar alpha grows linearly from 0 to 1 over titleBgFadeDistance. If 126
                    // dp is 378 px, scrollY 189 gives 1 - 189/378 = 0.5, and from 378 px on the
                    // alpha stays 1.
                    if (titleBgFadeDistance - Math.abs(scrollY) > 0.0F) {
                        titleBarBg.setAlpha(1.0F - (titleBgFadeDistance - Math.abs(scrollY)) * 1.0F / titleBgFadeDistance);
                    } else {
                        titleBarBg.setAlpha(1.0F);
                    }
                    // Share text alpha falls from 1 to 0 over shareTextFadeDistance; if 44 dp is
                    // 132 px, scrollY 66 gives 0.5. Once the text is fully faded, the touch area
                    // stops taking clicks and a running wave animation is cancelled.
                    if (shareTextFadeDistance - Math.abs(scrollY) > 0.0F) {
                        shareTextLayout.setAlpha((shareTextFadeDistance - Math.abs(scrollY)) * 1.0F / shareTextFadeDistance);
                        shareTextTouchView.setClickable(true);
                    } else {
                        shareTextLayout.setAlpha(0.0F);
                        shareTextTouchView.setClickable(false);
                        if (waveAnimationView.isAnimating()) {
                            waveAnimationView.cancelAnimation();
                            waveAnimationView.clearAnimation();
                        }
                    }
                    // At scrollY 0 the formulas above already give share alpha 1 and title alpha
                    // 0; these lines set the same state directly.
                    if (scrollY == 0) {
                        shareTextLayout.setAlpha(1.0F);
                        shareTextTouchView.setClickable(true);
                        titleBarBg.setAlpha(0.0F);
                    }
                }
            }

            public void onTitleChanged(String title) {}

            public void onUrlChanged(String url) {}

            public void onPageLoaded(String url, boolean success) {}

            // Page start and finish are routed to onUrlChanged and onPageLoaded, which are empty
            // here.
            @Override
            public void onPageStarted(String url) {
                onUrlChanged(url);
            }

            @Override
            public void onPageFinished(String url) {
                onPageLoaded(url, true);
            }

            // The workbench page sets no margins or flags of its own.
            @Override
            public void setMargins(int left, int top, int right, int bottom, int bottomHeight) {}

            @Override
            public void setFlag(String key, boolean value) {}
        };
        // Given to the four storage operations; it returns the same app id string that
        // loadHybridPage prepares.
        appIdProvider = new ValueProvider() {
            @Override
            public String getValue() {
                return "101091520";
            }
        };
        configReady = false;
        readyCallback = new ReadyCallback() {
            @Override
            public void onReady() {
                configReady = true;
            }
        };
        notifyHandled = false;
        // The page's notify calls: alternate (onStart) covers the workbench; void (onStop) does nothing.
        notifyCallback = new LifecycleCallback() {
            // Goes through overlayCallback, so it both stores the covered flag and informs the
            // host activity.
            @Override
            public void onStart() {
                overlayCallback.onToggle(true);
            }

            @Override
            public void onStop() {}
        };
        popAdShown = false;
        // Shows the share popup, both for TopTextShareOperation from the page and for a local
        // share-text click, and only while the activity is alive and the fragment is added. The
        // popup is built once, with the height of the drawer_layout view, and then reused.
        textShareCallback = new TextShareCallback() {
            @Override
            public void onShare(TopTextShareData data) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    if (shareTextPopup == null) {
                        int height = getActivity().getWindow().getDecorView()
                                .findViewById(R.id.drawer_layout).getHeight();
                        shareTextPopup = new TopTextSharePopup(getActivity(), -1, height);
                        shareTextPopup.setClippingEnabled(false);
                    }
                    // When imageUrl is a non-empty network URL, the popup image is taken in this
                    // order: a cached file for imageUrl, the web view's stream for
                    // defaultImageUrl, its stream for imageUrl, and finally imageUrl itself for
                    // remote loading. For any other imageUrl the cache step is skipped and the
                    // rest of the order is the same.
                    InputStream stream = webView.getWebView().openStream(data.defaultImageUrl);
                    if (!TextUtils.isEmpty(data.imageUrl) && ImageLoaderUtils.isNetworkUrl(data.imageUrl)) {
                        File file = ImageLoaderUtils.getCachedFile(data.imageUrl);
                        if (file != null && file.exists()) {
                            try {
                                shareTextPopup.setImageStream(new FileInputStream(file), data.imageUrl);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else if (stream != null) {
                            shareTextPopup.setImageStream(stream, data.defaultImageUrl);
                        } else {
                            InputStream imageStream = webView.getWebView().openStream(data.imageUrl);
                            if (imageStream != null) {
                                shareTextPopup.setImageStream(imageStream, data.imageUrl);
                            } else {
                                shareTextPopup.setImageUrl(data.imageUrl);
                            }
                        }
                    } else if (stream != null) {
                        shareTextPopup.setImageStream(stream, data.defaultImageUrl);
                    } else {
                        InputStream imageStream = webView.getWebView().openStream(data.imageUrl);
                        if (imageStream != null) {
                            shareTextPopup.setImageStream(imageStream, data.imageUrl);
                        } else {
                            shareTextPopup.setImageUrl(data.imageUrl);
                        }
                    }
                    shareTextPopup.bindData(data);
                    shareTextPopup.setFromText(ResUtils.getString(R.string.top_text_share_from)
                            + getWorkbenchTitle());
                    // The listener is replaced on each share. After the first dismissal popAdShown
                    // stays true, so this path shows the ad dialog at most once.
                    shareTextPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (!popAdShown) {
                                popAdShown = true;
                                PopAdDialog.getInstance(getActivity()).show();
                            }
                        }
                    });
                    // Gravity 51 is Gravity.TOP | Gravity.LEFT, so the popup is placed at x 0 and
                    // at the drawer layout's on-screen top y. A popup that is already showing only
                    // receives the new data.
                    if (!shareTextPopup.isShowing()) {
                        int[] location = new int[2];
                        getActivity().getWindow().getDecorView()
                                .findViewById(R.id.drawer_layout).getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        shareTextPopup.showAtLocation((View) getActivity().getWindow()
                                .getDecorView().findViewById(R.id.drawer_layout), 51, 0, y);
                    }
                }
            }
        };
        // Shared by the app store button, the avatar, the check-in text and the share-text touch
        // area; it dispatches on the view id and returns early when no activity is attached.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                int id = view.getId();
                if (id != R.id.iv_app_store) {
                    if (id != R.id.iv_avatar) {
                        if (id == R.id.v_share_text_touch) {
                            // With a soulUrl, the click opens that URL and reports the soul type
                            // to the server. A true result defers the head case reload to the next
                            // onResume through needReloadHeadCase, any other successful result
                            // reloads it right away, and failures are ignored.
                            if (headCase != null && !TextUtils.isEmpty(headCase.soulUrl)) {
                                SchemeUtils.openUrl(getActivity(), headCase.soulUrl, null);
                                RemNoticeSoulReq req = new RemNoticeSoulReq(new Response.Listener<RemNoticeSoulReq.Result>() {
                                    @Override
                                    protected void onSuccess(RemNoticeSoulReq.Result result) {
                                        if (result != null && result.getResult()) {
                                            needReloadHeadCase = true;
                                        } else {
                                            loadHeadCase();
                                        }
                                    }

                                    @Override
                                    protected void onFail(NetworkException e) {}
                                });
                                req.setSoulType(headCase.soulType);
                                NetworkManager.getInstance().enqueue(req);
                            } else {
                                // Without a soulUrl, the greeting itself is shared. The XX
                                // placeholder, or xx if XX is absent, takes the full name from Me,
                                // not the shortened one used by showShareText, and the text is
                                // split into lines on \n. Nothing is shared unless headCase and
                                // its content exist, and empty content leaves data.text unset.
                                TopTextShareData data = new TopTextShareData();
                                if (headCase != null && headCase.content != null) {
                                    String name = Me.get().name;
                                    String content = headCase.content.content;
                                    if (!TextUtils.isEmpty(content)) {
                                        if (content.contains("XX")) {
                                            content = content.replace("XX", name);
                                        } else if (content.contains("xx")) {
                                            content = content.replace("xx", name);
                                        }
                                        data.text = content.split("\n");
                                    }
                                    data.imageUrl = headCase.bgUrl;
                                    textShareCallback.onShare(data);
                                    trackShareText(content);
                                }
                            }
                        }
                    } else if (getActivity() instanceof HomeMainFragmentActivity) {
                        ((HomeMainFragmentActivity) getActivity()).openDrawer();
                    }
                } else {
                    // The app store entry depends on the account. Personal accounts open light app
                    // 10801; others go through the router when the app-center route is enabled, or
                    // else open AppManagementActivity with request code 101, whose result reloads
                    // the app list in onActivityResult.
                    if (TeamPrefs.isPersonalAccount()) {
                        LightAppLauncher.openLightApp(getActivity(), "10801", null, null);
                    } else if (UserPrefs.isAppCenterRouterEnabled()) {
                        Router.build(getActivity(), "cloudhub://lightApp/appCenter").go(new RouteCallback() {
                            @Override
                            public void onResult(boolean success, Object result) {}
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AppManagementActivity.class);
                        startActivityForResult(intent, 101);
                    }
                    // App types 1, 2 and 3 map to the boss_app, manager_app and staff_app tracking
                    // events; any other value tracks nothing.
                    int role = app.store.AppConfig.getInstance().getAppType();
                    String event;
                    if (role != 1) {
                        if (role != 2) {
                            if (role != 3) {
                                event = "";
                            } else {
                                event = "staff_app";
                            }
                        } else {
                            event = "manager_app";
                        }
                    } else {
                        event = "boss_app";
                    }
                    if (!TextUtils.isEmpty(event)) {
                        TrackUtils.trackEvent(event);
                    }
                }
            }
        };
        new XtAppChooseModel();
        // One receiver serves both the activity-level registration (net state and invite actions)
        // and the local one (app list actions) made in initView. Every intent that reaches the end
        // of onReceive is also passed to webView.onReceive.
        receiver = new BroadcastReceiver() {
            // Seeded when the fragment is constructed, so the page is told only about changes
            // after that point, not about the initial state.
            private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                    boolean available = NetworkStateReceiver.isNetworkAvailable();
                    // Broadcasts with an unchanged state are dropped, so the page gets
                    // NETWORK_AVAILABLE or NETWORK_DIS_AVAILABLE only on a real change. This early
                    // return also skips forwarding the intent to webView.onReceive.
                    if (available == networkAvailable) {
                        return;
                    }
                    networkAvailable = available;
                    JsEventManager.getInstance()
                            .onEvent(webView.getWebView(),
                            networkAvailable ? JsEventManager.Event.NETWORK_AVAILABLE : JsEventManager.Event.NETWORK_DIS_AVAILABLE,
                            null);
                } else if (("force_refresh_app_list".equals(intent.getAction())
                        || "action_query_app_list".equals(intent.getAction())) && portalPresenter != null) {
                    portalPresenter.loadAppList();
                }
                if (webView != null) {
                    webView.onReceive(context, intent);
                }
            }
        };
        // The team's line setting takes precedence over the user's when present; two lines give
        // 8.0 and one gives 4.0.
        appsPerPage = ((TeamPrefs.hasAppLineSetting() ? TeamPrefs.isTwoLineApps()
                : UserPrefs.isTwoLineApps()) ? 2 : 1) * 4.0F;
        // Answers GetPaddingTopOperation. Outside native mode it returns 392 for two app lines and
        // 312 for one; in native mode it returns the status bar height plus 10. The numbers are
        // returned as they are, with no dp conversion here.
        paddingTopProvider = new PaddingProvider() {
            @Override
            public int getPaddingTop() {
                if (!isShowNative) {
                    return ((TeamPrefs.hasAppLineSetting() ? TeamPrefs.isTwoLineApps()
                            : UserPrefs.isTwoLineApps()) ? 2 : 1) == 2 ? 392 : 312;
                }
                return TitleBarUtils.getStatusBarHeight(getActivity()) + 10;
            }
        };
    }

    /**
     * Rebuilds the page dots: it removes all children and adds count square ImageViews, sized to
     * the normal indicator's intrinsic width with 1.5 dp side margins. A count of 0 leaves the
     * layout empty, and the dots get no image until updateIndicator runs.
     */
    private void setupIndicator(int count) {
        if (getActivity() == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        int intrinsicWidth = getActivity().getResources()
                .getDrawable(R.drawable.icon_common_app_indicator_normal).getIntrinsicWidth();
        ImageView[] views = new ImageView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intrinsicWidth, intrinsicWidth);
            params.setMargins(DimenUtils.dip2px(getContext(), 1.5F), 0, DimenUtils.dip2px(getContext(), 1.5F), 0);
            views[i].setLayoutParams(params);
            indicatorLayout.addView(views[i]);
        }
    }

    /**
     * Returns false only when the bean has both a start and an end time, the time-of-day shape has
     * not changed since it was applied, and the current hour lies in the bean's hour range. A null
     * bean, missing times, a parse error or any other case returns true.
     */
    private boolean isNeedReloadHeadCase(HeadCaseBean bean) {
        if (bean != null) {
            HeadCaseBean.HeadCaseContent content = bean.content;
            if (content != null && !TextUtils.isEmpty(content.startTime) && !TextUtils.isEmpty(bean.content.endTime)
                    && timeShapeRes == getTimeShapeRes()) {
                // Times are parsed as HHmm and only their hours are compared, so minutes are
                // ignored; "0630" counts as hour 6.
                SimpleDateFormat format = new SimpleDateFormat("HHmm");
                try {
                    Date start = format.parse(bean.content.startTime);
                    Date end = format.parse(bean.content.endTime);
                    int startHour = start.getHours();
                    int endHour = end.getHours();
                    // Example: 0600 to 1200 keeps hours 6 to 11. When the end hour is not after
                    // the start hour, the range wraps past midnight: 2200 to 0600 keeps hours 22,
                    // 23 and 0 to 5, and equal hours keep every hour.
                    int currentHour = new Date().getHours();
                    // 当前时间仍在文案的有效时段内则无需重新加载
                    if (endHour > startHour) {
                        if (currentHour >= startHour && currentHour < endHour) {
                            return false;
                        }
                    } else if (currentHour >= startHour || currentHour < endHour) {
                        return false;
                    }
                } catch (ParseException e) {
                    Logger.e("WorkBenchFragment", "isNeedReloadHeadCase e:" + e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Plays the Lottie file chosen by the current hour from the images/ asset folder. Because of
     * setRepeatCount(1) it runs twice, and the view is hidden when it ends. A running animation is
     * cancelled first, so repeated calls restart it.
     */
    private void playWaveAnimation() {
        if (waveAnimationView.isAnimating()) {
            waveAnimationView.cancelAnimation();
        }
        waveAnimationView.setVisibility(View.VISIBLE);
        waveAnimationView.setImageAssetsFolder("images/");
        waveAnimationView.setAnimation(getWaveAnimationFile());
        waveAnimationView.setRenderMode(RenderMode.HARDWARE);
        waveAnimationView.setRepeatCount(1);
        waveAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        waveAnimationView.playAnimation();
    }

    /**
     * Requests the head case. Errors and null results fall back to loadCachedHeadCase. A bean is
     * applied, shown and stored as JSON, so that the next loadData can show it before the network
     * answers.
     */
    private void loadHeadCase() {
        headCaseLoader.loadHeadCase(new HeadCaseLoader.HeadCaseCallback<HeadCaseBean>() {
            @Override
            public void onError(String message, NetworkException e) {
                if (getActivity() != null) {
                    loadCachedHeadCase();
                }
            }

            @Override
            public void onSuccess(HeadCaseBean bean) {
                if (getActivity() == null) {
                    return;
                }
                if (bean != null) {
                    // The server's appLine applies only when the team has no line setting and the
                    // value is positive. For example, appLine 2 while one line is stored turns two
                    // lines on and re-pages the app list through onAppLineChanged.
                    if (!TeamPrefs.hasAppLineSetting() && bean.appLine > 0) {
                        boolean twoLine = UserPrefs.isTwoLineApps();
                        int lines = twoLine ? 2 : 1;
                        int appLine = bean.appLine;
                        if (lines != appLine) {
                            UserPrefs.setTwoLineApps(appLine == 2);
                            onAppLineChanged();
                        }
                    }
                    // Without bgImg, the time-of-day resources are used and timeShapeRes is
                    // recorded for isNeedReloadHeadCase. With bgImg, Glide puts the image into
                    // both shape views, the background views become transparent, and timeShapeRes
                    // keeps its earlier value.
                    if (TextUtils.isEmpty(bean.bgImg)) {
                        timeShapeRes = getTimeShapeRes();
                        timeShapeBg.setImageResource(timeShapeRes);
                        timeShapeBg2.setImageResource(timeShapeRes);
                        int bgRes = getTimeBgRes();
                        timeBg.setBackgroundResource(bgRes);
                        timeBgLayout2.setBackgroundResource(bgRes);
                    } else {
                        Glide.with(getContext()).load(bean.bgImg)
                                .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable,
                                    @Nullable Transition<? super Drawable> transition) {
                                timeShapeBg2.setImageDrawable(drawable);
                                timeShapeBg.setImageDrawable(drawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {}
                        });
                        timeBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                        timeBgLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                    }
                    headCase = bean;
                    showShareText();
                    Gson gson = GsonHolder.get();
                    UserPrefs.setHeadCaseJson(gson.toJson(bean));
                } else {
                    loadCachedHeadCase();
                }
            }
        });
    }

    /**
     * Restores the head case that loadHeadCase cached. On a JSON error the cache is replaced with
     * an empty object and headCase keeps its earlier value. A non-null result is applied like a
     * fresh one, while a null result only resets the time-of-day backgrounds.
     */
    private void loadCachedHeadCase() {
        String json = UserPrefs.getHeadCaseJson();
        try {
            Gson gson = GsonHolder.get();
            this.headCase = gson.fromJson(json, HeadCaseBean.class);
        } catch (JsonSyntaxException e) {
            Log.e("WorkBenchFragment", e.getMessage());
            UserPrefs.setHeadCaseJson("{}");
        }
        if (headCase != null) {
            if (TextUtils.isEmpty(headCase.bgImg)) {
                int shapeRes = timeShapeRes = getTimeShapeRes();
                timeShapeBg.setImageResource(shapeRes);
                timeShapeBg2.setImageResource(timeShapeRes);
                int bgRes = getTimeBgRes();
                timeBg.setBackgroundResource(bgRes);
                timeBgLayout2.setBackgroundResource(bgRes);
            } else {
                Glide.with(getContext()).load(this.headCase.bgImg).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable,
                            @Nullable Transition<? super Drawable> transition) {
                        timeShapeBg2.setImageDrawable(drawable);
                        timeShapeBg.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {}
                });
                timeBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                timeBgLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            }
            showShareText();
        } else {
            int shapeRes = getTimeShapeRes();
            int bgRes = getTimeBgRes();
            timeShapeBg.setImageResource(shapeRes);
            timeShapeBg2.setImageResource(shapeRes);
            timeBg.setBackgroundResource(bgRes);
            timeBgLayout2.setBackgroundResource(bgRes);
        }
    }

    /**
     * Loads the page in one of two ways. If hybrid URLs are enabled and the stored pair's flag is
     * true, the URL is loaded directly; otherwise a HybridPageLoader prepares the packaged app.
     * Personal accounts get the #/intro path in both ways, and the hourly update check is re-armed
     * in every case.
     */
    private void loadHybridPage() {
        boolean hybridUrlEnabled = AppPrefs.isHybridUrlEnabled();
        String introPath = "#/intro";
        if (hybridUrlEnabled) {
            Pair pair = HybridPrefs.getHybridUrl("101091520");
            SimpleWebView webView;
            if (pair != null && (Boolean) pair.first && (webView = this.webView) != null) {
                webView.loadUrl((String) pair.second + (!TeamPrefs.isPersonalAccount() ? "" : introPath));
            } else {
                // The loader is created once. canLoad is cleared before prepareApp and set again
                // only by onError or onAvailable, so calls made while a load is running are
                // skipped.
                if (hybridLoader == null) {
                    SimpleWebView currentWebView = this.webView;
                    if (currentWebView != null) {
                        hybridLoader = new HybridPageLoader(currentWebView.getWebView(),
                                !TeamPrefs.isPersonalAccount() ? "" : introPath);
                    }
                }
                HybridPageLoader loader = hybridLoader;
                if (loader != null && loader.canLoad() && this.webView != null) {
                    hybridLoader.setCanLoad(false);
                    WebAppManager.getInstance().prepareApp("101091520", hybridLoader, true);
                    navBarCallback.onIndexSelected(0);
                }
            }
        } else {
            if (hybridLoader == null) {
                SimpleWebView webView = this.webView;
                if (webView != null) {
                    hybridLoader = new HybridPageLoader(webView.getWebView(),
                            !TeamPrefs.isPersonalAccount() ? "" : introPath);
                }
            }
            HybridPageLoader loader = hybridLoader;
            if (loader != null && loader.canLoad() && this.webView != null) {
                hybridLoader.setCanLoad(false);
                WebAppManager.getInstance().prepareApp("101091520", hybridLoader, true);
                navBarCallback.onIndexSelected(0);
            }
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3600000L);
    }

    public static WorkBenchFragment newInstance() {
        return new WorkBenchFragment();
    }

    /**
     * A refresh reloads the hybrid page by whichever way loadHybridPage picks; the native header
     * is not refetched here.
     */
    @Override
    public void refresh() {
        loadHybridPage();
    }

    private void showShareText() {
        playWaveAnimation();
        if (headCase.content != null) {
            String name = Me.get().name;
            // 中文名只显示名字部分
            if (!TextUtils.isEmpty(name) && StringUtils2.containsChinese(name)) {
                // For names containing Chinese characters, three or more characters keep the last
                // two and two characters keep the last one; a single character is left as it is.
                if (name.length() >= 3) {
                    name = name.substring(name.length() - 2, name.length());
                } else if (name.length() >= 2) {
                    name = name.substring(name.length() - 1, name.length());
                }
            }
            if (!TextUtils.isEmpty(headCase.content.content)) {
                String content = headCase.content.content;
                // Only one placeholder form is replaced, so if XX is present any xx in the text
                // stays.
                if (content.contains("XX")) {
                    content = content.replace("XX", name);
                } else if (content.contains("xx")) {
                    content = content.replace("xx", name);
                }
                if (content.contains("\n")) {
                    shareTextLine1.setGravity(0);
                    String[] lines = content.split("\n");
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        setHighlightText(shareTextLine1, lines[0], headCase.highlightKey);
                        if (lines.length > 1) {
                            setHighlightText(shareTextLine2, lines[1], headCase.highlightKey);
                        }
                    } else {
                        shareTextLine1.setText(lines[0]);
                        if (lines.length > 1) {
                            shareTextLine2.setText(lines[1]);
                        }
                    }
                } else {
                    shareTextLine1.setGravity(Gravity.CENTER_VERTICAL);
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        setHighlightText(shareTextLine1, content, headCase.highlightKey);
                    } else {
                        shareTextLine1.setText(content);
                    }
                    shareTextLine2.setText("");
                }
            } else {
                shareTextLine1.setText("");
                shareTextLine2.setText("");
            }
        }
    }

    /**
     * Underlines only the first occurrence: text "abcde" with highlight "cd" gets a span from 2 to
     * 4. Without a match, the plain text is set.
     */
    private void setHighlightText(TextView view, String text, String highlight) {
        int indexOf = text.indexOf(highlight);
        if (indexOf != -1) {
            SpannableString string = new SpannableString(text);
            string.setSpan(new UnderlineSpan(), indexOf, highlight.length() + indexOf, 0);
            view.setText(string);
        } else {
            view.setText(text);
        }
    }

    private void checkActivity() {
        if (getActivity() != null) {
            getActivity();
        }
    }

    /**
     * Creates the badge on first use and binds it to the avatar found in the fragment's root view,
     * so getView must be non-null at that point; later calls only set the number. Callers pass -1
     * when a new version is flagged and otherwise an unread count or 0. Gravity 8388661 is
     * Gravity.TOP | Gravity.END.
     */
    private void updateBadge(int count) {
        if (getActivity() == null) {
            return;
        }
        Badge badge = this.badge;
        if (badge == null) {
            QBadgeView badgeView = new QBadgeView(getActivity());
            badgeView.bindTarget(getView().findViewById(R.id.iv_avatar));
            badgeView.setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yzj_point_color));
            badgeView.setBadgeTextSize(4.0F, true);
            badgeView.setBadgeNumber(count);
            badgeView.setBadgeGravity(8388661);
            badgeView.setShowShadow(false);
            badgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {}
            });
            this.badge = badgeView;
        } else {
            badge.setBadgeNumber(count);
        }
    }

    /**
     * Sizes the title bar to the status bar height plus the title bar height, matching the
     * parent's width (-1). Any exception is swallowed, and the bar then keeps its layout size.
     */
    private void adjustTitleBar(View view) {
        if (getActivity() == null) {
            return;
        }
        try {
            int height = CommonUtils.getStatusBarHeight(getActivity()) + CommonUtils.getTitleBarHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, height);
            titleBarLayout.setLayoutParams(params);
            titleBarLayout.invalidate();
        } catch (Exception e) {}
    }

    /**
     * Sends the workbch_wenan event with a single property holding the shared content.
     */
    private void trackShareText(String content) {
        JSONObject object = new JSONObject();
        try {
            object.put("\u6587\u6848\u540d\u79f0", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TrackUtils.trackEventWithProps(mActivity, "workbch_wenan", object);
    }

    /**
     * Native mode keeps both pull refresh and overscroll drag off; otherwise both are on. The
     * scroll and pull callbacks call this when the page is back at the top.
     */
    private void updateRefreshEnabled() {
        if (isShowNative) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        }
    }

    /**
     * Recomputes appsPerPage with the same rule as the constructor, resizes the list area and
     * reloads the app list so that it is paged again. It then sends WORK_BENCH_COMMON_APP_CHANGE
     * to the page, so webView must already exist.
     */
    private void onAppLineChanged() {
        appsPerPage = ((TeamPrefs.hasAppLineSetting() ? !TeamPrefs.isTwoLineApps()
                : !UserPrefs.isTwoLineApps()) ? 1 : 2) * 4.0F;
        updateAppListHeight();
        PortalListPresenter presenter = portalPresenter;
        if (presenter != null) {
            presenter.loadAppList();
        }
        JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.WORK_BENCH_COMMON_APP_CHANGE, null);
    }

    private String getWaveAnimationFile() {
        int hours = new Date().getHours();
        // Hour 10 picks the 10_14 file; hours 3 and 21 both fall through to the 18_6 file.
        return hours >= 6 && hours < 10 ? "workbench_time_6_10.json"
                : hours >= 10 && hours < 14 ? "workbench_time_10_14.json"
                : hours >= 14 && hours < 18 ? "workbench_time_14_18.json" : "workbench_time_18_6.json";
    }

    /**
     * Order: the cached head case first, for an immediate greeting, and then the network one. It
     * also shows the pop ad dialog and loads the page, then clears the card cache and reloads the
     * app list whether the clear succeeds or fails.
     */
    private void loadData() {
        loadCachedHeadCase();
        loadHeadCase();
        PopAdDialog.getInstance(getActivity()).show();
        loadHybridPage();
        (appRepository = new WorkbenchRepository()).clearCardCache(new Callback2<Boolean>() {
            @Override
            public <H> void handleEvent(H error) {
                if (portalPresenter != null) {
                    portalPresenter.loadAppList();
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (portalPresenter != null) {
                    portalPresenter.loadAppList();
                }
            }
        });
    }

    /**
     * In Chinese locales, joins a prefix and a suffix. The prefix is the user's name unless the
     * account is personal or the name equals the default phone. The suffix is a fixed string for
     * non-standard brands with an appTabName set. Other locales get the cloud_hub string, and the
     * result becomes the share popup's from text.
     */
    private String getWorkbenchTitle() {
        String defaultPrefix = ResUtils.getString(R.string.work_bench_cloudhub_title_1);
        String prefix = !TeamPrefs.isPersonalAccount() && !Me.get().name.equals(Me.get().defaultPhone) ? Me.get().name
                : defaultPrefix;
        String defaultSuffix = ResUtils.getString(R.string.work_bench_cloudhub_title_2);
        String suffix = !BrandConfig.isStandardBrand() && !TextUtils.isEmpty(UserPrefs.getString("appTabName")) ? "\u5faev"
                : defaultSuffix;
        return LanguageUtils.isChinese() ? prefix + suffix
                : ResUtils.getString(R.string.cloud_hub);
    }

    @DrawableRes
    private int getTimeBgRes() {
        // Hours 4 to 11 give a transparent color, while 12 to 19 and 20 to 3 give the two
        // drawables. getTimeShapeRes uses the same boundaries, so hour 2 picks the 20_4 resources
        // in both.
        int hours = new Date().getHours();
        return hours >= 4 && hours < 12 ? R.color.transparent
                : hours >= 12 && hours < 20 ? R.drawable.bg_time_12_20
                : R.drawable.bg_time_20_4;
    }

    @DrawableRes
    private int getTimeShapeRes() {
        int hours = new Date().getHours();
        return hours >= 4 && hours < 12 ? R.drawable.bg_time_shape_4_12
                : hours >= 12 && hours < 20 ? R.drawable.bg_time_shape_12_20
                : R.drawable.bg_time_shape_20_4;
    }

    /**
     * Does nothing unless isShowNative is set. In native mode it hides the header, the text
     * container and the animation container and makes the title bar background fully opaque, which
     * onScrollChanged then leaves alone.
     */
    private void applyShowNative(Bundle bundle) {
        if (!isShowNative) {
            return;
        }
        headerView.setVisibility(View.GONE);
        textContainer.setVisibility(View.GONE);
        animationContainer.setVisibility(View.GONE);
        titleBarBg.setAlpha(1.0F);
    }

    /**
     * Two lines give a 146 dp mask and a 200 dp pager; one line gives 46 dp and 100 dp.
     */
    private void updateAppListHeight() {
        boolean hasAppLineSetting = TeamPrefs.hasAppLineSetting();
        int lines = 1;
        if (hasAppLineSetting ? TeamPrefs.isTwoLineApps() : UserPrefs.isTwoLineApps()) {
            lines = 2;
        }
        int maskHeight = lines == 2 ? 146 : 46;
        ViewGroup.LayoutParams layoutParams = maskView2.getLayoutParams();
        layoutParams.height = DimenUtils.dip2px(MelvenixApplication.getContext(), maskHeight);
        maskView2.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams pagerParams = appViewPager.getLayoutParams();
        int pagerHeight = lines == 2 ? 200 : 100;
        pagerParams.height = DimenUtils.dip2px(MelvenixApplication.getContext(), pagerHeight);
        appViewPager.setLayoutParams(pagerParams);
    }

    /**
     * Order matters here. View fields are bound before the web view is initialised, the operations
     * and receivers are registered before the page may load, and the wake-up object is created
     * before any delayed start message can reach the handler.
     */
    private void initView(View view) {
        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null) {
            int systemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            // 0x400 is View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, which lets the layout extend under
            // the status bar on API 23 and above. Below API 23, a negative top margin on
            // mainContentLayout is set further down.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | 0x400);
        }
        view.findViewById(R.id.tv_workbench_title).setVisibility(View.VISIBLE);
        (appStoreView = view.findViewById(R.id.iv_app_store)).setOnClickListener(clickListener);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        birthdayCapView = (ImageView) view.findViewById(R.id.iv_avatar_birthday_cap);
        avatarView.setOnClickListener(clickListener);
        (checkInView = (TextView) view.findViewById(R.id.tv_check_in)).setOnClickListener(clickListener);
        shareTextLayout = (RelativeLayout) view.findViewById(R.id.rl_share_text);
        (shareTextTouchView = view.findViewById(R.id.v_share_text_touch)).setOnClickListener(clickListener);
        shareTextLine1 = (TextView) view.findViewById(R.id.tv_share_text1);
        shareTextLine2 = (TextView) view.findViewById(R.id.tv_share_text2);
        titleBarBg = (ImageView) view.findViewById(R.id.iv_title_bar_bg);
        animationContainer = (FrameLayout) view.findViewById(R.id.fl_animation_view);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_view_pager_indicator);
        // Starts with no dots; showPortalApps builds them once the pages are known.
        setupIndicator(0);
        updateIndicator(0);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        (refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_refresh))
                .setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The pull gesture ends at once and only replays the wave animation; the page is
                // not reloaded here.
                layout.finishRefresh(0, true);
                playWaveAnimation();
            }
        });
        updateRefreshEnabled();
        refreshLayout.setFooterHeight(0.0F);
        refreshLayout.setEnableLoadMore(false);
        headerView = (WorkbenchHeader) view.findViewById(R.id.ch_header);
        translationLayout = (FrameLayout) view.findViewById(R.id.fl_translation);
        (textContainer = (WorkBenchTextContainerFrameLayout) view.findViewById(R.id.fl_text_container))
                .setListener(textContainerListener);
        headerView.setHeardListener(headerListener);
        (appViewPager = (ViewPager) view.findViewById(R.id.vp_app_list))
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        AppListViewPager pager = appListPager = new AppListViewPager(getActivity());
        appViewPager.setAdapter(pager);
        mainContentLayout = (FrameLayout) view.findViewById(R.id.fl_main_content);
        timeBg = (ImageView) view.findViewById(R.id.rl_time_bg);
        timeBgLayout2 = (RelativeLayout) view.findViewById(R.id.rl_time_bg2);
        timeShapeBg = (ImageView) view.findViewById(R.id.rl_time_shape_bg);
        timeShapeBg2 = (ImageView) view.findViewById(R.id.rl_time_shape_bg2);
        waveAnimationView = (LottieAnimationView) view.findViewById(R.id.lav_wave);
        maskView = view.findViewById(R.id.v_mask);
        maskView2 = view.findViewById(R.id.v_mask2);
        updateAppListHeight();
        (webView = (SimpleWebView) view.findViewById(R.id.swv_webview))
                .init(getActivity(), this, webUiCallback, lifecycleCallback, webViewController);
        // Maps each operation class the page can call to one handler; NotifyAlternate and
        // NotifyVoid share notifyCallback.
        webView.registerOperation(ChangeNavBarStyleOperation.class, navBarCallback);
        webView.registerOperation(NotifyAlternateOperation.class, notifyCallback);
        webView.registerOperation(NotifyToggleOperation.class, overlayCallback);
        webView.registerOperation(ConfigReadyOperation.class, readyCallback);
        webView.registerOperation(NotifyVoidOperation.class, notifyCallback);
        webView.registerOperation(TopTextShareOperation.class, textShareCallback);
        webView.registerOperation(StorageSetOperation.class, appIdProvider);
        webView.registerOperation(StorageExistsOperation.class, appIdProvider);
        webView.registerOperation(StorageRemoveOperation.class, appIdProvider);
        webView.registerOperation(StorageGetOperation.class, appIdProvider);
        // RefreshOperation reloads the page through webViewController.
        webView.registerOperation(RefreshOperation.class, (SimpleCallback) () -> webViewController.reload());
        webView.registerOperation(GetPaddingTopOperation.class, paddingTopProvider);
        // Announces every API operation known to JsBridgeManager to the page by name.
        for (String apiName : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            webView.getWebView().notifyEvent(apiName);
        }
        (portalPresenter = new PortalListPresenter()).attachView(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // Registered with the activity, so onDestroy has to unregister it through the same
        // activity. The same receiver is also added to LocalBroadcastManager and removed there in
        // onDestroy.
        getActivity().registerReceiver(receiver, filter);
        // The app list requests are local broadcasts (AppExitHelper).
        IntentFilter appListFilter = new IntentFilter("force_refresh_app_list");
        appListFilter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, appListFilter);
        // The page loads here only when it was not preloaded, or when a reload is pending for a
        // personal account; the pending flag is cleared after that load. loadData calls
        // loadHybridPage again, and in package mode the canLoad flag skips that call while this
        // load is still running.
        boolean forceLoad = TeamPrefs.needsWorkbenchReload() && TeamPrefs.isPersonalAccount();
        if (!AppPrefs.isHybridPreloaded() || forceLoad) {
            loadHybridPage();
            if (TeamPrefs.needsWorkbenchReload()) {
                TeamPrefs.setNeedsWorkbenchReload(false);
            }
        }
        // Paired with the unregister call in onDestroyView.
        BusProvider.getInstance().register(eventSubscriber);
        UserPrefs.setWorkbenchCovered(false);
        if (Build.VERSION.SDK_INT < 23) {
            ((FrameLayout.LayoutParams) mainContentLayout.getLayoutParams())
                    .setMargins(0, -StatusBarUtils.getHeight(getContext()), 0, 0);
        }
        // The time-of-day backgrounds and an empty greeting are shown until a head case arrives.
        int shapeRes = getTimeShapeRes();
        timeShapeBg.setImageResource(shapeRes);
        timeShapeBg2.setImageResource(shapeRes);
        int bgRes = getTimeBgRes();
        timeBg.setBackgroundResource(bgRes);
        timeBgLayout2.setBackgroundResource(bgRes);
        shareTextLine1.setText("");
        shareTextLine2.setText("");
        String avatarUrl = ImageLoaderUtils.getSizedUrl(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadAvatar(getActivity(), avatarUrl, avatarView, R.drawable.common_img_people,
                false);
        // The entrance animations play unless the launching intent sets LOGIN_PALY_ANIMATION to
        // false; a missing extra counts as true.
        if (getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {
            Animation appStoreAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.workbench_app_store_btn);
            Animation shareTextAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.workbench_share_text_content);
            Animation avatarAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.workbench_avatar);
            Animation appListAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.workbench_common_app_list);
            Animation maskAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.workbench_white_mask);
            Animation maskAnimation2 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.workbench_white_mask);
            appStoreView.startAnimation(appStoreAnimation);
            view.findViewById(R.id.rl_avatar_and_checkin).startAnimation(avatarAnimation);
            maskView.startAnimation(maskAnimation);
            maskView2.startAnimation(maskAnimation2);
            shareTextLayout.startAnimation(shareTextAnimation);
            appViewPager.startAnimation(appListAnimation);
            // Keeps the page dots invisible while the app list animates in.
            appListAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    indicatorLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
        playWaveAnimation();
        // The wake-up object is created only here. Handler message 2 starts it, pause and hide
        // cancel it, and a successful wake-up opens AssistantActivity.
        wakeup = WakeupFactory.createForType(getContext(), new WakeupCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    AssistantActivity.start(getActivity());
                }
            }
        }, 0);
        // Runs last, so its visibility and alpha changes override those made above.
        applyShowNative(arguments);
    }

    /**
     * Back closes the share popup first and then tipsWindow. Otherwise the web view decides, and
     * its answer is returned even when it cannot go back, so super is reached only when webView is
     * null.
     */
    @Override
    public boolean onBackPressed() {
        if (shareTextPopup != null && shareTextPopup.isShowing() && isAdded()) {
            shareTextPopup.dismiss();
            return true;
        }
        PopupWindow window = tipsWindow;
        if (window != null && window.isShowing() && isAdded()) {
            tipsWindow.dismiss();
            return true;
        }
        if (webView != null) {
            return webView.goBack();
        }
        return super.onBackPressed();
    }

    /**
     * Shows the dot at position as active and all others as normal; a position beyond the dot
     * count leaves every dot normal.
     */
    public void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) indicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * Ignored until initView binds the cap view; onResume calls it with AppPrefs.isBirthday().
     */
    public void showBirthdayCap(boolean show) {
        ImageView view = birthdayCapView;
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
            birthdayCapView.setImageResource(R.drawable.icon_birthday_cap);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sends SCROLL_TO_NOTIFY to the page; it is ignored until the web view exists.
     */
    public void scrollToNotify() {
        if (webView != null) {
            JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.SCROLL_TO_NOTIFY, null);
        }
    }

    /**
     * The web view sees every result first. Code 10001 with RESULT_OK and a light_app_id extra
     * sends APP_BACK with that id to the page. Code 101, from the app store click, reloads the app
     * list whatever the result code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                if (webView != null && webView.getWebView() != null && intent != null && intent.hasExtra("light_app_id")) {
                    AppBackData data = new AppBackData();
                    data.appId = intent.getStringExtra("light_app_id");
                    JsEventManager.getInstance().onEvent(this.webView.getWebView(), JsEventManager.Event.APP_BACK, data);
                }
            }
        } else if (requestCode == 101) {
            PortalListPresenter presenter = portalPresenter;
            if (presenter != null) {
                presenter.loadAppList();
            }
        }
    }

    /**
     * Arguments are read before initView, because initView, applyShowNative and the scroll
     * callbacks depend on isShowNative. When arguments exist but lack the key, the default is
     * true; with no arguments the flag stays false. It also sets the hybrid flag and a click point
     * of the current time in DataReportStore.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (getActivity() != null) {
            DataReportStore.setHybrid(getActivity(), true);
            DataReportStore.setClickPoint(getActivity(), "" + System.currentTimeMillis());
        }
        Bundle arguments = getArguments();
        this.arguments = arguments;
        if (arguments != null) {
            isShowNative = arguments.getBoolean("isShowNative", true);
        }
        View view = inflater.inflate(R.layout.fag_work_bench, group, false);
        initView(view);
        adjustTitleBar(view);
        TrackUtils.trackEvent("FirstPage");
        return view;
    }

    /**
     * Undoes what initView set up for the fragment's whole life: both receiver registrations, the
     * presenter's view, pending handler messages and the web view. It also marks the lifecycle
     * callback inactive, and the receivers are unregistered only while an activity is attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        PortalListPresenter presenter = portalPresenter;
        if (presenter != null) {
            presenter.detachView();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (webView != null) {
            webView.destroy();
        }
        DefaultLifecycleCallback callback = lifecycleCallback;
        if (callback != null) {
            callback.setActive(false);
        }
    }

    /**
     * Dismisses visible popups and unregisters the bus subscriber that initView registered, so
     * events stop reaching views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareTextPopup != null && shareTextPopup.isShowing() && isAdded()) {
            shareTextPopup.dismiss();
        }
        PopupWindow window = tipsWindow;
        if (window != null && window.isShowing() && isAdded()) {
            tipsWindow.dismiss();
        }
        BusProvider.getInstance().unregister(eventSubscriber);
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    /**
     * Runs when the tab is switched. Hiding cancels the wake-up and its pending start, while
     * showing schedules the start 250 ms later. The page gets DISAPPEAR or APPEAR, a stale head
     * case is reloaded on show, and the host is told whether the workbench is covered.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            handler.removeMessages(2);
            wakeup.cancel();
        } else {
            handler.sendEmptyMessageDelayed(2, 250L);
        }
        if (webView != null) {
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR : JsEventManager.Event.APPEAR, null);
        }
        if (!hidden && getActivity() != null && isNeedReloadHeadCase(headCase)) {
            loadHeadCase();
        }
        if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).setWorkbenchCovered(hidden);
        }
        FragmentActivity activity = getActivity();
        int badgeCount = 0;
        // While the fragment is hidden the host's floating view is shown; on show it is hidden
        // only when tabBarState is 2.
        if (activity != null && getActivity() instanceof TabBarController) {
            TabBarController controller = (TabBarController) getActivity();
            if (hidden) {
                controller.getFloatingView().clearAnimation();
                controller.getFloatingView().setVisibility(View.VISIBLE);
                controller.onFloatingViewShown();
            } else if (tabBarState == 2) {
                controller.getFloatingView().setVisibility(View.GONE);
                controller.onFloatingViewHidden();
            }
        }
        // On hide, after the first resume and once a package has loaded, the newest local package
        // is read on WebAppManager's work thread and compared with the loaded version on the main
        // thread. A version of 12 against a loaded 11 reloads the page, and errors are ignored.
        if (!firstResume && hidden) {
            HybridPageLoader loader = hybridLoader;
            if (loader != null && loader.getPackageInfo() != null) {
                // 后台检查本地离线包版本，比当前页面新则重新加载
                Observable.create(new ObservableOnSubscribe<HybridZipDetail>() {
                    @Override
                    public void subscribe(ObservableEmitter<HybridZipDetail> emitter)
                            throws Exception {
                        emitter.onNext(WebAppManager.getInstance().getLatestItem("101091520"));
                        emitter.onComplete();
                    }
                }).subscribeOn(AndroidSchedulers.from(WebAppManager.getInstance().getWorkThread().getLooper()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HybridZipDetail>() {
                    @Override
                    public void onNext(HybridZipDetail detail) {
                        if (detail != null && detail.getVersion().intValue() > hybridLoader.getPackageInfo().getVersion().intValue()) {
                            loadHybridPage();
                        }
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onSubscribe(Disposable disposable) {}
                });
            }
        }
        checkActivity();
        if (!hidden) {
            // badgeCount is always 0 here, so the badge gets -1 when a new version is flagged and
            // 0 otherwise.
            updateBadge(app.store.UserPrefs.getInstance().isNewVersion() ? -1 : badgeCount);
        }
    }

    /**
     * Stops the wake-up and its pending start, sends DISAPPEAR to the page when the fragment is
     * visible, and marks the lifecycle callback inactive.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(2);
        wakeup.cancel();
        if (!isHidden()) {
            if (webView != null && !firstResume) {
                webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
            }
        }
        DefaultLifecycleCallback callback = lifecycleCallback;
        if (callback != null) {
            callback.setActive(false);
        }
    }

    /**
     * After the fragment's own handling, permission results are also passed to the web view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webView != null) {
            webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only a visible fragment schedules the wake-up and sends APPEAR. The first resume skips
     * APPEAR and then clears firstResume. A reload deferred by the share-text click runs here, and
     * the birthday cap is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            handler.sendEmptyMessageDelayed(2, 250L);
        }
        if (!isHidden()) {
            if (webView != null && !firstResume) {
                webView.onEvent(JsEventManager.Event.APPEAR, null);
            }
        }
        firstResume = false;
        if (needReloadHeadCase) {
            loadHeadCase();
            needReloadHeadCase = false;
        }
        showBirthdayCap(AppPrefs.isBirthday());
    }

    /**
     * Starts data loading after initView has bound every view that loadData touches, then sets the
     * initial badge and tracks the page view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        updateBadge(app.store.UserPrefs.getInstance().isNewVersion() ? -1 : 0);
        TrackUtils.trackPageView(getActivity(), "getworkbchpage");
    }

    /**
     * Converts at most the first 8 portal models into CommonAppBean entries, splits them into
     * pages of appsPerPage each, hands the pages to the pager and stores the entries as JSON.
     */
    @Override
    public void showPortalApps(List<PortalModel> list) {
        List<CommonAppBean> apps = new ArrayList<>();
        // 最多展示 8 个常用应用
        if (list.size() <= 8) {
            // Both loops copy the same fields; they differ only in their bound, the whole list or
            // the first 8.
            for (int i = 0; i < list.size(); i++) {
                CommonAppBean bean = new CommonAppBean();
                bean.appId = list.get(i).getAppId();
                bean.appName = list.get(i).getAppName();
                bean.appType = list.get(i).getAppType();
                bean.appUrl = list.get(i).getWebURL();
                bean.logoUrl = list.get(i).getAppLogo();
                bean.pid = list.get(i).getPid();
                bean.appDldURL = list.get(i).getAppDldURL();
                bean.tagName = list.get(i).tagName;
                apps.add(bean);
            }
        } else {
            for (int i = 0; i < 8; i++) {
                CommonAppBean bean = new CommonAppBean();
                bean.appId = list.get(i).getAppId();
                bean.appName = list.get(i).getAppName();
                bean.appType = list.get(i).getAppType();
                bean.appUrl = list.get(i).getWebURL();
                bean.logoUrl = list.get(i).getAppLogo();
                bean.pid = list.get(i).getPid();
                bean.appDldURL = list.get(i).getAppDldURL();
                bean.tagName = list.get(i).tagName;
                apps.add(bean);
            }
        }
        if (apps.size() > 0) {
            List<List<CommonAppBean>> pages = new ArrayList<>();
            int next;
            // The page count is ceil(size / appsPerPage), capped at 4. With 4 per page, 7 apps
            // give 2 pages, [0,4) and [4,7); with 8 per page they give one page, [0,7).
            for (int page = 0; page < Math.min(Math.ceil(apps.size() / appsPerPage), 4.0); page = next) {
                next = page + 1;
                float end = next;
                if (appsPerPage * end <= apps.size()) {
                    float perPage = appsPerPage;
                    pages.add(apps.subList((int) (page * perPage), (int) (end * perPage)));
                } else {
                    pages.add(apps.subList((int) (page * appsPerPage), apps.size()));
                }
            }
            // Dots appear only when there is more than one page.
            if (pages.size() > 1) {
                setupIndicator(pages.size());
                updateIndicator(0);
            } else {
                setupIndicator(0);
            }
            appListPager.setPages(pages);
            appListPager.notifyDataSetChanged();
        } else {
            // An empty list still gets one empty page, so the pager shows a blank page and no
            // dots.
            setupIndicator(0);
            updateIndicator(0);
            List<List<CommonAppBean>> pages = new ArrayList<>();
            pages.add(new ArrayList<>());
            appListPager.setPages(pages);
            appListPager.notifyDataSetChanged();
        }
        Gson gson = GsonHolder.get();
        UserPrefs.setCommonAppsJson(gson.toJson(apps));
    }

    @Override
    public void showError(String message) {}

    @Override
    public void showTip(String message) {}

    @Override
    public void showAds(List<CommonAd> list) {}

    /**
     * Setup flow for the packaged workbench page, bound to one web view and one path. It records
     * the loaded package and allows loading again once a setup ends, whether by error or by
     * success.
     */
    private class HybridPageLoader extends DefaultSetupFlow {
        private AppItem packageInfo;
        // 上一次加载结束前不再重复加载
        private boolean canLoad = true;

        public HybridPageLoader(@NonNull WebViewDelegate webView, @NonNull String path) {
            super(webView, path);
        }

        @Override
        public void onError(int code, String message, AppItem info) {
            super.onError(code, message, info);
            canLoad = true;
        }

        @Override
        public void onAvailable(AppItem info) {
            super.onAvailable(info);
            // Kept for onHiddenChanged, which compares its version with the newest local package.
            packageInfo = info;
            canLoad = true;
        }

        public AppItem getPackageInfo() {
            return packageInfo;
        }

        public boolean canLoad() {
            return canLoad;
        }

        public void setCanLoad(boolean canLoad) {
            this.canLoad = canLoad;
        }
    }

    /**
     * otto subscriber registered in initView and unregistered in onDestroyView; each method reacts
     * to one event type.
     */
    private class EventSubscriber {
        @Subscribe
        public void hasNewVersion(UpdateRedPointEvent event) {
            updateBadge(app.store.UserPrefs.getInstance().isNewVersion() ? -1 : 0);
        }

        @Subscribe
        public void onEvent(CloudWorkUpdateEvent event) {
            if (webView != null) {
                JsEventManager.getInstance()
                        .onEvent(webView.getWebView(), JsEventManager.Event.CARD_UPDATE, event);
                // Besides passing CARD_UPDATE to the page, an event whose JSON name is myapp also
                // reloads the app list while the fragment is attached.
                if (event != null && event.getJsonObject() != null && event.getJsonObject().has("name")
                        && "myapp".equals(event.getJsonObject().optString("name", ""))
                        && !isDetached() && portalPresenter != null) {
                    portalPresenter.loadAppList();
                }
            }
        }

        @Subscribe
        public void onEvent(WorkBenchUnReadEvent event) {
            // Acts only while the activity is alive (isDestroyed is checked only above SDK 17) and
            // the avatar is bound; the badge update is posted to the main-looper handler.
            if (getActivity() != null && !getActivity().isFinishing()
                    && (Build.VERSION.SDK_INT <= 17 || !getActivity().isDestroyed()) && event != null
                    && avatarView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateBadge(event.mUnReadCount);
                    }
                });
            }
        }

        @Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // Reloads the avatar from Me's photo URL at size 180, with the default people image as
            // placeholder.
            String avatarUrl = ImageLoaderUtils.getSizedUrl(Me.get().photoUrl, 180);
            ImageLoaderUtils.loadAvatar(getActivity(), avatarUrl, avatarView,
                    R.drawable.common_img_people, false);
        }

        @Subscribe
        public void onEvent(WorkBenchTwoLineEvent event) {
            onAppLineChanged();
        }

        @Subscribe
        public void onEvent(ErpBridge event) {
            // After 666 ms, reloads the app list, the page and the head case.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (portalPresenter != null) {
                        portalPresenter.loadAppList();
                    }
                    loadHybridPage();
                    loadHeadCase();
                }
            }, 666L);
        }

        @Subscribe
        public void onEvent(WorkBenchReload reload) {
            // Only the first such event reloads the page; later ones are ignored for this fragment
            // instance.
            if (!reloaded) {
                reloaded = true;
                if (webView != null) {
                    webView.reload();
                }
            }
        }
    }
}

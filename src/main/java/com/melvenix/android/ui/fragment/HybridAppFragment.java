/*
 * Hosts a hybrid web app in a SimpleWebView under a custom title bar and connects the page to the
 * native screen. onCreate restores the title, app id and URL from the arguments. onCreateView then
 * runs initWebView, which builds the title bar, wires the callback objects the web view drives,
 * and either loads the URL directly or asks WebAppManager to prepare the app; PageInfoCallback
 * later restyles the bar. Styling methods share titleBgColor, progressBarColor and
 * kefuClickListener, with intent extras as fallback. Network, keyboard, orientation, visibility
 * and title double-tap events go to the page through JsEventManager, and presenter expiry state
 * opens the expiry dialogs.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.domain.H5PackageInfo;
import com.melvenix.android.service.webview.IRemoteWebViewListener;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.PortalPresenter;
import com.dornemex.eas.eclite.ui.TitleBarView;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActionDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IntCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarViews;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ValidateSchemeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SoftKeyboardAssist;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.event.ShareSelectedUserIdsEvent;
import com.aldemex.js.jsevent.OrientationData;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;
import app.message.translate.model.SendMessageHolder;
import app.portal.PortalHelper;

import com.squareup.otto.Subscribe;

import java.util.LinkedHashMap;

/**
 * The implemented interfaces are how the presenter, the life model, the screenshot model and the
 * web view call back into this fragment; several of their methods are left empty here.
 */
@NBSInstrumented
public class HybridAppFragment extends KDBaseFragment implements Refreshable, TitleBarView, AppServiceLifeModel.NoteExpiredView, ScreenShotModel.ScreenShotListener, ActionDispatcher {
    private String title;

    /**
     * An empty or null appId makes initWebView load url directly as a plain page; otherwise the
     * app is prepared through WebAppManager.
     */
    private String appId;

    private String url;

    /**
     * Assigned from the layout in initWebView and null before onCreateView, which is why the
     * lifecycle and event callbacks check it first.
     */
    private SimpleWebView webView;

    private boolean navTransparent;

    private ProgressBar progressBar;
    private TitleBar titleBar;
    private RelativeLayout containerLayout;
    /**
     * The listener for the right-hand title bar image. It is kept so that restyling
     * (PageInfoCallback, applyTitleBarTheme) can show the image again with the same action after
     * its icon changes.
     */
    private View.OnClickListener kefuClickListener;
    /**
     * -1 means not yet resolved, and getTitleBgColor then falls back to the intent extra. Opaque
     * white parses to 0xFFFFFFFF, which as an int equals -1, so a white background counts as unset
     * and is resolved again on every call.
     */
    private int titleBgColor = -1;
    /**
     * A colour string for the progress fill. When it is null or empty, getProgressBarColor reads
     * the intent extra and finally falls back to the fc5 resource.
     */
    private String progressBarColor = null;
    private View lastDayView;
    private View rootView;
    /**
     * This fragment registers as its listener in initWebView. NoticeSubscriber asks it for the app
     * status once a postponed message is seen being sent.
     */
    private AppServiceLifeModel lifeModel = new AppServiceLifeModel();
    /**
     * Created in initWebView. It holds the portal whose hasNotice flag, app id and order URL the
     * expiry paths use, so those paths need initWebView to have run.
     */
    private PortalPresenter appController;
    /**
     * Set when a member chooses to remind the admin. NoticeSubscriber compares each sent message's
     * msgId against it.
     */
    private SendMessageItem postponeMessage;
    private NoticeSubscriber noticeSubscriber = new NoticeSubscriber();

    /**
     * Handed to the web view in initWebView and switched off with onToggle(false) in both onPause
     * and onDestroy.
     */
    private WakeLockController sessionHelper = new WakeLockController();

    /**
     * Holds back APPEAR and DISAPPEAR events until the first onResume has finished, so the page
     * gets no APPEAR for its initial display.
     */
    private boolean isFirstResume = true;

    /**
     * Set together by dispatch. While hasBackHandler is true, handleBackPressed gives the press to
     * backHandler; the flag is cleared after one use unless keepBackHandler is true.
     */
    private boolean hasBackHandler = false;
    private boolean keepBackHandler = false;
    private JsResponse backHandler = null;

    /**
     * Registered on the activity in initWebView for two actions and unregistered in onDestroy.
     * Each received intent is also handed to the web view, except in the early return below.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // The last known state, seeded when the fragment object is built, so that only real
        // changes reach the page.
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the network-state action is checked for a change. The other registered action
            // skips straight to handleIntent.
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                boolean available = NetworkStateReceiver.isNetworkAvailable();
                // A repeated broadcast with an unchanged state returns here, which also skips the
                // handleIntent call below.
                if (available == this.networkAvailable) {
                    return;
                }
                this.networkAvailable = available;
                JsEventManager.getInstance().onEvent(HybridAppFragment.this.webView.getWebView(),
                        this.networkAvailable ? JsEventManager.Event.NETWORK_AVAILABLE
                                : JsEventManager.Event.NETWORK_DIS_AVAILABLE, null);
            }
            if (webView != null) {
                webView.handleIntent(context, intent);
            }
        }
    };

    /**
     * The setup flow passed to WebAppManager.prepareApp when an app id is present. It keeps the
     * base behaviour and adds title bar styling when package or app info arrives, and the
     * transparency check after each page load.
     */
    private class PageInfoCallback extends DefaultSetupFlow {

        public PageInfoCallback(@NonNull WebViewDelegate delegate, @NonNull String url) {
            super(delegate, url);
        }

        @Override
        public void onFromNet(final String prefetchUrl, final H5PackageInfo info) {
            super.onFromNet(prefetchUrl, info);

            // The styling is posted to mainHandler, so it runs on the main looper whatever thread
            // the base flow calls back on.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A null titleBar means the view is not built; null info leaves the current
                    // colours in place.
                    if (titleBar == null || info == null) {
                        return;
                    }
                    // A null or malformed colour string resolves to bgColor1 through
                    // parseTitleColor, so package info without a colour resets the bar to the
                    // default.
                    titleBgColor = parseTitleColor(info.getTitleBgColor());
                    progressBarColor = info.getTitlePbColor();
                    applyTitleBarStyle();
                    // The right button is shown again so that its icon matches the new background.
                    setRightButton(kefuClickListener, false);
                }
            });
        }

        @Override
        public void onAvailable(final AppItem appItem) {
            super.onAvailable(appItem);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike onFromNet, empty colours here keep the current values instead of
                    // resetting them to the defaults.
                    if (appItem != null && !TextUtils.isEmpty(appItem.getTitleBgColor())) {
                        titleBgColor = parseTitleColor(appItem.getTitleBgColor());
                    }
                    if (appItem != null && !TextUtils.isEmpty(appItem.getTitlePbColor())) {
                        progressBarColor = appItem.getTitlePbColor();
                    }
                    applyTitleBarStyle();
                    setRightButton(kefuClickListener, false);
                    // Also resizes the status bar padding view, which only matters when the title
                    // bar is hidden.
                    adjustTitlePadding();
                }
            });
        }

        @Override
        protected String loadPage(String url) {
            String loadedUrl = super.loadPage(url);
            // Every URL the flow actually loads is checked for the isNavTransparent query flag,
            // the same check initWebView applies to direct loads.
            handleNavTransparent(loadedUrl);
            return loadedUrl;
        }
    }

    /**
     * The main-looper handler that PageInfoCallback uses to move its title bar work onto the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void initTitleBar(View v) {
        containerLayout = (RelativeLayout) v.findViewById(R.id.rl_container);
        titleBar = (TitleBar) v.findViewById(R.id.titlebar);
        // Back button: the back icon with no text. Its click goes through onTopLeftClick, so a
        // page back handler or web history can take it before the screen closes.
        titleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click body is wrapped in enter and exit instrumentation calls; the actual
                // action sits between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onTopLeftClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The dark close icon is used for the two light backgrounds bgColor1 and bgColor2, and the
        // white icon for any other colour.
        int bgImgId;
        if (getTitleBgColor() == LightAppActivity.bgColor1
                || getTitleBgColor() == LightAppActivity.bgColor2) {
            bgImgId = R.drawable.selector_nav_btn_close;
        } else {
            bgImgId = R.drawable.selector_nav_btn_close_white;
        }
        Drawable drawableLeft = getResources().getDrawable(bgImgId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum width and height.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawableLeft, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The close button finishes the activity outright and never consults the page's
                // back handler.
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                titleBar.getPopUpWindow().showAsDropDown(titleBar.getTopRightBtn());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setBtnClose(View.VISIBLE);
        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // handleThrottledClick is given a 300 ms window and reports a click count. Only a
                // count above 1 sends TITLE_DOUBLE_CLICK to the page; a single tap does nothing.
                CommonUtils.handleThrottledClick(v, 300, new CommonUtils.OptionActionListener() {
                    @Override
                    public void onActionPerformed(View v, int clicks) {
                        if (clicks > 1 && webView != null) {
                            JsEventManager.getInstance().onEvent(webView.getWebView(),
                                    JsEventManager.Event.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onActionCancelled(View v, int clicks) {

                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initWebView(View v) {
        // initTitleBar must come first, because the loading paths below can style titleBar through
        // handleNavTransparent and PageInfoCallback.
        initTitleBar(v);
        titleBar.setTopTitle(title);
        webView = (SimpleWebView) v.findViewById(R.id.swv_webview);
        progressBar = (ProgressBar) v.findViewById(R.id.webview_progressbar);
        lastDayView = v.findViewById(R.id.fl_last_day);
        webView.setLongPressSavePicEnable(true);
        // The callback objects are field initialisers, so they already exist here. Through them
        // the web view sets the title and progress, reaches title bar views, drives navigation and
        // the bar state, and checks link schemes.
        webView.initWebView(getActivity(), this, titlePrgCallback, titleBarViews, titleBarCallback,
                naigateCallback, sessionHelper, appInfoCallback, linkClickCallback);

        // Each API operation name known to JsBridgeManager is announced to the web view.
        for (String apiOperation : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            webView.getWebView().notifyEvent(apiOperation);
        }

        // The storage operations are given appIdProvider, which returns this fragment's appId at
        // the moment it is asked.
        webView.registerCallback(StorageGetOperation.class, appIdProvider);
        webView.registerCallback(StorageSetOperation.class, appIdProvider);
        webView.registerCallback(StorageRemoveOperation.class, appIdProvider);
        webView.registerCallback(StorageExistsOperation.class, appIdProvider);
        webView.registerCallback(NavigateOperation.class, naigateCallback);
        webView.registerCallback(ChangeNavBarStyleOperation.class, colorModeCallback);

        // Plain URL page: the request time is recorded and the page is marked as not hybrid before
        // it loads.
        if (TextUtils.isEmpty(appId)) {
            DataReportStore.setRequestPoint(getActivity(), "" + System.currentTimeMillis());
            DataReportStore.setHybrid(getActivity(), false);

            webView.loadUrl(url);
            handleNavTransparent(url);
        } else {
            // With the preference on, HybridAppHelper may map the app id to a direct URL.
            // info.first true loads info.second as a plain page and skips package preparation.
            if (AppPrefs.isHybridColorEggsEnabled()) {
                Pair<Boolean, String> info = HybridAppHelper.getAppLoadInfo(appId);
                if (info != null && info.first) {
                    DataReportStore.setRequestPoint(getActivity(), "" + System.currentTimeMillis());
                    DataReportStore.setHybrid(getActivity(), false);

                    webView.loadUrl(info.second);
                    handleNavTransparent(info.second);
                } else {
                    // Otherwise WebAppManager prepares the app and PageInfoCallback loads the
                    // page. This path marks the page as hybrid and records no request point.
                    WebAppManager.getInstance().prepareApp(appId,
                            new PageInfoCallback(webView.getWebView(), url), true);

                    DataReportStore.setHybrid(getActivity(), true);
                }
            } else {
                WebAppManager.getInstance().prepareApp(appId,
                        new PageInfoCallback(webView.getWebView(), url), true);

                DataReportStore.setHybrid(getActivity(), true);
            }
        }

        // Pairs with the unregister of noticeSubscriber in onDestroy.
        BusProvider.getBus().register(noticeSubscriber);
        lifeModel.addListener(this);
        appController = new PortalPresenter();
        appController.setView(HybridAppFragment.this);
        appController.setNetworkId(appId);
        // The presenter is started only for an app, but openPersonDetail below runs in either
        // case, with an app id that may be empty.
        if (!TextUtils.isEmpty(appId)) {
            appController.start();
        }

        appController.openPersonDetail(getActivity(), appId);

        // Keyboard show and hide on the activity's decor view are sent to the page as
        // KEYBOARD_CHANGE. The payload holds visible 1 or 0, the keyboard height (0 when hidden),
        // the screen size and the web view size.
        KeyboardVisibilityObserver.getInstance().observeKeyboard(getActivity().getWindow().getDecorView(), new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                KeyboardEventData data = new KeyboardEventData();
                data.visible = 1;
                data.height = height;
                data.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                data.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
                // Nothing is sent once the web view is gone, since its size is part of the
                // payload.
                if (webView != null && webView.getWebView() != null) {
                    data.webViewWidth = webView.getWidth();
                    data.webViewHeight = webView.getHeight();
                    JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, data);
                }
            }

            @Override
            public void onKeyboardStable() {

            }

            @Override
            public void onKeyboardHidden() {
                KeyboardEventData data = new KeyboardEventData();
                data.visible = 0;
                data.height = 0;
                data.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                data.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
                if (webView != null && webView.getWebView() != null) {
                    data.webViewWidth = webView.getWidth();
                    data.webViewHeight = webView.getHeight();
                    JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, data);
                }
            }
        });

        // The receiver is registered on the activity, not the fragment, so onDestroy has to
        // unregister it through getActivity.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("com.dornemex.xt.net_state");
        networkFilter.addAction("com.galvonex.share.invitejoingroup");
        getActivity().registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * The listener argument is not stored. Only title, app id and URL are kept, set as fields and
     * also put in arguments so a re-created fragment gets them back.
     */
    public static HybridAppFragment newInstance(String title, String appId, String url, IRemoteWebViewListener listener) {
        HybridAppFragment fragment = new HybridAppFragment();
        fragment.title = title;
        fragment.appId = appId;
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("appId", appId);
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    //解析颜色字符串 如果解析异常 设置默认值
    private int parseTitleColor(String colorStr) {
        // Example: "#3366FF" parses to 0xFF3366FF. null returns bgColor1 at once, and a malformed
        // string such as "blue-ish" makes parseColor throw; the exception is caught and bgColor1
        // is returned.
        int defaultColor = LightAppActivity.bgColor1;
        if (colorStr == null) return defaultColor;
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    /**
     * 应用 获取到的titlebar 色值
     */
    private void applyTitleBarStyle() {
        // Returns early once detached, because the resources and the activity are needed below.
        if (getActivity() == null) return;
        int bgImgId;
        // indexBG is 1 for the light backgrounds bgColor1 and bgColor2, and is passed as the style
        // flag of setTitleBgARGBColorAndStyle.
        int indexBG = getTitleBgColor() == LightAppActivity.bgColor1 || getTitleBgColor() == LightAppActivity.bgColor2 ? 1 : 0;
        if (titleBar != null)
            titleBar.setSystemStatusBg(getActivity());
        if (getTitleBgColor() == LightAppActivity.bgColor1
                || getTitleBgColor() == LightAppActivity.bgColor2) {
            bgImgId = R.drawable.selector_nav_btn_close;
        } else {
            bgImgId = R.drawable.selector_nav_btn_close_white;
        }
        Drawable drawableLeft = getResources().getDrawable(bgImgId);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawableLeft, null, null, null);
        titleBar.setTitleBgARGBColorAndStyle(getTitleBgColor(), indexBG == 1, true);

        //修改进度条颜色
        LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
        // The colour shows from the left as progress grows. It replaces the layer whose id is at
        // index 2.
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(getProgressBarColor()), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        drawable.setDrawableByLayerId(drawable.getId(2), clipDrawable);

    }

    /**
     * The web view reports the page title and the load progress through this object.
     */
    private TextCallback titlePrgCallback = new TextCallback() {

        @Override
        public void showTitle(String title) {
            if (titleBar != null) {
                titleBar.setTopTitle(title);
            }
        }

        @Override
        public void setProgress(int prg) {
            if (progressBar == null) {
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            // Values 0 to 99 show the bar at that progress. 100, or any out-of-range value such as
            // -1, hides it, so a finished load removes the bar.
            if (prg >= 0 && prg < 100) {
                progressBar.setProgress(prg);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Gives the web view the title bar's child views so the page can change them. Each getter
     * returns null until the title bar exists.
     */
    private TitleBarViews titleBarViews = new TitleBarViews() {
        @Override
        public View getAvatar() {
            if (titleBar != null) {
                return titleBar.getLeftAvatar();
            }

            return null;
        }

        @Override
        public TextView getLeftTextView() {
            if (titleBar != null) {
                return (TextView) titleBar.getTopLeftBtn();
            }

            return null;
        }

        @Override
        public TextView getCenterTextView() {
            if (titleBar != null) {
                return (TextView) titleBar.getTopRightBtn();
            }

            return null;
        }

        @Override
        public TextView getRightTextView() {
            if (titleBar != null) {
                return titleBar.getRightBtnIconTwo();
            }

            return null;
        }

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }
    };

    private TitleBarController titleBarCallback = new TitleBarController() {
        @Override
        public void onRefresh() {
            // Light backgrounds get the dark more icon. Any other colour gets the white more icon
            // and also a white close icon on the left button.
            if (getCurrentIndex() == LightAppActivity.bgColor1 ||
                    getCurrentIndex() == LightAppActivity.bgColor2) {
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            } else {
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
                titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close_white);
            }
            // LinkedHashMap keeps insertion order, so the menu reads refresh, then forward (only
            // with a valid session), then share, all with null icons.
            LinkedHashMap<Integer, Integer> popupItems = new LinkedHashMap<Integer, Integer>();
            popupItems.put(R.string.webview_refresh, null);
            if (PortalHelper.hasValidSession()) {
                popupItems.put(R.string.webview_foward, null);
            }
            popupItems.put(R.string.webview_share, null);

            titleBar.getPopUpWindow().showWithIcons(getActivity(), popupItems, null);
        }

        @Override
        public void setRightText(String right) {
            if (getTitleBar() != null) {
                // Writes the given text into the top title.
                getTitleBar().setTopTitle(right);
            }
        }

        @Override
        public void showLoading() {
            // Loading start only re-fits the status bar padding; loading end below re-applies the
            // full title bar style.
            adjustTitlePadding();
        }

        @Override
        public void hideLoading() {
            applyTitleBarStyle();
        }

        @Override
        public void setEnabled(boolean enabled) {
            // The close button is toggled only while the title bar is visible.
            if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                titleBar.setBtnClose(enabled ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setCurrentIndex(int index) {
        }

        @Override
        public int getCurrentIndex() {
            // Returns the background colour, so the comparisons in onRefresh test against the
            // colour constants.
            return getTitleBgColor();
        }

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }
    };

    /**
     * Resolution order: a colour already held in titleBgColor, then the titleBgcolor intent extra,
     * then bgColor1 through parseTitleColor. The extra is never cached, so it is read again on
     * each call while the field is -1.
     */
    private int getTitleBgColor() {
        if (titleBgColor != -1) {
            return titleBgColor;
        }
        String colorStr = null;
        if (getActivity() != null && getActivity().getIntent() != null) {
            colorStr = getActivity().getIntent().getStringExtra("titleBgcolor");
        }
        return parseTitleColor(colorStr);
    }

    private int getProgressBarColor() {
        // Starts from the fc5 resource colour. A non-empty intent extra is stored in the field, so
        // later calls skip the lookup; a colour that fails to parse leaves fc5.
        int color = getResources().getColor(R.color.fc5);
        if (TextUtils.isEmpty(progressBarColor)) {
            progressBarColor = getActivity() != null && getActivity().getIntent() != null
                    ? getActivity().getIntent().getStringExtra("prograssBarBgColor") : null;
        }
        try {
            if (!StringUtils2.isEmpty(progressBarColor)) {
                color = Color.parseColor(progressBarColor);
            }
        } catch (Exception e) {
        }
        return color;
    }

    private ValueProvider appIdProvider = new ValueProvider() {
        @Override
        public String getValue() {
            // Reads the field on each call, so operations always see the current appId.
            return appId;
        }
    };

    /**
     * Navigation requests from the page are forwarded unchanged to the web view.
     */
    private WebViewController naigateCallback = new WebViewController() {

        @Override
        public boolean canGoBackOrForward(int step) {
            return webView.canGoBackOrForward(step);
        }

        @Override
        public String getUrl() {
            return webView.getUrl();
        }

        @Override
        public void goBackOrForward(int step) {
            webView.goBackOrForward(step);
        }

        @Override
        public void reload() {
            webView.reload();
        }

        @Override
        public void close() {
            // ignore
        }

        @Override
        public void clearHistory() {
            // Closes the screen through onBackPressed only when isWebViewReady is false; otherwise
            // the call does nothing.
            if (!webView.isWebViewReady()) {
                getActivity().onBackPressed();
            }
        }
    };

    // true once the right button was set explicitly; scheme links then no longer replace it
    private boolean kefuShown = false;

    /**
     * For each checked link, the right button is pointed at that link through SchemeRouter and
     * true is returned. Once a kefu button has been set explicitly, false is returned and the
     * button is left alone.
     */
    private ValidateSchemeOperation.SchemeChecker linkClickCallback = new ValidateSchemeOperation.SchemeChecker() {

        @Override
        public boolean isSchemeAllowed(final String url) {
            if (kefuShown) {
                return false;
            }
            // Each newly checked link replaces the previous listener, so the button opens
            // whichever link was checked last.
            kefuClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    SchemeRouter.handleScheme(getActivity(), url, null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            setRightButton(kefuClickListener, false);
            return true;
        }
    };

    @Override
    public void setRightButton(final View.OnClickListener listener, boolean isKeFu) {
        // A null listener is ignored. isKeFu true sets kefuShown, so scheme links can no longer
        // replace the button. The icon is black on the light backgrounds and plain otherwise.
        if (listener == null) {
            return;
        }
        if (isKeFu) {
            kefuShown = true;
        }
        kefuClickListener = listener;
        if (getTitleBgColor() == LightAppActivity.bgColor1 ||
                getTitleBgColor() == LightAppActivity.bgColor2) {
            titleBar.showExpandImage(R.drawable.kefu_android_black, null, listener);
        } else {
            titleBar.showExpandImage(R.drawable.kefu_android, null, listener);
        }
    }

    @Override
    public void setDuration(long duration) {
        // The duration is shown as a number in the last-day banner text.
        showExpiredBanner(duration);
    }

    @Override
    public void dispatch(boolean hasHandler, JsResponse response, boolean keepBackHandler) {
        // The page registers or replaces its back handler here; handleBackPressed shows how the
        // three values are used.
        hasBackHandler = hasHandler;
        backHandler = response;
        this.keepBackHandler = keepBackHandler;
    }

    /**
     * Holds the last title the page asked for through appInfoCallback; nothing here copies it to
     * the title bar.
     */
    public String pendingTitle = "";

    private BarStateController appInfoCallback = new BarStateController() {
        @Override
        public String getTitle() {
            // Answers with the app id, not the display title.
            return appId;
        }

        @Override
        public void setEnabled(boolean enabled) {
            navTransparent = enabled;
        }

        @Override
        public void setVisible(boolean visible) {

        }

        @Override
        public void setTitle(String title) {
            pendingTitle = title;
        }
    };


    /**
     * An event bus subscriber registered in initWebView. When a sent message matches
     * postponeMessage by msgId, the portal is marked hasNotice and the app status is requested
     * again.
     */
    public class NoticeSubscriber {
        @Subscribe
        public void onEvent(SendMessageHolder holder) {
            SendMessageItem tmp = postponeMessage;
            // Nothing is pending unless a member pressed remind admin in showUserExpiredDialog.
            if (tmp == null) {
                return;
            }
            if (holder.getSendMessageItem().msgId.equals(tmp.msgId)) {
                appController.getPortal().hasNotice = true;
                lifeModel.requestAppStatus(appController.getPortal().getAppId());
            }
        }
    }

    @Override
    public void onNoteExpiredSuccess() {
        // A successful expiry note marks the portal as notified, the same flag NoticeSubscriber
        // sets.
        appController.getPortal().hasNotice = true;
    }

    @Override
    public void onNoteExpiredFail() {
    }

    @Override
    public void refreshTitleBarMenu() {

    }

    @Override
    public void onResult(Startable data) {

    }


    /**
     * h5 页面调整 titlebar 样式的回调
     */
    private IntCallback colorModeCallback = new IntCallback() {
        @Override
        public void onIndexSelected(int index) {
            // A style change from the page always lets the web view extend under the title bar
            // before the theme is applied. Index 0 means transparent with light text; other values
            // mean the common background with dark text.
            setWebViewBelowTitle(true);
            applyTitleBarTheme(index);
        }
    };

    /**
     * 显示应用过期 最后一天
     *
     * @param diff
     */
    private void showExpiredBanner(final long diff) {
        // The banner text depends on whether the user is an app manager, and diff is inserted into
        // it as a string.
        lastDayView.setVisibility(View.VISIBLE);
        String str = "";
        if (TeamPrefs.isAppManager()) {
            str = getString(R.string.app_out_of_date_app_manager, "" + diff);
        } else {
            str = getString(R.string.app_out_of_date_user, "" + diff);
        }

        TextView lastDayTv = (TextView) lastDayView.findViewById(R.id.tv_last_day);
        lastDayTv.setText(str);
        View closeView = lastDayView.findViewById(com.aldemex.vvsdk.R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                lastDayView.setVisibility(View.GONE);
                // Closing the banner hides it and stores -1 as this app's last-day value.
                TeamPrefs.setAppLastDay(appId, -1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        lastDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppExpiredActivity.class);
                // A tap on the banner opens the expired screen with the current portal as an
                // extra.
                intent.putExtra("extra_app_portal_model", appController.getPortal());
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 应用管理员 该应用已过期 已到延期或升级的最后一天
     *
     * @param appExpiredType
     * @param appName
     * @param networkId
     */
    private void showAppExpiredDialog(int appExpiredType, String appName, String networkId) {
        // Unknown types keep the default admin message. Types 4 to 7 pick specific strings, and
        // type 6 appends the app name.
        String message = getString(R.string.app_expire_warm_msg_to_admin);
        switch (appExpiredType) {
            case 4:
                message = AppUtils.getString2(R.string.app_expired_7);
                break;
            case 5:
                message = AppUtils.getString2(R.string.app_expired_6);
                break;
            case 6:
                message = AppUtils.getString2(R.string.app_expired_8) + appName;
                break;
            case 7:
                message = AppUtils.getString2(R.string.app_expired_9);
                break;
            default:
                break;
        }

        // Types 4 and 6 get a single acknowledge button that closes the screen. All other types
        // add a second button that opens the order page and then closes; its label is
        // app_expired_11 for type 1 and app_expired_10 otherwise.
        if (appExpiredType == 6 || appExpiredType == 4) {
            DialogFactory.createSimpleDialogOptions(getActivity(), null, message, getString(R.string.got_it),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            getActivity().finish();
                        }
                    }, false, false);
        } else {
            DialogFactory.createTwoButtonDialogOptions(getActivity(), null, message, getString(R.string.got_it),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            getActivity().finish();
                        }
                    }, AppUtils.getString2(appExpiredType == 1 ? R.string.app_expired_11 : R.string.app_expired_10),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            LightAppNavigator.openWebView(getActivity(), AppCenterModel.buildOrderUrl(appController.getPortal()), "");
                            getActivity().finish();
                        }
                    }, false, false);
        }
    }

    /**
     * 普通成员 该应用已过期 已到延期或升级的最后一天
     *
     * @param notify
     * @param appExpiredType
     * @param appName
     */
    private void showUserExpiredDialog(boolean notify, int appExpiredType, String appName) {
        // notify true shows only a confirmation that the admin was told, with one button that
        // closes the screen.
        if (notify) {
            DialogFactory.createSimpleDialog(getActivity(), null,
                    getString(R.string.already_notify_app_manager), getString(R.string.got_it),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            getActivity().finish();
                        }
                    });
        } else {
            String message = getString(R.string.app_expire_warm_msg_to_user);
            // Types 4 to 6 pick specific member messages, and type 6 appends the app name;
            // anything else keeps the default.
            switch (appExpiredType) {
                case 4:
                    message = AppUtils.getString2(R.string.app_expired_4);
                    break;
                case 5:
                    message = AppUtils.getString2(R.string.app_expired_3);
                    break;
                case 6:
                    message = AppUtils.getString2(R.string.app_expired_5) + appName;
                    break;
                default:
                    break;
            }
            DialogFactory.createTwoButtonDialogOptions(getActivity(), null, message,
                    getString(R.string.quit),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            getActivity().finish();
                        }
                    }, getString(R.string.remind_admin), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            // Remind admin: the presenter is released and a share item with the
                            // postpone text is built. The item is stored as postponeMessage, so
                            // NoticeSubscriber can recognise it once it is sent.
                            appController.release();
                            PortalHelper.loadAppShareItem(getActivity(), appController.getPortal(),
                                    getString(R.string.apply_postpone_content_user),
                                    new PortalHelper.SendItemCallback() {

                                        @Override
                                        public void onItemReady(SendMessageItem item) {
                                            postponeMessage = item;
                                        }
                                    });

                            getActivity().finish();
                        }
                    }, false, false);
        }
    }

    private void adjustTitlePadding() {
        if (getActivity() == null) {
            return;
        }
        // With no visible title bar on API 23 and above, the padding view takes the title colour
        // and the status bar height, filling the status bar area. With a visible bar, its padding
        // is cleared instead.
        if (titleBar == null || titleBar.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View v = getActivity().findViewById(R.id.v_title_padding);
                v.setBackgroundColor(getTitleBgColor());
                ViewGroup.LayoutParams payParams = v.getLayoutParams();
                // Freshly inflated or detached views can lack layout params, so defaults are made
                // before the height is set.
                if (payParams == null)
                    payParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                payParams.height = ActivityHelper.getStatusBarHeight(getActivity());
                v.setLayoutParams(payParams);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View v = getActivity().findViewById(R.id.v_title_padding);
                if (v != null && FrameLayout.class.isInstance(v)) {
                    ((FrameLayout) v).setPadding(0, 0, 0, 0);
                }

            }
        }
    }

    private void handleNavTransparent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Example: a URL whose query holds isNavTransparent=true extends the web view under the
        // title bar and applies theme 0. A missing flag or a value of false or 0 changes nothing,
        // and this method never switches the layout back.
        Uri uri = Uri.parse(url);
        boolean isNavTransparent = false;
        if (uri != null) {
            // getBooleanQueryParameter throws UnsupportedOperationException for non-hierarchical
            // URIs. It is caught and printed, and the flag stays false.
            try {
                isNavTransparent = uri.getBooleanQueryParameter("isNavTransparent", false);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (isNavTransparent) {
            setWebViewBelowTitle(isNavTransparent);
            applyTitleBarTheme(0);
        }
    }

    /**
     * 应用 获取到的titlebar 色值
     */
    private void applyTitleBarTheme(int indexBG) {
        // Overwrites titleBgColor to match the theme, so later getTitleBgColor calls (right
        // button, popup icons) follow it. Index 0 sets the transparent colour.
        if (getActivity() == null) return;
        View view = titleBar.findViewById(R.id.titlebar_root_ll);
        ActivityHelper.setLightStatusBarFlag(getActivity());
        // The white close icon goes with index 0 (transparent) and the dark one with any other
        // index.
        int bgImgId = indexBG == 0 ? R.drawable.selector_nav_btn_close_white : R.drawable.selector_nav_btn_close;
        Drawable drawableLeft = getResources().getDrawable(bgImgId);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawableLeft, null, null, null);

        if (view != null) {
            // The view lookup may find nothing, in which case only the close icon and the right
            // image change.
            if (indexBG != 0) {
                ActivityHelper.setLightStatusBarFlag(getActivity());
                ActivityHelper.setStatusBarColorRes(getActivity(), R.color.fc6);
                titleBar.setTopTextColor(R.color.fc1);
                titleBar.setRightBtnTextColor(R.color.fc1);
                titleBar.setLeftBtnTextColor(R.color.fc1);
                view.setBackgroundResource(R.color.titlebar_common_background);
                titleBgColor = getResources().getColor(R.color.titlebar_common_background);
                titleBar.setBtnStyleDark(true);
            } else {
                ActivityHelper.setStatusBarColorRes(getActivity(), R.color.transparent);
                view.setBackgroundResource(R.color.transparent);
                titleBgColor = getResources().getColor(R.color.transparent);
                titleBar.setTopTextColor(R.color.fc6);
                titleBar.setRightBtnTextColor(R.color.fc6);
                titleBar.setLeftBtnTextColor(R.color.fc6);
                titleBar.setBtnStyleLight(true);
            }
        }
        // The black kefu icon is used only for index 1. Every other index, 0 included, gets the
        // plain icon.
        if (indexBG == 1)
            titleBar.showExpandImage(R.drawable.kefu_android_black, null, kefuClickListener);
        else
            titleBar.showExpandImage(R.drawable.kefu_android, null, kefuClickListener);

    }

    /** The title bar's back button: the page or its back handler takes it first, else the screen closes. */
    private void onTopLeftClick() {
        // The screen finishes only when handleBackPressed returns false.
        if (!handleBackPressed() && getActivity() != null) {
            getActivity().finish();
        }
    }

    public String getAppTitle() {
        return title;
    }

    @Override
    public boolean handleBackPressed() {
        // A page back handler takes the press and receives a null response, and stays armed only
        // if keepBackHandler was true. Without one, the result is isWebViewReady, which
        // onTopLeftClick uses to decide whether to finish.
        if (hasBackHandler) {
            if (!keepBackHandler) {
                hasBackHandler = false;
            }
            if (backHandler != null) {
                backHandler.respond(null);
            }
            return true;
        }
        return webView.isWebViewReady();
    }

    /**
     * 为 true 时 webview 延伸到 titlebar 下层，否则排在 titlebar 之下
     *
     * @param isBelow
     **/
    public void setWebViewBelowTitle(boolean isBelow) {
        // addRule(BELOW, 0) clears the rule, so the web view starts at the top of its parent under
        // the title bar. The else branch lays it out below ll_title_webview. Both apply only to a
        // FrameLayout with RelativeLayout params, and setLayoutParams is called again so the
        // change takes effect.
        if (isBelow) {
            View webViewTag = rootView.findViewById(R.id.swv_webview);
            if (webViewTag != null && FrameLayout.class.isInstance(webViewTag)) {
                if (RelativeLayout.LayoutParams.class.isInstance(((FrameLayout) webViewTag).getLayoutParams())) {
                    ((RelativeLayout.LayoutParams) ((FrameLayout) webViewTag).getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
                    ((FrameLayout) webViewTag).setLayoutParams(((RelativeLayout.LayoutParams) ((FrameLayout) webViewTag).getLayoutParams()));
                }
            }
        } else {
            View webViewTag = rootView.findViewById(R.id.swv_webview);
            if (webViewTag != null && FrameLayout.class.isInstance(webViewTag)) {
                if (RelativeLayout.LayoutParams.class.isInstance(((FrameLayout) webViewTag).getLayoutParams())) {
                    ((RelativeLayout.LayoutParams) ((FrameLayout) webViewTag).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_title_webview);
                    ((FrameLayout) webViewTag).setLayoutParams(((RelativeLayout.LayoutParams) ((FrameLayout) webViewTag).getLayoutParams()));
                }
            }
        }
    }

    @Override
    public void refresh() {
        // A refresh always reloads the current page, whatever its load state.
        webView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Results of activities started from the page are passed back to the web view so the
            // page gets its data.
            webView.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webView == null) {
            return;
        }
        OrientationData orientationData = new OrientationData();
        // Only landscape and portrait are reported; an undefined orientation sends nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationData.orientation = Configuration.ORIENTATION_LANDSCAPE;
            JsEventManager.getInstance().onEvent(webView.getWebView(),
                    JsEventManager.Event.ORIENTATION_CHANGE, orientationData);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationData.orientation = Configuration.ORIENTATION_PORTRAIT;
            JsEventManager.getInstance().onEvent(webView.getWebView(),
                    JsEventManager.Event.ORIENTATION_CHANGE, orientationData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(HybridAppFragment.class.getName(), "com.melvenix.android.ui.fragment.HybridAppFragment", container);
        View v = inflater.inflate(R.layout.fag_hybrid_app, container, false);
        // The fragment itself goes on the bus here (for shareSelectedUserIds), and
        // noticeSubscriber is added in initWebView.
        BusProvider.getBus().register(this);
        rootView = v;
        initWebView(v);
        ScreenShotModel.getInstance().addListener(this);
        // Keyboard assistance is applied to the whole activity after the web view is set up.
        SoftKeyboardAssist.assistActivity(getActivity());
        NBSFragmentSession.fragmentOnCreateViewEnd(HybridAppFragment.class.getName(), "com.melvenix.android.ui.fragment.HybridAppFragment");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failed unregister is printed and ignored so the rest of the cleanup still runs.
        try {
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            // The web view is destroyed before the session helper is toggled off and the listeners
            // are removed.
            webView.destroyWebView();
        }

        if (sessionHelper != null) {
            sessionHelper.onToggle(false);
        }
        ScreenShotModel.getInstance().removeListener(this);
        BusProvider.unregisterProducer(this);
        BusProvider.unregister(noticeSubscriber);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            // Hiding and showing the fragment send DISAPPEAR and APPEAR, the same events as pause
            // and resume.
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR
                    : JsEventManager.Event.APPEAR, null);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HybridAppFragment.class.getName(), isVisible());
        super.onPause();

        if (sessionHelper != null) {
            sessionHelper.onToggle(false);
        }

        // Skipped before the first resume, matching onResume, so APPEAR and DISAPPEAR stay paired.
        if (webView != null && !isFirstResume) {
            webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HybridAppFragment.class.getName(),"com.melvenix.android.ui.fragment.HybridAppFragment");
        super.onResume();

        if (webView != null && !isFirstResume) {
            webView.onEvent(JsEventManager.Event.APPEAR, null);
        }

        // Cleared after the check above, so only the first resume sends no APPEAR.
        isFirstResume = false;
        NBSFragmentSession.fragmentSessionResumeEnd(HybridAppFragment.class.getName(),"com.melvenix.android.ui.fragment.HybridAppFragment");
    }

    @Subscribe
    public void shareSelectedUserIds(ShareSelectedUserIdsEvent data) {
        if (webView != null) {
            // The activity's own intent carries the result: the event goes under selectPersonIds,
            // and the request and result codes are both 0.
            final Intent intent = getActivity().getIntent();
            intent.putExtra("selectPersonIds", data);
            webView.forwardActivityResult(0, 0, intent);
        }
    }

    @Override
    public void setTitleBarState(boolean show, boolean isAppAdmin, int showType, String showStr, String networkId) {
        // App managers get the admin dialog. Everyone else gets the member dialog, with isAppAdmin
        // passed as its notify flag.
        if (TeamPrefs.isAppManager()) {
            showAppExpiredDialog(showType, showStr, networkId);
        } else {
            showUserExpiredDialog(isAppAdmin, showType, showStr);
        }

    }

    /******************************* fragment life cycle *************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(HybridAppFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Reads the fields back from the arguments so that a fragment recreated by the system has
        // them before onCreateView runs initWebView.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            appId = args.getString("appId");
            url = args.getString("url");
        }
        NBSFragmentSession.fragmentOnCreateEnd(HybridAppFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HybridAppFragment.class.getName(),"com.melvenix.android.ui.fragment.HybridAppFragment");
        // Apart from the base call, onStart only marks the start and end of the performance
        // session.
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HybridAppFragment.class.getName(), "com.melvenix.android.ui.fragment.HybridAppFragment");
    }

}

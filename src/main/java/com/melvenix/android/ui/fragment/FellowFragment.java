package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.RemoteItem;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.HomeTitleBarCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SoftKeyboardAssist;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.ui.view.FellowTopTitlePopupWindow;
import com.galvonex.ui.view.ScrollSwipeRefreshLayout;

import app.environment.EnvironmentHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

@NBSInstrumented
public class FellowFragment extends KDBaseFragment implements Refreshable, TextCallback {
    private CommonTitleBar titleBar;
    private SimpleWebView webView;
    private ScrollSwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private boolean firstResume = true;
    private BooleanCallback lifecycleListener = new WakeLockController();
    private Badge badgeView;
    private View refreshHintView;
    private FellowPageLoader pageLoader;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // refresh the remote app package again every hour
                    WebAppManager.getInstance().fetchRemote("10705", null);
                    // Removing any queued copy before re-posting keeps exactly one hourly refresh
                    // pending, so repeated loads cannot stack several timers.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
                    break;
                case 0:
                    // Message 0 is the three-second fallback that stops the spinner.
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    private volatile boolean loaded = false;

    private HomeTitleBarCallback titleBarCallback = new HomeTitleBarCallback() {
        @Override
        public void apply(@NonNull final DefHomeMainTitleBarWrapper wrapper) {
            // The wrapper may arrive off the main thread, so all title-bar changes are posted to
            // the main-looper handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (wrapper.title != null) {
                        titleBar.setTitle(wrapper.title.text);
                    }
                    if (wrapper.firstRight != null) {
                        titleBar.getHomeMainTitleHolderFeatureFellow().setFirstRightVisibility(wrapper.firstRight.visible ? View.VISIBLE
                                : View.GONE);
                        titleBar.getHomeMainTitleHolderFeatureFellow().setFirstRightClickListener(wrapper.firstRight.clickListener);
                        titleBar.getHomeMainTitleHolderFeatureFellow().setFirstRightUnreadCount(wrapper.firstRight.unReadCount);
                        // A hidden button also has its unread count cleared to 0, so no badge
                        // stays on a button that is not shown.
                        if (!wrapper.firstRight.visible) {
                            titleBar.getHomeMainTitleHolderFeatureFellow().setFirstRightUnreadCount(0);
                        }
                    }
                    if (wrapper.secondRight != null) {
                        titleBar.getHomeMainTitleHolderFeatureFellow().setSecondRightVisibility(wrapper.secondRight.visible ? View.VISIBLE
                                : View.GONE);
                        titleBar.getHomeMainTitleHolderFeatureFellow().setSecondRightClickListener(wrapper.secondRight.clickListener);
                        titleBar.getHomeMainTitleHolderFeatureFellow().setSecondRightUnreadCount(wrapper.secondRight.unReadCount);
                        if (!wrapper.secondRight.visible) {
                            titleBar.getHomeMainTitleHolderFeatureFellow().setSecondRightUnreadCount(0);
                        }
                    }
                    if (wrapper.sendComment != null) {
                        titleBar.getHomeMainTitleHolderFeatureFellow().setSendCommentVisible(wrapper.sendComment.visible);
                        titleBar.getHomeMainTitleHolderFeatureFellow().setSendCommentClickListener(wrapper.sendComment.clickListener);
                    }
                    if (wrapper.cancelComment != null) {
                        titleBar.getHomeMainTitleHolderFeatureFellow().setCancelCommentVisible(wrapper.cancelComment.visible);
                        titleBar.getHomeMainTitleHolderFeatureFellow().setCancelCommentClickListener(wrapper.cancelComment.clickListener);
                    }
                    titleBar.getHomeMainTitleHolderFeatureFellow().setShowComment(wrapper.showComment);
                }
            });
        }
    };

    private ValueProvider appIdProvider = new ValueProvider() {
        @Override
        public String getValue() {
            return "10705";
        }
    };

    private WebViewController webViewController = new WebViewController() {
        @Override
        public void clearHistory() {
            webView.clearHistory();
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webView.canGoBackOrForward(steps);
        }

        @Override
        public void close() {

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
    };

    private TopMenuCallback titleMenuCallback = new TopMenuCallback() {
        private FellowTopTitlePopupWindow popupWindow;

        @Override
        public void onClose() {
            // Nothing happens until showMenu has created the popup.
            if (popupWindow == null) {
                return;
            }
            // This toggles the menu: a visible popup is dismissed, otherwise the arrow expands and
            // the popup drops down below the title bar.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                titleBar.startArrowAnimation(TitleBarUtils.expandArrowAnimation());
                popupWindow.showAsDropDown(titleBar);
            }
        }

        @Override
        public void showMenu(List<ShowTopMenuData.MenuItem2> menuItems, final ShowTopMenuOperation.MenuCallback callback) {
            // The popup and its items are built only on the first call; later calls keep the first
            // menu items and callback.
            if (popupWindow == null) {
                popupWindow = new FellowTopTitlePopupWindow(MelvenixApplication.getAppContext());
                titleBar.startArrowAnimation(TitleBarUtils.collapseArrowAnimation());
                titleBar.setArrowVisibility(View.VISIBLE);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleBar.startArrowAnimation(TitleBarUtils.collapseArrowAnimation());
                    }
                });
                popupWindow.setMenuItems(menuItems);
                popupWindow.setOnMenuItemClickListener(new FellowTopTitlePopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(ShowTopMenuData.MenuItem2 item) {
                        if (callback != null) {
                            callback.onMenuItemSelected(item);
                        }
                        // A selected item with text also becomes the title; an empty text leaves
                        // the current title unchanged.
                        if (!TextUtils.isEmpty(item.text)) {
                            titleBar.setTitle(item.text);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        }
    };

    private CodeMessageCallback webErrorCallback = new CodeMessageCallback() {
        @Override
        public void onFailed(int code, String message) {
            // A load failure shows the retry hint and turns pull-to-refresh back on so the user
            // can try again.
            refreshHintView.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        }
    };

    private WebUiCallback webScrollCallback = new WebUiCallback() {
        private boolean pageLoading = false;

        @Override
        public void setFlag(String key, boolean flag) {

        }

        @Override
        public void setMargins(int left, int top, int right, int bottom, int duration) {
            // Any left offset or a finished page disables pull-to-refresh; only a zero left offset
            // before the page finishes leaves it enabled.
            if (left > 0 || pageLoading) {
                refreshLayout.setEnabled(false);
            } else {
                refreshLayout.setEnabled(true);
            }
        }

        @Override
        public void onPageFinished(String url) {
            refreshLayout.setEnabled(false);
            // Cancel the pending three-second fallback before clearing the spinner, so a late
            // message does not act on a later pull.
            handler.removeMessages(0);
            refreshLayout.setRefreshing(false);

            // The flag is set to true once a page has finished, and from then on setMargins keeps
            // pull-to-refresh disabled so the swipe gesture stays with the web content.
            pageLoading = true;
        }

        @Override
        public void onPageStarted(String url) {
            refreshLayout.setEnabled(true);

            pageLoading = false;
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        // The last known state is captured when the receiver is created, so the first broadcast
        // that does not change it sends no event to the page.
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the app's own network-state action is handled; other actions reaching this
            // receiver are ignored.
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                boolean availableNow = NetworkStateReceiver.isNetworkAvailable();
                // Only a real change between available and unavailable is passed to the page as a
                // JS event; repeated broadcasts with the same state are dropped.
                if (availableNow == networkAvailable) {
                    return;
                }
                networkAvailable = availableNow;
                JsEventManager.getInstance().onEvent(webView.getWebView(),
                        networkAvailable ? JsEventManager.Event.NETWORK_AVAILABLE : JsEventManager.Event.NETWORK_DIS_AVAILABLE,
                        null);
            }
        }
    };

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyStatusBarHeight(layoutParams);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.handleThrottledClick(v, 300, new CommonUtils.OptionActionListener() {

                    @Override
                    public void onActionPerformed(View v, int repeatTime) {
                        // More than one tap inside the 300 ms window is treated as a double click
                        // and forwarded to the page; a single tap toggles the top menu instead.
                        if (repeatTime > 1) {
                            // jsbridge
                            if (null != webView) {
                                JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.TITLE_DOUBLE_CLICK, null);
                            }
                        } else {
                            titleMenuCallback.onClose();
                        }
                    }

                    @Override
                    public void onActionCancelled(View v, int repeatTime) {

                    }
                });

            }
        });
        String avatarURL = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadCircleWithBorder(getActivity(), avatarURL, titleBar.getTitleIcon(),
                R.drawable.common_img_people, false);
        titleBar.setTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) getActivity()).refreshController();
                }
            }
        });
    }

    private void initWebView(View view) {
        webView = view.findViewById(R.id.wv_simple_webview);
        progressBar = view.findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.GONE);
        refreshHintView = view.findViewById(R.id.layout_refresh);
        refreshHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHintView.setVisibility(View.GONE);
                loadPage();
            }
        });

        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first successful load there is nothing to reload, so the full load
                // path runs; afterwards only the current page is reloaded.
                if (!loaded) {
                    loadPage();
                } else {
                    webView.reload();
                }
                // Message 0 stops the spinner after three seconds even if no page-finished
                // callback arrives; earlier pending copies are removed so only the latest pull's
                // timer counts.
                Message message = Message.obtain();
                message.what = 0;
                handler.removeMessages(0);
                handler.sendMessageDelayed(message, 3000);
            }
        });
        webView.requestFocus();

        refreshLayout.setColorSchemeResources(R.color.green, R.color.gray, R.color.blue, R.color.fc6);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.net_state");
        getActivity().registerReceiver(networkReceiver, intentFilter);

        KeyboardVisibilityObserver.getInstance().observeKeyboard(getActivity().getWindow().getDecorView(), new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int heightDiff) {
                KeyboardEventData eventData = new KeyboardEventData();
                eventData.visible = 1;
                eventData.height = heightDiff;
                eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
                // The keyboard event goes to the page only while this fragment is visible, its
                // activity is on top and the web view exists, so a hidden tab does not react to
                // keyboard changes from other screens.
                if (!isHidden() && getActivity() != null &&
                        MessageTextUtils.isCurrentActivityTop(getActivity()) &&
                        webView != null && webView.getWebView() != null) {
                    eventData.webViewWidth = webView.getWidth();
                    eventData.webViewHeight = webView.getHeight();
                    JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, eventData);
                }
                final Activity activity = getActivity();
                if (activity != null) {
                    // When the activity holds a detail web view, its root view is hidden while the
                    // keyboard is up and shown again when it hides or settles.
                    if (WebView.class.isInstance(activity.findViewById(R.id.app_detaill_wv))) {
                        if (HomeMainFragmentActivity.class.isInstance(activity)) {
                            View rootView = ((HomeMainFragmentActivity) activity).getRootView();
                            if (rootView != null) {
                                rootView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onKeyboardHidden() {
                KeyboardEventData eventData = new KeyboardEventData();
                eventData.visible = 0;
                eventData.height = 0;
                eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
                if (getActivity() != null && !isHidden() &&
                        MessageTextUtils.isCurrentActivityTop(getActivity()) &&
                        webView != null && webView.getWebView() != null) {
                    eventData.webViewWidth = webView.getWidth();
                    eventData.webViewHeight = webView.getHeight();
                    JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, eventData);
                }
                final Activity activity = getActivity();
                if (activity != null) {
                    if (WebView.class.isInstance(activity.findViewById(R.id.app_detaill_wv))) {
                        if (HomeMainFragmentActivity.class.isInstance(activity)) {
                            View rootView = ((HomeMainFragmentActivity) activity).getRootView();
                            if (rootView != null) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onKeyboardStable() {
                final Activity activity = getActivity();
                if (activity != null) {
                    if (WebView.class.isInstance(activity.findViewById(R.id.app_detaill_wv))) {
                        if (HomeMainFragmentActivity.class.isInstance(activity)) {
                            View rootView = ((HomeMainFragmentActivity) activity).getRootView();
                            if (rootView != null) {
                                rootView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        });
        // The device id is passed to the page right after the web view is set up.
        if (webView != null) {
            webView.evaluateScript("openToken:" + EnvironmentHolder.getInstance().getDeviceId());
        }
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        // Drop any hourly refresh still pending; the hybrid branch re-arms it, while the URL
        // branch leaves it cancelled.
        handler.removeMessages(1);
        // Hybrid package loading applies only to the tribe app type outside the personal space;
        // every other case asks the server for a plain URL.
        if (TeamPrefs.isTribeAppType() && !UserPrefs.isPersonalSpace()) {
            // The loader is created once and reused, so getLastResult keeps reporting the last
            // package made available across reloads.
            if (pageLoader == null) {
                pageLoader = new FellowPageLoader(webView.getWebView(), "");
            }
            WebAppManager.getInstance().prepareApp("10705", pageLoader, true);
            DataReportStore.setHybrid(getActivity(), true);
            // In this branch the page counts as loaded as soon as preparation starts, without
            // waiting for a result.
            loaded = true;
            // Schedule the first hourly package refresh, 60 * 60 * 1000 = 3,600,000 ms.
            handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
        } else {
            // Avoid stacking a second loading dialog when a refresh starts while one is still
            // showing.
            if (!LoadingDialogManager.getInstance().isShowing()) {
                LoadingDialogManager.getInstance().showLoadingWithOptions(getContext(), "", true, true);
            }
            LightAppURLReq lightAppURLReq = new LightAppURLReq(new Response.Callback2<LightAppURLReq.LightAppUrlInfo>() {
                @Override
                protected void onSuccess(LightAppURLReq.LightAppUrlInfo result) {
                    String url = result.getUrl();
                    String color1 = result.getTitlePbColor();
                    String color2 = result.getTitleBgColor();
                    // An empty URL is turned into null so that the query-string step below is
                    // skipped.
                    if (StringUtils2.isEmpty(url)) {
                        url = null;
                    }
                    String grayEnvParams = "grayenv=true";
                    if (!TextUtils.isEmpty(grayEnvParams) && !TextUtils.isEmpty(url)) {
                        // A "?" found after position 0 means the URL already has a query, so the
                        // extra parameter is joined with "&"; otherwise it starts the query with
                        // "?". For example "a/b?x=1" becomes "a/b?x=1&grayenv=true".
                        if (url.indexOf("?") > 0) {
                            url = url + "&" + grayEnvParams;
                        } else {
                            url = url + "?" + grayEnvParams;
                        }
                    }
                    // Set before loading, so a pull-to-refresh from here on reloads instead of
                    // issuing a new request.
                    loaded = true;
                    webView.loadUrl(url);
                    DataReportStore.setRequestPoint(getActivity(), System.currentTimeMillis() + "");
                    DataReportStore.setHybrid(getActivity(), false);
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    refreshHintView.setVisibility(View.GONE);
                }

                @Override
                protected void onError(NetworkException networkException) {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    // Showing the hint lets the user retry; clicking it hides the hint and calls
                    // loadPage again.
                    refreshHintView.setVisibility(View.VISIBLE);
                }
            });
            lightAppURLReq.setMid(Me.get().open_eid);
            lightAppURLReq.setAppid("10171");
            String urlParam = null;
            if (!TextUtils.isEmpty(urlParam)) {
                lightAppURLReq.setUrlParam(urlParam);
            }
            NetworkManager.getInstance().submitRequest(lightAppURLReq);
        }

    }

    @Override
    public boolean isWebViewReady() {
        return webView != null && webView.isWebViewReady();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
    }

    @Override
    public void setHomeTitleHolderState(boolean isShowed) {
        if (titleBar == null) {
            return;
        }
        if (titleBar.getHomeMainTitleHolder() == null) {
            return;
        }
        titleBar.getHomeMainTitleHolder().setShowState(isShowed);
    }

    @Override
    public void refresh() {
        loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Being sticky, the last unread event is delivered as soon as the fragment registers in
     * onViewCreated, after the title bar exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // isDestroyed exists only above API 17, hence the version check; events that reach a
        // finishing or destroyed activity are dropped.
        if (getActivity() == null || getActivity().isFinishing()
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            return;
        }
        if (event == null || titleBar.getTitleIcon() == null) {
            return;
        }
        showUnreadBadge(event.mUnReadCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FellowFragment.class.getName(), "com.melvenix.android.ui.fragment.FellowFragment", container);
        if (getActivity() != null) {
            DataReportStore.setHybrid(getActivity(), true);
            DataReportStore.setClickPoint(getActivity(), System.currentTimeMillis() + "");
        }
        View view = inflater.inflate(R.layout.fag_fellow_new, container, false);
        initTitleBar(view);
        initWebView(view);
        if (getActivity() != null)
            if (WebView.class.isInstance(view.findViewById(R.id.app_detaill_wv)) || Build.VERSION.SDK_INT >= 27) {
                SoftKeyboardAssist.assistActivity(getActivity());
            }
        NBSFragmentSession.fragmentOnCreateViewEnd(FellowFragment.class.getName(), "com.melvenix.android.ui.fragment.FellowFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in initWebView on the same activity, so it is unregistered
        // here.
        getActivity().unregisterReceiver(networkReceiver);
        // Stop the hourly refresh so the handler does not keep calling after the fragment is gone.
        handler.removeMessages(1);
        if (webView != null) {
            webView.destroyWebView();
        }
        if (lifecycleListener != null) {
            // Switch the lifecycle listener off on destroy as well as on pause.
            lifecycleListener.onToggle(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR : JsEventManager.Event.APPEAR, null);
        }

        if (!hidden) {
            ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, false);
        }
        // Showing the tab starts the first load if it has not happened yet.
        if (!hidden && !loaded) {
            loadPage();
        }

        if (TeamPrefs.isTribeAppType() && hidden) {
            if (pageLoader != null && pageLoader.getLastResult() != null) {
                HybridSpItem hybridSpItem = TeamPrefs.getHybridAppItem("10705");
                // Reload only when the stored hybrid package version is known (not -1) and differs
                // from the version last made available through the page loader, so a package
                // updated in the background is applied the next time the tab is hidden.
                if (hybridSpItem.version != -1 && hybridSpItem.version != pageLoader.getLastResult().getVersion()) {
                    loadPage();
                }
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FellowFragment.class.getName(), this.isVisible());
        super.onPause();
        // No disappear or appear event is sent around the first resume, so the page is not told it
        // reappeared when it was first created; a hidden fragment sends none either.
        if (!isHidden() && webView != null && !firstResume) {
            webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
        }
        if (lifecycleListener != null) {
            lifecycleListener.onToggle(false);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FellowFragment.class.getName(), "com.melvenix.android.ui.fragment.FellowFragment");
        super.onResume();
        if (!isHidden() && webView != null && !firstResume) {
            webView.onEvent(JsEventManager.Event.APPEAR, null);
        }

        // The first load is attempted on every resume until one succeeds in marking the page
        // loaded.
        if (!loaded) {
            loadPage();
        }

        // Cleared only after the checks above, so the first resume sends no appear event.
        firstResume = false;
        setHomeTitleHolderState(AppPrefs.isBirthdayToday());
        NBSFragmentSession.fragmentSessionResumeEnd(FellowFragment.class.getName(), "com.melvenix.android.ui.fragment.FellowFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(FellowFragment.class.getName(), "com.melvenix.android.ui.fragment.FellowFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FellowFragment.class.getName(), "com.melvenix.android.ui.fragment.FellowFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.initWebView(
                getActivity(),
                this,
                titleBarCallback,
                webViewController,
                webErrorCallback,
                webScrollCallback,
                lifecycleListener,
                titleMenuCallback
        );
        webView.setLongPressSavePicEnable(true);
        // Every registered JS bridge API name is announced to the web view before any page calls
        // it.
        for (String key : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            webView.getWebView().notifyEvent(key);
        }

        // The storage operations get the app id so that page storage is kept under that app.
        webView.registerCallback(StorageGetOperation.class, appIdProvider);
        webView.registerCallback(StorageSetOperation.class, appIdProvider);
        webView.registerCallback(StorageRemoveOperation.class, appIdProvider);
        webView.registerCallback(StorageExistsOperation.class, appIdProvider);
        webView.registerCallback(CloudOfficeOperation.class, webViewController);
        // Registration is undone in onDetach; a recreated view keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showUnreadBadge(int unReadCount) {
        if (getActivity() == null) {
            return;
        }
        // The badge is created and bound to the title icon once; later events only update the
        // count.
        if (badgeView == null) {
            QBadgeView badgeView = new QBadgeView(getActivity());
            badgeView.bindTarget(titleBar.getTitleIcon());
            badgeView.setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yzj_point_color));
            badgeView.setBadgeTextSize(4, true);
            badgeView.setBadgeNumber(unReadCount);
            badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
            badgeView.setShowShadow(false);
            badgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int i, Badge b, View targetView) {

                }
            });
            this.badgeView = badgeView;
        } else {
            badgeView.setBadgeNumber(unReadCount);
        }
    }

    @Override
    public void showTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }


    @Override
    public void setProgress(int p) {
        // The tribe app type never shows the progress bar.
        if (TeamPrefs.isTribeAppType()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Values 0 to 99 show progress; 100 or anything out of range hides the bar.
        if (p >= 0 && p < 100) {
            progressBar.setProgress(p);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FellowFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FellowFragment.class.getName());
    }

    /**
     * Sets up the hybrid app through DefaultSetupFlow and remembers the last item made available,
     * which onHiddenChanged compares against the stored version.
     */
    private class FellowPageLoader extends DefaultSetupFlow {

        private AppItem lastResult;

        public FellowPageLoader(@NonNull WebViewDelegate webViewDelegate, @NonNull String appId) {
            super(webViewDelegate, appId);
        }

        @Override
        public void onError(int errorCode, String errorMsg, @NonNull AppItem appItem) {
            // on a server error fall back to the fixed timeline page
            if (errorCode == 500) {
                AppItem item = new RemoteItem();
                item.setFirstLoadUrlOverride("https://community.example/tribe/timeline/index.html");
                super.onError(errorCode, errorMsg, item);
            } else {
                super.onError(errorCode, errorMsg, appItem);
            }
        }

        @Override
        public void onAvailable(@NonNull AppItem appItem) {
            super.onAvailable(appItem);
            // Recorded after the parent handles the item, so it is only set once that handling
            // returns without throwing.
            lastResult = appItem;
        }

        public AppItem getLastResult() {
            return lastResult;
        }

    }

}

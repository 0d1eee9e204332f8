/*
 * Shows a web page as a dialog-sized web view whose URL arrives through the fragment arguments,
 * and bridges host events into that page. onCreateView reads the URL, then initWebView sizes the
 * view, registers the network receiver and keyboard observer and adds the user-agent token.
 * onViewCreated then wires the web view to the controller, listener and jsLifecycle, so
 * initWebView must run first. The page is loaded once, on the first onResume or un-hide, guarded
 * by the loaded flag. After that, pause, resume and hide changes become DISAPPEAR/APPEAR events
 * for the page, and onDestroy releases the receiver and the web view.
 */
package com.aldemex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.Refreshable;
import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import app.environment.EnvironmentHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.DialogContainJsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class AldemexWishDialogFragment extends KDBaseFragment implements Refreshable,TextCallback
{
    private SimpleWebView webView;
    /**
     * Stays true until the end of the first onResume. That first resume loads the page and sends
     * no APPEAR event; every later resume and pause forwards APPEAR or DISAPPEAR.
     */
    private boolean firstResume = true;
    /**
     * Handed to the web view in onViewCreated and switched off with onToggle(false) on every pause
     * and on destroy.
     */
    private BooleanCallback jsLifecycle = new WakeLockController();
    private String pageUrl;//加载地址
    /**
     * Set at the start of loadPage; onResume and onHiddenChanged load only while it is false,
     * whereas refresh loads regardless.
     */
    private volatile boolean loaded = false;//只加载一次
    /**
     * Exposes navigation of the embedded web view to the web runtime through init and the
     * CloudOfficeOperation registration; close finishes the host only when it is a
     * DialogContainJsActivity and otherwise does nothing.
     */
    private WebViewController webViewController = new WebViewController() {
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
        public void close() {
            if (getActivity() instanceof DialogContainJsActivity) {
                ((DialogContainJsActivity) getActivity()).finish();
            }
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
    /**
     * Each callback has an empty body, so page start, finish, load result, margin, flag and scroll
     * notifications from the runtime leave this fragment unchanged.
     */
    private WebUiCallback webViewListener = new WebUiCallback() {
        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public void setMargins(int left, int top, int right, int bottom, int bottomHeight) {
        }

        @Override
        public void setFlag(String key, boolean value) {
        }

        public void onPageLoadResult(String url, boolean success) {

        }

        public void onScrollChanged(int left, int top, int oldLeft, int oldTop, int distance) {
        }
    };

    /**
     * Forwards only real changes in connectivity to the page: the last known state is kept and
     * compared on each broadcast. For example, it starts available, an "available" broadcast is
     * ignored, and a later "unavailable" one sends NETWORK_DIS_AVAILABLE.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Captured when the fragment object is constructed, before the receiver is registered.
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                boolean isAvailable = NetworkStateReceiver.isNetworkAvailable();
                if (isAvailable == networkAvailable) {
                    return;
                } else {
                    networkAvailable = isAvailable;
                    JsEventManager.getInstance().onEvent(webView.getWebView(), networkAvailable ? JsEventManager.Event.NETWORK_AVAILABLE : JsEventManager.Event.NETWORK_DIS_AVAILABLE, null);
                }
            }
        }
    };

    /**
     * 初始化界面
     * @param fragmentView
     */
    private void initWebView(View fragmentView) {

        webView = (SimpleWebView) fragmentView.findViewById(R.id.wv_h5_dialog);
        // The cast requires the web view's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dialog takes 85.2% of the screen width with a 7.18:10 width-to-height ratio
        layoutParams.width = (int) (dm.widthPixels * 0.852);
        // The int width times 10 is divided by a double. For a 1080-pixel screen, the width is
        // (int)920.16 = 920 and the height is (int)(9200 / 7.18) = 1281.
        layoutParams.height = (int) (layoutParams.width * 10 / 7.18);
        webView.setLayoutParams(layoutParams);
        webView.requestFocus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.net_state");
        // Registered on the host activity here and unregistered in onDestroy, so the two calls
        // must stay paired across the lifecycle.
        getActivity().registerReceiver(networkReceiver, intentFilter);
        // Observes the whole window's decor view. The bottom-bar changes below apply only when the
        // host is a HomeMainFragmentActivity that also contains a WebView with id app_detaill_wv.
        KeyboardVisibilityObserver.getInstance().observeKeyboard(getActivity().getWindow().getDecorView(), new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardStable() {
                // A settled keyboard only restores the bottom bar and sends nothing to the page.
                Activity activity = getActivity();
                if (activity != null && WebView.class.isInstance(activity.
                        findViewById(R.id.app_detaill_wv))) {
                    if (HomeMainFragmentActivity.class.isInstance(activity)) {
                        HomeMainFragmentActivity mainFrag = (HomeMainFragmentActivity) activity;
                        View w = mainFrag.getBottomBar();
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onKeyboardHidden() {
                // A hidden keyboard is reported with visible 0 and height 0, plus the current
                // screen size.
                KeyboardEventData data = new KeyboardEventData();
                data.visible = 0;
                data.height = 0;
                data.screenWidth = DimenUtils.getScreenWidth(MelvenixApplication.getAppContext());
                data.screenHeight = DimenUtils.getScreenHeight(MelvenixApplication.getAppContext());
                // The event is sent only while the fragment is shown, the activity is valid and
                // the inner web view exists; the web view size is read only inside this check.
                if (getActivity() != null && !isHidden() && MessageTextUtils.isActivityValid(getActivity()) && webView != null && webView.getWebView() != null) {
                    data.webViewWidth = webView.getWidth();
                    data.webViewHeight = webView.getHeight();
                    JsEventManager.getInstance()
                            .onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, data);
                }
                //隐藏键盘显示底部栏
                Activity activity = getActivity();
                if (activity != null && WebView.class.isInstance(activity.
                        findViewById(R.id.app_detaill_wv))) {
                    if (HomeMainFragmentActivity.class.isInstance(activity)) {
                        HomeMainFragmentActivity mainFrag = (HomeMainFragmentActivity) activity;
                        View w = mainFrag.getBottomBar();
                        if (w != null) {
                            w.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // Mirrors onKeyboardHidden with visible 1 and the reported keyboard height, and
                // hides the bottom bar instead of showing it.
                KeyboardEventData data = new KeyboardEventData();
                data.visible = 1;
                data.height = height;
                data.screenWidth = DimenUtils.getScreenWidth(MelvenixApplication.getAppContext());
                data.screenHeight = DimenUtils.getScreenHeight(MelvenixApplication.getAppContext());
                if (!isHidden() && getActivity() != null
                        && MessageTextUtils.isActivityValid(getActivity())
                        && webView != null
                        && webView.getWebView() != null) {
                    data.webViewWidth = webView.getWidth();
                    data.webViewHeight = webView.getHeight();

                    JsEventManager.getInstance()
                            .onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, data);
                }
                //显示键盘隐藏底部栏
                Activity activity = getActivity();
                if (activity != null && WebView.class.isInstance(activity.
                        findViewById(R.id.app_detaill_wv))) {
                    if (HomeMainFragmentActivity.class.isInstance(activity)) {
                        HomeMainFragmentActivity mainFrag = (HomeMainFragmentActivity) activity;
                        View w = mainFrag.getBottomBar();
                        if (w != null) {
                            w.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        if (webView != null) {
            // Appends the device id, prefixed with "openToken:", to the user agent, so every
            // request the page makes carries it.
            String userToken = "openToken:" + EnvironmentHolder.getInstance().getDeviceId();
            webView.addUserAgent(userToken);
        }
        // Unlike webViewController.close, this finishes whatever activity hosts the fragment.
        fragmentView.findViewById(R.id.tv_close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * 加载界面
     */
    private void loadPage() {
        // Set before loading so that later onResume or onHiddenChanged calls skip a second load.
        loaded = true;

        webView.loadUrl(pageUrl);
        // Records the current time in milliseconds as a string click point and marks the page as
        // non-hybrid, then dismisses the shared loading dialog if one is showing.
        DataReportStore.setClickPoint(getActivity(), "" + System.currentTimeMillis());
        DataReportStore.setHybrid(getActivity(), false);
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }

    }

    //传网页的参数过来
    public static AldemexWishDialogFragment newInstance(String webUrl) {
        // onCreateView reads the URL back under "webPageUrl"; a fragment built without these
        // arguments fails there with a NullPointerException.
        Bundle bundle = new Bundle();
        bundle.putString("webPageUrl", webUrl);
        AldemexWishDialogFragment fragment = new AldemexWishDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the back press was used to step back in the page history; false leaves
        // it to the host.
        if (webView != null && webView.canGoBackOrForward(-1)) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityShown(Activity activity) {
        super.onActivityShown(activity);
    }

    @Override
    public void refresh() {
        loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Passes results through so page operations that started another activity receive the
            // result.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AldemexWishDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AldemexWishDialogFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AldemexWishDialogFragment.class.getName(),
                "com.aldemex.ui.fragment.AldemexWishDialogFragment", container);
        pageUrl = getArguments().getString("webPageUrl");
        View fragmentView = inflater.inflate(R.layout.fag_wish_dialog_aldemex, container, false);
        initViews(fragmentView);

        // Assigns webView, which onViewCreated dereferences right after this method returns.
        initWebView(fragmentView);// init view
        NBSFragmentSession.fragmentOnCreateViewEnd(AldemexWishDialogFragment.class.getName(),
                "com.aldemex.ui.fragment.AldemexWishDialogFragment");
        return fragmentView;
    }

    private void initViews(View fragmentView){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in initWebView; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(networkReceiver);
        if (webView != null) {
            webView.destroy();
        }
        if (jsLifecycle != null) {
            jsLifecycle.onToggle(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            // Hiding sends DISAPPEAR and showing sends APPEAR. Showing also makes the status bar
            // transparent and performs the one-time load if onResume has not yet done it.
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR : JsEventManager.Event.APPEAR, null);
        }
        if (!hidden) {
            ActivityHelper.setStatusBarColor(getActivity(), R.color.transparent, false);
        }
        if (!hidden && !loaded) {
            loadPage();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AldemexWishDialogFragment.class.getName(), isVisible());
        super.onPause();
        // Skipped before the first resume has completed, so a pause that comes before any resume
        // sends no DISAPPEAR.
        if (!isHidden() && webView != null && !firstResume) {
            webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
        }
        if (jsLifecycle != null) {
            jsLifecycle.onToggle(false);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AldemexWishDialogFragment.class.getName(),
                "com.aldemex.ui.fragment.AldemexWishDialogFragment");
        super.onResume();
        if (!isHidden() && webView != null && !firstResume) {
            webView.onEvent(JsEventManager.Event.APPEAR, null);
        }
        // The first resume loads the page, whose URL was set in onCreateView.
        if (!loaded) {
            loadPage();
        }
        firstResume = false;
        NBSFragmentSession.fragmentSessionResumeEnd(AldemexWishDialogFragment.class.getName(),
                "com.aldemex.ui.fragment.AldemexWishDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(AldemexWishDialogFragment.class.getName(),
                "com.aldemex.ui.fragment.AldemexWishDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AldemexWishDialogFragment.class.getName(),
                "com.aldemex.ui.fragment.AldemexWishDialogFragment");
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the TextCallback for progress and title updates from the page.
        webView.init(getActivity(), this, webViewController, webViewListener, jsLifecycle);
        webView.setLongPressSavePicEnable(true);
        // Tells the page about every API operation key registered in the shared JsBridgeManager.
        for (String key : JsBridgeManager.getInstance()
                .getApiOperations()
                .keySet()) {
            webView.getWebView()
                    .notifyEvent(key);
        }
        webView.registerOperation(CloudOfficeOperation.class, webViewController);
        // EventBus throws if the same subscriber registers twice, and onViewCreated can run again
        // for one fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The transparent background lets the host show around the dialog-shaped page.
        webView.getWebView().setDefineBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setProgress(int progress) {
        if (TeamPrefs.isEnabled()) {
        }
    }

    @Override
    public void showTitle(String title) {

    }
}

package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.Refreshable;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.HomeTitleBarCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.WebNavigationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SoftKeyboardAssist;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.ui.view.widget.image.util.bitmap.BitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.environment.EnvironmentHolder;

/**
 * Home-tab fragment that hosts one light app, identified by appId, in a SimpleWebView. It wires
 * title-bar, navigation, storage, network and keyboard events into the page's JS bridge.
 */
@NBSInstrumented
public class CustomLightAppFragment extends BaseFragmentHomeMainFeature implements Refreshable, TextCallback {

    private SimpleWebView webView;
    private boolean firstResume = true;
    private String appId;
    private String appName;

    /**
     * Written from the network callback and read in lifecycle methods. Once it is true, resume and
     * unhide stop requesting the app URL.
     */
    private volatile boolean urlLoaded = false;

    private BooleanCallback lightAppRuntime = new WakeLockController();

    /**
     * Storage operations are handed this provider, so stored values are looked up under the
     * current appId.
     */
    private ValueProvider appIdProvider = new ValueProvider() {
        @Override
        public String getValue() {
            return appId;
        }
    };

    /**
     * Turns a Base64 icon from the page into a bitmap for the title-bar buttons.
     */
    private Bitmap decodeIcon(String iconBase64) {
        final byte[] decode = Base64.decode(iconBase64, Base64.DEFAULT);
        return BitmapUtils.decodeBytes(decode);
    }

    public String bridgeToken = "";

    /**
     * The bridge may call this off the UI thread, so the changes are posted to the UI thread.
     * Nothing is applied when the activity is missing or finishing.
     */
    private HomeTitleBarCallback titleBarCallback = new HomeTitleBarCallback() {
        @Override
        public void apply(final DefHomeMainTitleBarWrapper wrapper) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wrapper.title != null) {
                            titleBar.setTitle(wrapper.title.text);
                        }

                        if (wrapper.firstRight != null) {
                            titleBar.getHomeMainTitleHolder()
                                    .setFirstRightVisibility(wrapper.firstRight.visible ? View.VISIBLE : View.GONE);
                            titleBar.getHomeMainTitleHolder()
                                    .setFirstRightClickListener(wrapper.firstRight.clickListener);
                            titleBar.getHomeMainTitleHolder().setFirstRightUnreadCount(wrapper.firstRight.unReadCount);
                            // A button marked not visible has its unread count forced to 0 after
                            // the page's count is applied. This way a hidden button never carries
                            // a badge.
                            if (!wrapper.firstRight.visible) {
                                titleBar.getHomeMainTitleHolder().setFirstRightUnreadCount(0);
                            }
                            // The icon is replaced only when a non-empty Base64 string is
                            // supplied; otherwise the previous icon stays.
                            if (!TextUtils.isEmpty(wrapper.firstRight.iconBase64)) {
                                titleBar.getHomeMainTitleHolder()
                                        .setFirstRightIcon(decodeIcon(wrapper.firstRight.iconBase64));
                            }
                        }
                        if (wrapper.secondRight != null) {
                            titleBar.getHomeMainTitleHolder()
                                    .setSecondRightVisibility(wrapper.secondRight.visible ? View.VISIBLE : View.GONE);
                            titleBar.getHomeMainTitleHolder()
                                    .setSecondRightClickListener(wrapper.secondRight.clickListener);
                            titleBar.getHomeMainTitleHolder().setSecondRightUnreadCount(wrapper.secondRight.unReadCount);
                            if (!wrapper.secondRight.visible) {
                                titleBar.getHomeMainTitleHolder().setSecondRightUnreadCount(0);
                            }
                            if (!TextUtils.isEmpty(wrapper.secondRight.iconBase64)) {
                                titleBar.getHomeMainTitleHolder()
                                        .setSecondRightIcon(decodeIcon(wrapper.secondRight.iconBase64));
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * getTitle reports the appId, and setTitle stores the incoming value in bridgeToken instead of
     * showing it.
     */
    private BarStateController bridgeCallback = new BarStateController() {
        @Override
        public String getTitle() {
            return appIdProvider.getValue();
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void setTitle(String title) {
            bridgeToken = title;
        }
    };

    private WebViewController webNavigator = new WebViewController() {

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
        public void clearHistory() {
            webView.clearHistory();
        }

        @Override
        public void close() {

        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Seeded with the state at construction time. Only real transitions between available and
        // unavailable reach the page, so repeated broadcasts with the same state are dropped.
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

    private void initWebView(View rootView) {
        webView = rootView.findViewById(R.id.wv_simple_webview);
        webView.requestFocus();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.net_state");
        // Registered here and unregistered in onDestroy. The two calls must stay paired to the
        // same activity.
        getActivity().registerReceiver(networkReceiver, intentFilter);

        // While the keyboard is shown, the host's navigation view is hidden; when the keyboard is
        // hidden or stable, it is shown again. This happens only when the activity holds a WebView
        // with id app_detaill_wv and is a HomeMainFragmentActivity.
        KeyboardVisibilityObserver.getInstance().observeKeyboard(getActivity().getWindow().getDecorView(), new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardStable() {
				Activity activity = getActivity();
				if (activity != null) {
					View view = activity.findViewById(R.id.app_detaill_wv);
					if (view != null && WebView.class.isInstance(view) &&
							activity instanceof HomeMainFragmentActivity) {
						View navigationView = ((HomeMainFragmentActivity)activity).getNavigationView();
						if (navigationView != null) {
							navigationView.setVisibility(View.VISIBLE);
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

                // KEYBOARD_CHANGE goes to the page only while this fragment is visible and its
                // activity is on top. The event is built with visible 0 and height 0.
                if (getActivity() != null && !isHidden() && MessageTextUtils.isCurrentActivityTop(getActivity())) {
                    if (webView != null && webView.getWebView() != null) {
                        eventData.webViewWidth = webView.getWidth();
                        eventData.webViewHeight = webView.getHeight();
                        JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, eventData);
                    }
                }

				Activity activity = getActivity();
				if (activity != null) {
					View view = activity.findViewById(R.id.app_detaill_wv);
					if (view != null && WebView.class.isInstance(view) &&
							activity instanceof HomeMainFragmentActivity) {
						View navigationView = ((HomeMainFragmentActivity)activity).getNavigationView();
						if (navigationView != null) {
							navigationView.setVisibility(View.VISIBLE);
						}
					}
				}
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                KeyboardEventData eventData = new KeyboardEventData();
                eventData.visible = 1;
                eventData.height = keyboardHeight;
                eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());

                // The same gating applies here as on hide. visible is 1 and height is the reported
                // keyboard height in pixels.
                if (!isHidden() && getActivity() != null && MessageTextUtils.isCurrentActivityTop(getActivity())) {
                    if (webView != null && webView.getWebView() != null) {
                        eventData.webViewWidth = webView.getWidth();
                        eventData.webViewHeight = webView.getHeight();
                        JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, eventData);
                    }
                }

				Activity activity = getActivity();
				if (activity != null) {
					View view = activity.findViewById(R.id.app_detaill_wv);
					if (view != null && WebView.class.isInstance(view) &&
							activity instanceof HomeMainFragmentActivity) {
						View navigationView = ((HomeMainFragmentActivity)activity).getNavigationView();
						if (navigationView != null) {
							navigationView.setVisibility(View.GONE);
						}
					}
				}
            }
        });

        if (webView != null) {
            // The device id is passed to the page prefixed with "openToken:".
            webView.evaluateScript("openToken:" + EnvironmentHolder.getInstance().getDeviceId());
        }
    }

    private void loadAppUrl() {
        // A loading dialog is shown unless one is already up. Both onSuccess and onError dismiss
        // it.
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().showLoadingWithOptions(getContext(), "", true, true);
        }

        LightAppURLReq req =
                new LightAppURLReq(new Response.Callback2<LightAppURLReq.LightAppUrlInfo>() {
                    @Override
                    protected void onSuccess(LightAppURLReq.LightAppUrlInfo data) {
                        String url = data.getUrl();
                        // A blank URL is normalised to null before loading.
                        if (StringUtils2.isBlank(url)) {
                            url = null;
                        }
                        String lastParamString = "";
                        if (TextUtils.isEmpty(lastParamString) || TextUtils.isEmpty(url)) {
                        } else {
                            if (url.indexOf("?") > 0) {
                                //含带有？已经的网址，加上额外参数
                                url += "&";
                            } else {
                                //不含参数的网址，则新建url参数
                                url += "?";
                            }
                        }

                        // The flag is set only on success. After an error it stays false, so the
                        // next resume or unhide requests the URL again.
                        urlLoaded = true;
                        webView.loadUrl(url);
                        if (LoadingDialogManager.getInstance().isShowing()) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        if (LoadingDialogManager.getInstance().isShowing()) {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }
                });
        req.setMid(Me.get().open_eid);
        req.setAppid(appId);
        req.setUrlParam(null);
        NetworkManager.getInstance().submitRequest(req);
    }


    /**
     * The arguments stored here are read in onCreateView. Creating the fragment without one of
     * these factories leaves getArguments null there.
     */
    public static CustomLightAppFragment newInstance(String appId) {
        Bundle args = new Bundle();
        args.putString("appId", appId);
        CustomLightAppFragment fragment = new CustomLightAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CustomLightAppFragment newInstanceWithName(String appId, String appName) {
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putString("appName", appName);
        CustomLightAppFragment fragment = new CustomLightAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.isWebViewReady();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void setupTitleBarContent() {
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks are grouped within 300 ms, and only a group of more than one click sends
                // TITLE_DOUBLE_CLICK to the page.
                CommonUtils.handleThrottledClick(v, 300,
                        new CommonUtils.OptionActionListener() {
                            @Override
                            public void onActionPerformed(View v, int clickCount) {
                                if (clickCount > 1) {
                                    //双击
                                    if (webView != null) {
                                        JsEventManager.getInstance()
                                                .onEvent(webView.getWebView(), JsEventManager.Event.TITLE_DOUBLE_CLICK, null);
                                    }
                                }
                            }

                            @Override
                            public void onActionCancelled(View v, int clickCount) {

                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (!TextUtils.isEmpty(appName)) {
            titleBar.getTitleView().setText(appName);
        }
    }

    @Override
    public void refresh() {
        loadAppUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sticky, so the last unread event is delivered as soon as registration happens in
     * onViewCreated. isDestroyed is only checked on API 17 and above, where it exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent workBenchUnReadEvent) {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                        getActivity().isDestroyed())){
            return;
        }
        // The badge is updated only while the title icon is visible.
        if (workBenchUnReadEvent != null && titleBar.getTitleIcon() != null && titleBar.getTitleIcon()
                .getVisibility() == View.VISIBLE) {
            updateBadgeCount(workBenchUnReadEvent.mUnReadCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CustomLightAppFragment.class.getName(), "com.melvenix.android.ui.homemain.CustomLightAppFragment",container);
        View rootView = inflater.inflate(R.layout.fag_custom_web, container, false);

        appId = getArguments().getString("appId");
        appName = getArguments().getString("appName");

        // The title bar is set up before the web view, and the avatar icon is shown.
        initTitleBarWithIcon(rootView, false);
        initWebView(rootView);

		if (getActivity() != null) {
			View view = rootView.findViewById(R.id.app_detaill_wv);
			// && binds tighter than ||, so on API 27 and above the keyboard assist is installed
			// whatever the view lookup returns.
			if (view != null && WebView.class.isInstance(view) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
				SoftKeyboardAssist.assistActivity(getActivity());
			}
		}
        NBSFragmentSession.fragmentOnCreateViewEnd(CustomLightAppFragment.class.getName(), "com.melvenix.android.ui.homemain.CustomLightAppFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(CustomLightAppFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(CustomLightAppFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the receiver registration made in initWebView. After that, the web view is
        // destroyed and the wake-lock controller is switched off.
        getActivity().unregisterReceiver(networkReceiver);

        if (webView != null) {
            webView.destroyWebView();
        }

        if (lightAppRuntime != null) {
            lightAppRuntime.onToggle(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // This pairs with the register call at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            // Showing or hiding the tab maps to APPEAR or DISAPPEAR on the page.
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR : JsEventManager.Event.APPEAR, null);
        }
        if (!hidden) {
            ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, false);
        }
        // Becoming visible before a successful load retries the URL request.
        if (!hidden && !urlLoaded) {
            loadAppUrl();
        }
    }

    @Override
    public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(CustomLightAppFragment.class.getName(),isVisible());
        super.onPause();
        // Skipped before the first resume has completed, so the page only gets DISAPPEAR after a
        // real APPEAR cycle.
        if (!isHidden() && webView != null && !firstResume) {
            webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
        }

        // The controller is switched off on every pause.
        if (lightAppRuntime != null) {
            lightAppRuntime.onToggle(false);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CustomLightAppFragment.class.getName(), "com.melvenix.android.ui.homemain.CustomLightAppFragment");
        super.onResume();
        // The first resume sends no APPEAR, because the page is only just being loaded.
        if (!isHidden() && webView != null && !firstResume) {
            webView.onEvent(JsEventManager.Event.APPEAR, null);
        }
        // On the first resume, and after any failed load, the app URL is requested here.
        if (!urlLoaded) {
            loadAppUrl();
        }
        firstResume = false;
        NBSFragmentSession.fragmentSessionResumeEnd(CustomLightAppFragment.class.getName(), "com.melvenix.android.ui.homemain.CustomLightAppFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CustomLightAppFragment.class.getName(), "com.melvenix.android.ui.homemain.CustomLightAppFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(CustomLightAppFragment.class.getName(), "com.melvenix.android.ui.homemain.CustomLightAppFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // webView is assigned in onCreateView, so this must run after it. The bridge is
        // initialised first, then JS APIs and operation callbacks are registered, and EventBus
        // registration comes last.
        webView.initWebView(getActivity(), this, titleBarCallback, webNavigator, lightAppRuntime, bridgeCallback);
        webView.setLongPressSavePicEnable(true);

        // Every API operation known to JsBridgeManager is exposed to the page.
        for (String function : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            webView.getWebView().notifyEvent(function);
        }

        webView.registerCallback(StorageGetOperation.class, appIdProvider);
        webView.registerCallback(StorageSetOperation.class, appIdProvider);
        webView.registerCallback(StorageRemoveOperation.class, appIdProvider);
        webView.registerCallback(StorageExistsOperation.class, appIdProvider);
        webView.registerCallback(WebNavigationOperation.class, webNavigator);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setProgress(int newProgress) {

    }

    @Override
    public void showTitle(String title) {
        // Title updates that arrive before the title bar exists are dropped.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}

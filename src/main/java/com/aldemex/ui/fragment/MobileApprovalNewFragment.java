/*
 * Hosts a hybrid web app in a fragment: it reads an app id and title from the arguments, builds a
 * title bar and a SimpleWebView, and once the view exists asks WebAppManager to prepare the app
 * through an ApprovalWebBridge. The bridge's ready flag keeps preparations from overlapping, and
 * each loadPage call re-arms an hourly remote fetch on a main-thread Handler. Lifecycle callbacks,
 * hide/show changes and network-state broadcasts become JS events for the page, while bus events
 * refresh the avatar or reload the page. The receiver, bus subscription, pending handler messages
 * and web view are released in onDestroy and onDestroyView.
 */
package com.aldemex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchReload;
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
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.titlebar.CommonTitleBar;

import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

@NBSInstrumented
public class MobileApprovalNewFragment extends KDBaseFragment{
    /**
     * Callers supply "appid" and "title" through setArguments; without them appId stays null and
     * loadPage returns without doing anything.
     */
    public static MobileApprovalNewFragment newInstance()
    {
        return new MobileApprovalNewFragment();
    }


    private SimpleWebView webView;
    /**
     * Handed to initWebView as the page loader, and switched off with onToggle(false) on every
     * pause and on destroy.
     */
    private BooleanCallback pageLoader = new WakeLockController();
    /**
     * Read lazily by appIdProvider for the storage operations, so those operations always see the
     * current value.
     */
    private String appId;
    private String title;
    /**
     * Stays true until the first onResume finishes, so that resume sends no APPEAR and
     * onHiddenChanged skips the version check until then.
     */
    private boolean firstResume = true;
    private EventSubscriber eventSubscriber = new EventSubscriber();
    private CommonTitleBar titleBar;
    // Re-fetches the app package every hour while the fragment is alive
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only kind handled. Removing it before re-sending keeps at most one
            // pending, and the delay works out to 1000 × 60 × 60 = 3,600,000 ms.
            if (msg.what == 1) {
                WebAppManager.getInstance().fetchRemote(appId, null);
                refreshHandler.removeMessages(1);
                refreshHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
            }
        }
    };
    private Bundle arguments = null;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Snapshot taken when the receiver is constructed, so the first broadcast raises an event
        // only if connectivity differs from that snapshot.
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the network-state action is handled here; the other action in the filter falls
            // through with no effect.
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();
                // Repeated broadcasts with an unchanged state are dropped, so the page gets one
                // event per transition, for example available → unavailable, and then nothing more
                // until it flips back.
                if (networkAvailable == this.networkAvailable) {
                    return;
                }
                this.networkAvailable = networkAvailable;
                JsEventManager.getInstance().onEvent(webView.getWebView(), networkAvailable ? JsEventManager.Event.NETWORK_AVAILABLE : JsEventManager.Event.NETWORK_DIS_AVAILABLE, null);
            }
        }
    };


    @Override
    public boolean onBackPressed() {
        // Once a web view exists, the result of isWebViewReady decides whether the back press
        // counts as consumed; the base behaviour applies only before onCreateView has run.
        return this.webView != null ? this.webView.isWebViewReady() : super.onBackPressed();
    }

    private class EventSubscriber {
        @Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // Uses the same size spec (180) and placeholder as initTitleBar, so the reloaded
            // avatar matches the first one.
            String photoUrl = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);
            ImageLoaderUtils.loadCircleWithBorder(getActivity(), photoUrl, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        }

        @Subscribe
        public void onEvent(WorkBenchReload reload) {
            // The shown code never clears reloaded, so only the first WorkBenchReload for this
            // fragment instance reloads the page.
            if (!reloaded) {
                reloaded = true;
                if (webView != null) {
                    webView.reload();
                }
            }
        }
    }

    private void initTitleBar(View view) {
        this.titleBar = (CommonTitleBar) view.findViewById(R.id.common_titlebar);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyStatusBarHeight(param);
        titleBar.getTitleIcon().setVisibility(View.VISIBLE);
        // An empty title leaves whatever title the bar's layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        String photoUrl = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadCircleWithBorder(getActivity(), photoUrl, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        titleBar.getTitleIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping the avatar does something only when the fragment sits in a
                // HomeMainFragmentActivity.
                if (getActivity() instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) getActivity()).refreshController();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initWebView(View rootView) {
        // The title bar is set up before the bus registration below, so an AvatarChangeEvent never
        // finds titleBar null.
        initTitleBar(rootView);
        this.webView = rootView.findViewById(R.id.swv_webview);

        webView.initWebView(getActivity(), this, webViewCallback, pageLoader, webViewListener);
        // All four storage operations get the app id from appIdProvider, which reads the field at
        // call time rather than copying it now.
        webView.registerCallback(StorageGetOperation.class, appIdProvider);
        webView.registerCallback(StorageSetOperation.class, appIdProvider);
        webView.registerCallback(StorageRemoveOperation.class, appIdProvider);
        webView.registerCallback(StorageExistsOperation.class, appIdProvider);
        // CloudOfficeOperation gets webViewListener, which gives it history navigation, reload and
        // URL access on this web view.
        webView.registerCallback(CloudOfficeOperation.class, webViewListener);
        // Every API name registered with JsBridgeManager is announced to the page, and the keys
        // are copied to an array before the loop.
        String[] events = JsBridgeManager.getInstance().getApiOperations().keySet().toArray(new String[0]);

        for (String event : events) {
            webView.getWebView().notifyEvent(event);
        }

        BusProvider.getBus().register(this.eventSubscriber);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // Registered on the host activity, which is why onDestroy unregisters through
        // getActivity() as well.
        getActivity().registerReceiver(networkReceiver, filter);
    }

    /**
     * Created on the first loadPage call that finds a web view; until then it is null, which
     * onHiddenChanged checks before comparing versions.
     */
    private ApprovalWebBridge bridge;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.webView != null) {
            // Results are forwarded so requests the web view started can complete; with no web
            // view they are dropped.
            this.webView.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(MobileApprovalNewFragment.class.getName(), "com.aldemex.ui.fragment.MobileApprovalNewFragment", container);
            if (getActivity() != null) {
                DataReportStore.setHybrid(getActivity(), true);
                // The click point is the current epoch time in milliseconds, stored as a decimal
                // string.
                DataReportStore.setClickPoint(getActivity(), System.currentTimeMillis() + "");
            }
            arguments = getArguments();
            if (this.arguments != null) {
                // Both keys default to "" when absent, which loadPage treats the same as a missing
                // app id.
                this.appId = arguments.getString("appid", "");
                this.title = arguments.getString("title", "");
            }
            View view = inflater.inflate(R.layout.fag_mobile_approval_new, container, false);
            // appId and title must already be set here, because initTitleBar reads title and the
            // storage callbacks read appId.
            initWebView(view);

            // The keyboard assist is applied when the app_detaill_wv view is a WebView, or on API
            // level 27 and above, whatever that view is.
            if (getActivity() != null && (WebView.class.isInstance(view.findViewById(R.id.app_detaill_wv)) || android.os.Build.VERSION.SDK_INT >= 27)) {
                SoftKeyboardAssist.assistActivity(getActivity());
            }

            NBSFragmentSession.fragmentOnCreateViewEnd(MobileApprovalNewFragment.class.getName(), "com.aldemex.ui.fragment.MobileApprovalNewFragment");
            return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver that initWebView registered, but only while an activity is
        // still attached.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(this.networkReceiver);
        }
        // Cancels the pending hourly fetch so it cannot fire after the fragment is destroyed.
        refreshHandler.removeMessages(1);
        if (this.webView != null) {
            this.webView.destroyWebView();
        }
        if (this.pageLoader != null) {
            this.pageLoader.onToggle(false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the bus registration made in the onCreateView path, so a re-created view
        // registers a fresh subscription instead of stacking them.
        BusProvider.getBus().unregister(this.eventSubscriber);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            // APPEAR/DISAPPEAR is sent on every hide/show change, whether or not firstResume is
            // still set.
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR : JsEventManager.Event.APPEAR, null);
        }
        // Reload the page when a newer package version is available
        if (!firstResume && hidden && bridge != null && bridge.getSession() != null) {
            // getLatestItem runs on the looper of WebAppManager's work thread and the result is
            // handled on the main thread; errors and completion are ignored.
            Observable.create(new ObservableOnSubscribe<HybridZipDetail>() {
                @Override
                public void subscribe(ObservableEmitter<HybridZipDetail> e) throws Exception {
                    HybridZipDetail latestItem = WebAppManager.getInstance().getLatestItem(appId);
                    e.onNext(latestItem);
                    e.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.from(WebAppManager.getInstance().getWorkThread().getLooper()))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HybridZipDetail>() {

                @Override
                public void onNext(HybridZipDetail session) {
                    // For example, a loaded session at version 3 and a latest package at version 4
                    // trigger loadPage, while equal versions or a null result leave the page as
                    // is.
                    if (null != session && session.getVersion() > bridge.getSession().getVersion()) {
                        loadPage();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
        }

    }

    @Override
    public void onPause() {

        NBSFragmentSession.getInstance().fragmentSessionPause(MobileApprovalNewFragment.class.getName(), this.isVisible());

        super.onPause();
        // Only a visible fragment reports DISAPPEAR here; a hidden one has already reported it
        // through onHiddenChanged.
        if (!isHidden()) {
            if (this.webView != null) {
                if (!firstResume) {
                    this.webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
                }
            }

        }

        // The page loader is switched off on every pause, whether the fragment is hidden or not.
        if (this.pageLoader != null) {
            this.pageLoader.onToggle(false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the web view finish any permission request it started; with no web view the result
        // goes no further.
        if (webView != null) {
            webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(MobileApprovalNewFragment.class.getName(), "com.aldemex.ui.fragment.MobileApprovalNewFragment");

        super.onResume();
        // Mirrors onPause: only a visible fragment reports APPEAR, and the first resume is
        // skipped.
        if (!isHidden()) {
            if (this.webView != null) {
                if (!firstResume) {
                    this.webView.onEvent(JsEventManager.Event.APPEAR, null);
                }
            }

        }

        // Cleared after the check above, so only the first resume goes without an APPEAR event.
        this.firstResume = false;

        NBSFragmentSession.fragmentSessionResumeEnd(MobileApprovalNewFragment.class.getName(), "com.aldemex.ui.fragment.MobileApprovalNewFragment");
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MobileApprovalNewFragment.class.getName(), "com.aldemex.ui.fragment.MobileApprovalNewFragment");
        super.onStart();

        NBSFragmentSession.fragmentStartEnd(MobileApprovalNewFragment.class.getName(), "com.aldemex.ui.fragment.MobileApprovalNewFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadPage() {
        // With no app id, no bridge is built and the hourly timer is not armed.
        if (TextUtils.isEmpty(this.appId)) {
            return;
        }


        if (this.bridge == null && this.webView != null) {
            // Built once with an empty URL and reused by every later call, so its ready flag and
            // session last across reloads.
            this.bridge = new ApprovalWebBridge(this.webView.getWebView(), "");
        }
        // ready is cleared before prepareApp. Until the bridge's onAvailable or onError sets it
        // back, any further loadPage call skips preparing again but still re-arms the hourly
        // timer.
        if (null != this.bridge && this.bridge.isReady() && webView != null) {
            this.bridge.setReady(false);
            WebAppManager.getInstance().prepareApp(appId, this.bridge, true);
            DataReportStore.setHybrid(getActivity(), true);
        }

        // The timer is re-armed on every call, including calls that skipped preparation; each call
        // pushes the next fetch a full hour out.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
    }

    /**
     * Every page callback is a deliberate no-op; the web view still needs a non-null callback
     * object.
     */
    private WebUiCallback webViewCallback = new WebUiCallback() {
        @Override
        public void onPageStarted(String url) {
        }

        @Override
        public void onPageFinished(String url) {
        }

        @Override
        public void setMargins(int left, int top, int right, int bottom, int height) {
        }

        @Override
        public void setFlag(String flag, boolean boolVal) {
        }
    };
    /**
     * Each navigation call goes straight to the fragment's web view, and close does nothing.
     */
    private WebViewController webViewListener = new WebViewController() {
        @Override
        public void clearHistory() {
            webView.clearHistory();
        }

        @Override
        public boolean canGoBackOrForward(int number) {
            return MobileApprovalNewFragment.this.webView.canGoBackOrForward(number);
        }

        @Override
        public String getUrl() {
            return MobileApprovalNewFragment.this.webView.getUrl();
        }

        @Override
        public void goBackOrForward(int number) {
            MobileApprovalNewFragment.this.webView.goBackOrForward(number);
        }

        @Override
        public void reload() {
            MobileApprovalNewFragment.this.webView.reload();
        }

        @Override
        public void close() {

        }
    };
    /**
     * Returns the field as it is at call time, so it may be null or "" if no arguments were given.
     */
    private ValueProvider appIdProvider = new ValueProvider() {
        @Override
        public String getValue() {
            return appId;
        }
    };

    /**
     * Tracks whether a preparation is in flight and keeps the last session that became available,
     * which onHiddenChanged compares against the latest package.
     */
    private class ApprovalWebBridge extends DefaultSetupFlow {
        /**
         * Starts true so the first loadPage call can begin a preparation.
         */
        private boolean ready = true;
        private AppItem session;

        public ApprovalWebBridge(@NonNull WebViewDelegate webViewDelegate, @NonNull String url) {
            super(webViewDelegate, url);
        }

        @Override
        public void onError(int errCode, String errorMsg, AppItem session) {
            super.onError(errCode, errorMsg, session);
            // Marking ready on failure lets the next loadPage try again; the previously stored
            // session is kept.
            ready = true;
        }

        @Override
        public void onAvailable(AppItem session) {
            super.onAvailable(session);
            // Stored before ready flips, so a version check that sees ready also sees this
            // session.
            this.session = session;
            ready = true;
        }

        public AppItem getSession() {
            return session;
        }

        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }
    }

    /**
     * Guards WorkBenchReload so the page reloads only once.
     */
    private boolean reloaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so webView is set and the bridge can be created on this first
        // call.
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap super.onCreate, starting before it runs and ending after it returns.
        NBSTraceEngine.startTracingInFragment("com.aldemex.ui.fragment.MobileApprovalNewFragment");
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MobileApprovalNewFragment.class.getName());

    }
}

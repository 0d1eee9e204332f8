/*
 * Sets up an X5 WebView taken from the activity for light apps, then forwards navigation, listener
 * and lifecycle calls to it. dispatchAction must run first. It fills webView, bridge (the
 * LightAppWebViewClient) and extra (the LightAppChromeClient), applies the settings, and wires a
 * JsBridgeDispatcher between both clients; that dispatcher runs on a private thread pool. Most
 * other methods use these fields without a null check. A page's file-chooser callback is parked in
 * uploadMessage or uploadMessageArray until onFileChooserResult hands over the picked Uris.
 * clearHistory tears down the pool, the view and both clients.
 */
package com.dornemex.xuntong.lightapp.runtime.x5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.LightAppInfoProvider;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJsHandler;
import com.dornemex.xuntong.lightapp.runtime.LightAppShareHelper;
import com.dornemex.xuntong.lightapp.runtime.base.BaseWebHandler;
import com.dornemex.xuntong.lightapp.runtime.base.PageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgentProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LightAppWebViewController extends BaseWebHandler<WebView, LightAppWebViewClient, LightAppChromeClient> {
    /**
     * Set only by dispatchAction, which throws if the id finds no view.
     */
    private WebView webView;

    // Turns off the wide viewport when the bridge asks for it
    private SimpleCallback settingsListener = new SimpleCallback() {
        @Override
        public void onReady() {
            if (webView != null) {
                WebSettings settings = webView.getSettings();
                settings.setUseWideViewPort(false);
            }
        }
    };
    /**
     * Backs taskManager's work, with one core thread and idle extra threads ending after 60
     * seconds. The counter names threads WebViewThreadPool#0, WebViewThreadPool#1 and so on.
     * clearHistory shuts this pool down.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors() * 2 + 1, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(128), new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "WebViewThreadPool#" + counter.getAndIncrement());
        }
    });
    /**
     * dispatchAction registers every API name from JsBridgeManager here. It then sets this object
     * both as extra's JS-call handler and as bridge's request interceptor.
     */
    private JsBridgeDispatcher taskManager = new JsBridgeDispatcher<>(executor);
    /**
     * Pending callback from the single-Uri openFileChooser path. onFileChooserResult answers it
     * and sets it back to null.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. It stays set until onFileChooserResult or a newer
     * chooser request answers it.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    public LightAppWebViewController(LightAppActivity activity) {
        super(activity);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void handleMessage(LightAppInfoProvider appInfoProvider, LightAppJsHandler jsHandler, boolean bServer) {
        bridge.dispatchJsResult(appInfoProvider, jsHandler, bServer);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean isLoading() {
        // Reports only whether a file-chooser answer is still awaited on either path, not whether
        // a page is loading.
        return uploadMessage != null || uploadMessageArray != null;
    }

    @Override
    public boolean dispatchAction(int id, LightAppActivity activity, Object... bridgeObjs) {
        webView = activity.findViewById(id);

        if (webView == null) {
            throw new IllegalArgumentException("webview can not inited, null....");
        }
        // From API 19 on, remote debugging of web contents follows the TeamPrefs switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(TeamPrefs.isWebViewRemoteDebug()){
                webView.setWebContentsDebuggingEnabled(true);
            }else {
                webView.setWebContentsDebuggingEnabled(false);
            }
        }
        // Each call builds a new client and replaces any earlier bridge.
        bridge = new LightAppWebViewClient(activity);
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(bridge);
        // The custom agent is placed in front of the default one, so the result is the built
        // prefix followed by the WebView's own user-agent string.
        settings.setUserAgentString(UserAgentProvider.buildUserAgent() + settings.getUserAgentString());
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        webView.setBackgroundColor(this.activity.getResources().getColor(R.color.bg1));

        settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NORMAL);
        // Above API 10, pinch zoom stays on but the on-screen zoom buttons are hidden. The three
        // named JavaScript interfaces are also removed, so page scripts cannot reach them.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            settings.setDisplayZoomControls(false);
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        settings.setAllowFileAccess(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (android.os.Build.VERSION.SDK_INT > 16) {
            // If this method is absent at runtime, the NoSuchMethodError is swallowed and setup
            // carries on.
            try {
                settings.setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError e) {
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The constant comes from android.webkit but is passed to the X5 settings object, and
            // it blocks HTTP content on HTTPS pages.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes of app cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        // getDir gives the app-private "lightapp" directory. The cache path below splits it per
        // user as <dir>/<openId>/<open_eid>, using defaultOpenId or defaultEid for an empty value.
        // For example, an empty openId with open_eid "e1" gives <dir>/defaultOpenId/e1.
        String appCachePath = this.activity.getApplicationContext().getDir("lightapp", android.content.Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid"));
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // The geolocation database uses a separate tree under <dir>/database, with the same openId
        // and open_eid fallbacks.
        String database = appCachePath + File.separator + "database" + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(database);
        // Downloads are handed to an external viewer
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // If no activity can view the URI, or parsing fails, the stack trace is printed
                // and the download is dropped.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    LightAppWebViewController.this.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The overrides use the activity parameter, not this.activity, to push progress and page
        // titles to the screen.
        extra = new LightAppChromeClient(activity) {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                activity.updateProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                activity.setTopTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // An older array callback that is still pending is answered with null first, so
                // only the newest request waits for a result.
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                }
                uploadMessageArray = filePathCallback;

                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    String type = fileChooserParams.getAcceptTypes()[0] == null ? "" : fileChooserParams.getAcceptTypes()[0];
                    if (type.equals("file/*")) {
                        activity.initViews();
                    } else if (type.startsWith("video/")) {
                        activity.recordVideo(type.startsWith("video/*"), 28);
                    } else {
                        activity.initExtras();
                    }
                } else {
                    activity.initExtras();
                }
                // Returning true tells the WebView that filePathCallback will be answered later,
                // through onFileChooserResult.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // On the older single-file path, a null accept type is treated as "" and so falls
                // through to initExtras.
                uploadMessage = valueCallback;
                if (acceptType == null) {
                    acceptType = "";
                }
                if (acceptType.equals("file/*")) {
                    activity.initViews();
                } else if (acceptType.startsWith("video/")) {
                    activity.recordVideo(acceptType.startsWith("video/*"), 28);
                } else {
                    activity.initExtras();
                }
            }
        };
        webView.setWebChromeClient((WebChromeClient) extra);

        if (webView instanceof WebViewDelegate) {
            final WebViewDelegate delegate = (WebViewDelegate) webView;
            // When the view is a WebViewDelegate, its callback map is shared with the chrome
            // client so both see the same entries.
            extra.setCallbackMap(delegate.getCallbacks());
        }

        extra.setJsCallJava(taskManager);
        bridge.setRequestInterceptor(taskManager);
        for (String apiName : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            taskManager.registerOperation(apiName);
        }
        // JS objects are added in order: the chrome client, the viewport listener, then the
        // caller's extra objects. A null or empty bridgeObjs adds nothing more.
        bridge.addJsObject(extra);
        bridge.addJsObject(settingsListener);
        if (bridgeObjs != null && bridgeObjs.length > 0) {
            for (Object obj : bridgeObjs) {
                bridge.addJsObject(obj);
            }
        }
        // This links the chrome client back to the WebView client, which completes the two-way
        // wiring.
        extra.setLightAppWebViewClient(bridge);

        // Record whether the X5 kernel backs this WebView
        if (webView.getX5WebViewExtension() != null) {
            // The flag is a static field, so whichever controller was set up most recently decides
            // its value.
            LoginSession.isNotificationEnabled = true;
        } else {
            LoginSession.isNotificationEnabled = false;
        }
        // The "AndroidInterface" object is added only on API 17 and later.
        if (Build.VERSION.SDK_INT >= 17) {
            // Page scripts call in here; the call is handled on the UI thread
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String call(final String url) {
                    if (extra != null) {
                        if (WebViewDelegate.class.isInstance(webView)) {
                            // Script calls arrive off the UI thread, so the work is posted to the
                            // view. Nothing runs unless webView is a WebViewDelegate.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    extra.processJsBridge(((WebViewDelegate) webView), url);
                                }
                            });
                        }
                    }
                    // The script always gets "" back at once, because any result is produced later
                    // by processJsBridge.
                    return "";
                }
            }, "AndroidInterface");
        }

        // Always true; the only failure is the exception thrown for a missing view.
        return true;
    }

    @Override
    public void setTitle(String url) {
        // Loads the given string as a URL in webView; no title is set here.
        webView.loadUrl(url);
    }

    @Override
    public void openFileChooser(Context context, Intent data) {
        // An intent that arrives before dispatchAction has created bridge is ignored.
        if (this.bridge != null) {
            this.bridge.handleIntent(context, data);
        }
    }

    @Override
    public void clearHistory() {
        try {
            // The order matters: stopping the pool first ends new bridge tasks, and the view
            // leaves its parent before it is destroyed. Any exception is printed and skips the
            // steps after it.
            executor.shutdown();
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                parent.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            this.bridge.release();
            this.extra.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileChooserResult(Uri uri, Uri[] uriArray) {
        // Each pending callback is answered at most once and then cleared, which also makes
        // isLoading return false.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(uriArray);
            uploadMessageArray = null;
        }
    }


    @Override
    public boolean isShowingCustomView() {
        // This has a side effect: a showing custom view is hidden, and only then is true returned.
        if (extra != null && extra.getCustomView() != null) {
            extra.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void hideCustomView() {
        if (webView != null) {
            // Reloads the current page; no custom view is touched here.
            webView.reload();
        }
    }

    @Override
    public void setCallback(LightAppShareHelper listener) {
        bridge.setAppCallback(listener);
    }

    @Override
    public void setPageListener(PageListener pageListener) {
        bridge.setPageListener(pageListener);
    }

    @Override
    public void setScrollable(boolean scrollable) {
        if (bridge != null) {
            bridge.setRedirectFlag(true);
        }
    }

    @Override
    public void setLongClickListener(View.OnLongClickListener onLongClickListener) {
        webView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setTouchListener(View.OnTouchListener onTouchListener) {
        webView.setOnTouchListener(onTouchListener);
    }

    @Override
    public void setStateListener(CodeMessageCallback stateListener) {
        // The listener is handed to bridge as its error listener, so bridge must already exist.
        this.bridge.setErrorListener(stateListener);
    }
}

/*
 * Sets up a WebView found in a LightAppActivity layout and connects it to a page client, a chrome
 * client and a JavaScript bridge dispatcher, so page script can reach native operations.
 * dispatchAction must run first: it fills view, bridge and extra, which almost every other method
 * uses without a null check. The chrome client's file-chooser callbacks and onFileChooserResult
 * share the two upload fields: the chooser stores a pending callback, the activity collects
 * content, and onFileChooserResult answers and clears it. clearHistory shuts down the bridge
 * executor and destroys the view, so the handler cannot be reused afterwards.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.melvenix.android.data.AppDataStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.base.BaseWebHandler;
import com.dornemex.xuntong.lightapp.runtime.base.PageListener;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgentProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * view, bridge, extra and activity are inherited from BaseWebHandler; here they hold the WebView,
 * its page client and its chrome client.
 */
@NBSInstrumented
public class LightAppWebView extends BaseWebHandler<WebView, LightAppWebViewClient, LightAppWebViewChromeClient> {

    /**
     * File chooser callback for devices before 5.0,
     * receives the chosen data via onReceiveValue.
     */
    public ValueCallback<Uri> uploadMessage;
    /** For Lollipop 5.0+ Devices */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Passed to the page client as an extra argument; when it fires, wide viewport is turned off
     * again, undoing the true set in dispatchAction. The null check covers a call arriving before
     * a view has been found.
     */
    private SimpleCallback viewPortListener = new SimpleCallback() {
        @Override
        public void onReady() {

            if (view != null) {
                WebSettings setting = view.getSettings();
                setting.setUseWideViewPort(false);
            }

        }
    };

    public LightAppWebView(LightAppActivity activity) {
        super(activity);
    }

    /**
     * Runs the bridge dispatcher's work: one core thread, a maximum of twice the processor count
     * plus one, and a 60-second idle timeout for threads above the core.
     */
    private ThreadPoolExecutor webViewExecutor = new ThreadPoolExecutor(
        1,
        Runtime.getRuntime().availableProcessors() * 2 + 1,
        60,
        TimeUnit.SECONDS,
        new PriorityBlockingQueue<Runnable>(128),
        new ThreadFactory() {
            // Shared by every thread this factory creates, so names are numbered in creation
            // order: WebViewThreadPool#0, then #1.
            private final AtomicInteger threadCounter = new AtomicInteger();

            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "WebViewThreadPool#" + threadCounter.getAndIncrement());
            }
        });

    /**
     * The same dispatcher serves as the chrome client's JS-to-Java handler and the page client's
     * scheme handler.
     */
    private JsBridgeDispatcher jsBridge = new JsBridgeDispatcher<>(webViewExecutor);

    @Override
    public boolean dispatchAction(int rId, final LightAppActivity mAty, Object...args) {
        // The layout must contain a WebView with rId; otherwise setup stops here with an
        // exception.
        view = mAty.findViewById(rId);
        if (view == null) throw new IllegalArgumentException("webview can not inited, null....");
        // Re-read from the stored preference on every setup, so remote debugging follows the
        // current setting.
        if (Build.VERSION.SDK_INT >= 19) {
            if (AppDataStore.isWebViewRemoteDebug())
                view.setWebContentsDebuggingEnabled(true);
            else
                view.setWebContentsDebuggingEnabled(false);
        }
        bridge = new LightAppWebViewClient(mAty);
        view.getSettings().setJavaScriptEnabled(true);// 不建议使用这方法, 除非确定是安全的.
        // The page client is attached through the instrumentation helper rather than directly.
        NBSWebLoadInstrument.setWebViewClient(view, bridge);// 设置 ViewClient 能协助客户端更好的完成回退操作

        // The app's own agent string goes in front of the platform default, so a page sees both
        // parts.
        view.getSettings().setUserAgentString(UserAgentProvider.buildUserAgent() + view.getSettings().getUserAgentString());
        // 设置是否支持缩放
        view.getSettings().setSupportZoom(true);
        // 设置是否显示缩放工具
        view.getSettings().setBuiltInZoomControls(true);
        // 设置是否使用viewport标签定义的宽度
        view.getSettings().setUseWideViewPort(true);
        // 设置是否保存密码
        view.getSettings().setSavePassword(false);
        // 设置背景颜色
        view.setBackgroundColor(activity.getResources().getColor(R.color.bg1));

        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT > 10) {
            // Pinch zoom stays on from setBuiltInZoomControls; only the on-screen buttons are
            // hidden.
            view.getSettings().setDisplayZoomControls(false);// 设置缩放控件是否显示
            // These three names are removed so that page script cannot reach them.
            view.removeJavascriptInterface("accessibility");
            view.removeJavascriptInterface("accessibilityTraversal");
            view.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Pages cannot read local files, and on API 16+ file URLs cannot reach other files or
        // other origins either.
        view.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            view.getSettings().setAllowFileAccessFromFileURLs(false);
            view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > 16) {
            try {
                // A missing method is swallowed, leaving the platform default on that device.
                view.getSettings().setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError e) {
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page never loads HTTP subresources.
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 缓存
        WebSettings ws = view.getSettings();
        ws.setMinimumFontSize(8);
        ws.setMinimumLogicalFontSize(8);
        ws.setDefaultFontSize(16);
        ws.setDefaultFixedFontSize(13);
        ws.setLoadWithOverviewMode(true); // 自适应屏幕
        ws.setDomStorageEnabled(true); // enable dom save, local storage

        ws.setAppCacheMaxSize(10 * 1024 * 1024); // 10MB

        // App cache lives in a private "lightapp" directory, one folder per openId and then per
        // open_eid, with placeholders when empty; openId "u1" and an empty open_eid give
        // lightapp/u1/defaultEid.
        String cachePath = activity.getApplicationContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
        String path = cachePath + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator
                + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        ws.setAppCachePath(path);
        ws.setAppCacheEnabled(true);

        ws.setDatabaseEnabled(true);  // enable sqlite, HTML5
        // Same per-user layout under a "database" folder; here it is used only for the geolocation
        // database.
        String databasePath = cachePath + File.separator + "database" + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator
                + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath(databasePath);// set geolocation path/db

        // 下载文件回调
        view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Every download is handed to an ACTION_VIEW intent for the URL; if nothing can
                // open it, the exception is printed and the download is dropped.
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // set client & trigger
        this.extra = new LightAppWebViewChromeClient(mAty) {

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // 处于finishing状态则不弹窗
                if (LightAppWebView.this.activity != null && LightAppWebView.this.activity.isFinishing()) {
                    // While the activity is finishing, the alert is cancelled and reported as
                    // handled, so no dialog is shown.
                    jsResult.cancel();
                    return true;
                }
                return super.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress step, 0 to 100, is passed on to the activity.
                mAty.updateProgress(newProgress);
            }

            /**
             * Android 5.0+
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams

            ) {

                // A request still waiting is answered with null before being replaced, so it ends
                // as cancelled instead of staying open.
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                }
                uploadMessageArray = filePathCallback;

                String type = "";
                if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    type = fileChooserParams.getAcceptTypes()[0] == null ? "" : fileChooserParams.getAcceptTypes()[0];
                    if ("file/*".equals(type)) {
                        mAty.initViews();
                        return true;
                    } else if (type.startsWith("video/")) {
                        mAty.recordVideo(type.startsWith("video/*"), 28);
                        return true;
                    }
                }

                mAty.initExtras();
                // Always true, so the WebView waits for onFileChooserResult to answer
                // uploadMessageArray.
                return true;
            }


            // for 3.0++ devices
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Older overloads all end in the three-argument version below, with the missing
                // arguments given as "" or null.
                openFileChooser(uploadMsg, acceptType, null);
            }

            // for 4.1.1++ devices
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", null);
            }

            // for 4.1 > 3.0++ devices
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Kept for onFileChooserResult; a null acceptType is routed like an empty one,
                // ending in initExtras.
                uploadMessage = uploadFile;
                String type = "";
                String videoPattern = "video/*";
                if (acceptType != null) {
                    type = acceptType;
                }

                if ("file/*".equals(type)) {
                    mAty.initViews();
                } else if (type.startsWith("video/")) {
                    mAty.recordVideo(type.startsWith(videoPattern), 28);
                } else {
                    mAty.initExtras();
                }
            }
        };

        view.setWebChromeClient(extra);

        // A delegate view shares its callback map with the chrome client, so both use the same
        // pending callbacks.
        if (view instanceof WebViewDelegate) {
            WebViewDelegate delegate = (WebViewDelegate) view;
            extra.setCallbackMap(delegate.getCallbacks());
        }
        extra.setJsCallJava(jsBridge);
        bridge.setSchemeHandler(jsBridge);
        // Every API name known to the JsBridgeManager singleton is registered with the dispatcher
        // at setup; names added later are not.
        for (String apiName : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            jsBridge.registerOperation(apiName);
        }
        // Extra arguments reach the page client in a fixed order: chrome client, viewport
        // listener, then the caller's arguments.
        bridge.addExtraArg(extra);
        bridge.addExtraArg(viewPortListener);
        if (null != args && args.length > 0) {
            for (Object ext : args) {
                bridge.addExtraArg(ext);
            }
        }
        extra.setLightAppWebViewClient(bridge);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17+ only @JavascriptInterface methods are exposed as window.AndroidInterface;
            // call is invoked off the UI thread, so its work is posted to the view's thread and it
            // returns "" at once, with no result sent back.
            view.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String call(final String jsMessage) {
                    // Messages are dropped unless the view is a WebViewDelegate, since
                    // processJsBridge needs one.
                    if (null != extra && WebViewDelegate.class.isInstance(view)) {
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                extra.processJsBridge((WebViewDelegate) view, jsMessage);
                            }
                        });
                    }
                    return "";
                }
            }, "AndroidInterface");
        }
        return true;
    }

    @Override
    public void handleMessage(LightAppInfoProvider provider, LightAppJsHandler handler, boolean reload) {
    }

    @Override
    public void goBack() {
        view.goBack();
    }

    @Override
    public void goForward() {
        view.goForward();
    }

    @Override
    public boolean isLoading() {
        // Reports true while a file-chooser callback is still waiting for a result, whichever API
        // path started it.
        return uploadMessage != null || uploadMessageArray != null;
    }

    @Override
    public WebView getWebView() {
        return view;
    }

    @Override
    public boolean canGoBack() {
        return view.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return view.canGoForward();
    }

    @Override
    public String getTitle() {
        return view.getTitle();
    }

    @Override
    public String getUrl() {
        return view.getUrl();
    }

    @Override
    public void setTitle(String url) {
        // The argument is loaded as a URL.
        view.loadUrl(url);
    }

    @Override
    public void openFileChooser(Context context, Intent data) {
        // Activity results are forwarded to the page client; the null check covers calls before
        // dispatchAction.
        if (null != bridge) {
            bridge.handleIntent(context, data);
        }
    }

    @Override
    public void clearHistory() {
        try {
            // Shutting the executor first keeps new bridge tasks from starting; the view is
            // detached from its parent before destroy, and any exception is printed and skips the
            // remaining steps.
            webViewExecutor.shutdown();
            view.stopLoading();
            // 从父容器中移除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // 清除历史及关闭
            view.clearHistory();
            view.destroy();
            bridge.releaseHandlers();
            this.extra.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileChooserResult(Uri results, Uri[] uriResults) {
        // Each pending callback is answered once and then cleared, so a later result cannot reach
        // it; a null value tells the page the choice was cancelled.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }

        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(uriResults);
            uploadMessageArray = null;
        }

    }

    @Override
    public boolean isShowingCustomView() {
        // Hides the custom view as a side effect whenever one is showing, and returns true only in
        // that case.
        if (null != extra && null != extra.getVideoView()) {
            extra.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void hideCustomView() {
        if (view != null) {
            // Reloads the page, if a view has been found.
            view.reload();
        }
    }

    @Override
    public void setCallback(LightAppShareHelper helper) {
        // Uses bridge without a null check, so this must follow dispatchAction.
        bridge.setNavigationListener(helper);
    }

    @Override
    public void setPageListener(PageListener loadCallback) {
        bridge.setPageListener(loadCallback);
    }

    @Override
    public void setScrollable(boolean scope) {
        if (null != bridge) {
            // The argument is not read; every call marks the page client as exit-pending.
            bridge.setExitPending(true);
        }
    }

    @Override
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        // Uses view directly and fails if dispatchAction has not run.
        view.setOnLongClickListener(longClickListener);

    }

    @Override
    public void setTouchListener(View.OnTouchListener touchListener) {
        view.setOnTouchListener(touchListener);

    }

    @Override
    public void setStateListener(CodeMessageCallback stateListener) {
        // Errors from the page client are reported to this listener.
        bridge.setErrorListener(stateListener);
    }
}

/*
 * Handles navigation and loading callbacks for the WebView of a LightAppActivity. Resource
 * requests are answered first from local-storage URLs, then from bundled assets, and otherwise
 * fall back to the network. Navigations and subresource loads are offered to an optional
 * JsBridgeDispatcher, along with the activity-result and intent dispatchers and the extra
 * arguments. The navigation callbacks share firstUrl, initialUrl, currentUrl and exitPending, so
 * that going back to the starting page while an exit is pending finishes the activity. Error
 * callbacks tell an optional listener about main-page timeouts and host-lookup failures, and send
 * error reports through LightAppErrorReportModel.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.melvenix.android.ui.model.WeakClientModel;
import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeInjector;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.SaScheme;
import com.dornemex.xuntong.lightapp.runtime.base.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.base.PageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.Md5Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class LightAppWebViewClient extends NBSWebViewClient implements ActivityResultListener, WeakClientModel.ModelView {
    protected LightAppActivity activity;
    /**
     * Receives onActivityResult and is also passed to the scheme handler, so bridge calls started
     * there get their results back through this client.
     */
    com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher activityResultHandler = new com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher();
    /**
     * Receives intents from handleIntent and is likewise passed to the scheme handler.
     */
    com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher lifecycleHandler = new com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher();
    private WebView webView;
    /**
     * Holds the first navigation URL that does not start with "xuntong:". shouldOverrideUrlLoading
     * records it once and compares against it to detect a return to the start page.
     */
    private String firstUrl = null;
    /**
     * Stays true only until the first onPageStarted, so initialUrl keeps the very first started
     * URL.
     */
    private boolean initialLoad = true;
    private String initialUrl = "";
    private String currentUrl;
    /**
     * Set from outside through setExitPending. It is cleared when a page finishes or when a
     * navigation is not the exit case, so it lasts only until the next navigation.
     */
    private boolean exitPending = false;
    /**
     * Passed on every scheme dispatch; it only grows, through addExtraArg.
     */
    private Object[] extraArgs = new Object[0];
    private LightAppShareHelper navigationListener;
    private com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher schemeHandler;
    private PageListener pageListener;
    private CodeMessageCallback errorListener;
    private LightAppErrorReportModel errorReporter;
    /**
     * Matches status text whose first character is 4 or 5 followed by two digits. For example,
     * "404" and "503" match, while "302" and "-2" do not.
     */
    private Pattern errorCodePattern;

    public LightAppWebViewClient(LightAppActivity activity) {
        errorReporter = new LightAppErrorReportModel();
        errorCodePattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
        this.activity = activity;
        // activity.webController must already hold its WebView when this client is built, and the
        // cast requires it to be the platform WebView.
        this.webView = (WebView) activity.webController.getWebView();
        // Registers this client as a view of the report model so that the model's callbacks reach
        // it.
        this.errorReporter.addListener(this);
    }

    /**
     * Local-resource URLs are tried first, and every URL then falls through to the asset table. A
     * null result tells the caller to let the WebView load the URL normally.
     */
    private WebResourceResponse resolveLocalResponse(String url) {
        WebResourceResponse response = null;
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            response = LocalResourceLoader.getInstance().buildWebResponse(url);
        }
        if (response != null) {
            return response;
        }
        response = AssetResourceLoader.getInstance().loadAssetResponse(url);
        return response != null ? response : null;
    }

    /**
     * Copies into an array one slot longer, keeping the order: [a] plus b gives [a, b].
     */
    public void addExtraArg(Object arg) {
        Object[] temp = new Object[extraArgs.length + 1];
        for (int i = 0; i < extraArgs.length; i++) {
            temp[i] = extraArgs[i];
        }
        temp[extraArgs.length] = arg;
        extraArgs = temp;
    }

    public void handleIntent(Context context, Intent intent) {
        if (lifecycleHandler != null) {
            lifecycleHandler.handleIntent(context, intent);
        }
    }

    public void releaseHandlers() {
        if (activityResultHandler != null) {
            activityResultHandler.release();
        }
        if (lifecycleHandler != null) {
            lifecycleHandler.release();
        }
    }

    /**
     * Returns false when no scheme handler is set; otherwise the handler's answer decides whether
     * the URL was consumed.
     */
    public boolean dispatchScheme(com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate view, String url) {
        return schemeHandler != null && schemeHandler.handleXuntongUrl(activity, view, url, activityResultHandler, lifecycleHandler, extraArgs);
    }

    public void setNavigationListener(LightAppShareHelper listener) {
        this.navigationListener = listener;
    }

    public void setSchemeHandler(com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher handler) {
        this.schemeHandler = handler;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setErrorListener(CodeMessageCallback listener) {
        this.errorListener = listener;
    }

    public void setExitPending(boolean pending) {
        this.exitPending = pending;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        Logger.debug("LightAppWebViewClient", "onLoadResource url:" + s);
        // Every subresource URL is also offered to the scheme handler. The result is ignored
        // because this callback cannot stop the load.
        if (com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate.class.isInstance(webView)) {
            dispatchScheme((com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate) webView, s);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        Logger.info("LightAppWebViewClient", "onPageFinished url:" + s);
        super.onPageFinished(webView, s);
        // A finished page clears any pending exit.
        exitPending = false;
        if (pageListener != null) {
            pageListener.onPageFinished(webView, s);
        }
        // The bridge script is injected after the page listener runs, on every finished page, and
        // only into WebViewDelegate instances.
        if (webView instanceof com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate) {
            JsBridgeInjector.injectBridgeScript((com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate) webView, SaScheme.FILE);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        Logger.info("LightAppWebViewClient", "onPageStarted url:" + s);
        // refreshChat fires only when a new URL starts after an earlier one. The very first page
        // and a restart of the same URL do not trigger it.
        if (this.currentUrl != null && !this.currentUrl.equals(s)) {
            if (this.navigationListener != null) {
                this.navigationListener.refreshChat();
            }
        }
        this.currentUrl = s;
        if (initialLoad) {
            initialUrl = s;
            initialLoad = false;
        }
        super.onPageStarted(webView, s, bitmap);

        if (pageListener != null) {
            pageListener.onPageStarted(webView, s, bitmap);
        }
    }


    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest request) {
        super.onReceivedClientCertRequest(webView, request);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        Logger.info("LightAppWebViewClient", "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);

        // The listener hears only about the page currently shown (failingUrl equals getUrl()), and
        // only for timeouts and host-lookup failures.
        if (errorListener != null) {
            if (webView != null && webView.getUrl() != null && webView.getUrl().equals(failingUrl)) {
                if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP) {
                    errorListener.onFailed(errorCode, failingUrl);
                }
            }
        }

        // The platform's legacy error codes are negative, so their text begins with "-" and never
        // matches the pattern. Only codes that look like 4xx or 5xx statuses get reported.
        String code = "" + errorCode;
        Matcher matcher = errorCodePattern.matcher(code);

        if (matcher.find()) {
            errorReporter.reportError(code, activity.getAppId(), Me.get().openId, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, errorResponse);

        // For example, a 503 response gives "503", which matches and is reported with the request
        // URL, or with "" when there is no URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorResponse != null && webResourceRequest != null) {
            String code = "" + errorResponse.getStatusCode();
            Matcher matcher = errorCodePattern.matcher(code);

            if (matcher.find()) {
                errorReporter.reportError(code, activity.getAppId(), Me.get().openId, webResourceRequest.getUrl() != null ? webResourceRequest.getUrl().toString() : "");
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Logs the MD5 hex of the user's default phone together with the page URL, then cancels,
        // so the page does not go past any certificate error.
        SigninEventTracker.logError("WebView-onReceivedSslError/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + webView.getUrl());
        if (sslErrorHandler != null) {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // Below Lollipop this overload is skipped, and the String overload supplies the local and
        // asset responses instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse response = resolveLocalResponse(request.getUrl().toString());
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        Logger.debug("LightAppWebViewClient", "shouldOverrideUrlLoading url:" + s);
        // 本地资源协议处理
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(s)) {
            // Local-resource URLs are never navigated to; they are only served as subresources
            // through shouldInterceptRequest.
            return true;
        } else if (com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate.class.isInstance(webView) && dispatchScheme((com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate) webView, s)) {
            return true;
        } else if (s != null && s.equals(firstUrl) && initialUrl.equals(webView.getUrl())
                && exitPending) {
            // This is the exit case: an exit is pending, the target is the first recorded URL, and
            // the WebView still shows the initial page. The load is stopped and the activity
            // finished instead of navigating.
            webView.stopLoading();
            activity.finish();
            exitPending = false;
            return true;
        } else {
            // Any other navigation cancels a pending exit.
            exitPending = false;
        }
        // "xuntong:" URLs are skipped so that firstUrl holds a real page address.
        if (s != null && !s.startsWith("xuntong:") && firstUrl == null) {
            firstUrl = s;
        }
        if (s == null) return super.shouldOverrideUrlLoading(webView, s);
        // Schemes other than http(s), content and file, such as "tel:123", go to the system as
        // ACTION_VIEW. True is returned even when no activity can handle the URL; the exception is
        // only logged.
        if (!(s.startsWith("http") || s.startsWith("content:")
                || s.startsWith("file:"))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e("LightAppWebViewClient", e.getMessage());
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Runs on every API level, unlike the request overload, and tries local and then asset
        // responses before the network.
        WebResourceResponse response = resolveLocalResponse(url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);

        // Below Marshmallow this callback does nothing beyond super. From Marshmallow on, every
        // failure, including subresource failures, is reported with the fixed code "-1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("LightAppWebViewClient", "onReceivedError errorCode:" + (error != null ? error.getErrorCode() : "") + "  failingUrl:" + ((request != null && request.getUrl() != null) ? request.getUrl().toString() : ""));

            errorReporter.reportError("-1", activity.getAppId(), Me.get().openId, (request != null && request.getUrl() != null) ? request.getUrl().toString() : "");

            if (errorListener != null) {
                // The listener is told only about main-frame timeouts and host-lookup failures.
                if (request != null && request.getUrl() != null && error != null && request.isForMainFrame()) {
                    if (error.getErrorCode() == ERROR_TIMEOUT || error.getErrorCode() == ERROR_HOST_LOOKUP) {
                        errorListener.onFailed(error.getErrorCode(), request.getUrl().toString());
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // This overload only swallows local-resource URLs. Scheme dispatch, the exit case and
        // external-app handling happen only in the String overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 本地资源协议处理
            if (LocalResourceLoader.getInstance().isLocalResourceUrl(request.getUrl().toString())) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}

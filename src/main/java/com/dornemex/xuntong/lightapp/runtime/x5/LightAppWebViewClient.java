/*
 * WebView client for a light app page that serves local and asset resources, routes bridge URLs to
 * a dispatcher and reports load failures. Requests go to the local resource loader first, then to
 * the asset loader, and fall through to the engine only when both return null. URLs seen while
 * navigating or loading resources go to the JsBridgeDispatcher along with the activity-result and
 * intent dispatchers. This class forwards results and intents to those dispatchers and clears them
 * on release. Page start and finish track URLs, notify the page listener and inject the bridge
 * script; errors go to the error listener and the report model.
 */
package com.dornemex.xuntong.lightapp.runtime.x5;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.melvenix.android.ui.model.WeakClientModel;
import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.AssetResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppInfoProvider;
import com.dornemex.xuntong.lightapp.runtime.LightAppJsHandler;
import com.dornemex.xuntong.lightapp.runtime.LightAppShareHelper;
import com.dornemex.xuntong.lightapp.runtime.LocalResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.base.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.base.PageListener;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeInjector;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.SaScheme;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.Md5Util;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.regex.Pattern;

public class LightAppWebViewClient extends WebViewClient implements ActivityResultListener, WeakClientModel.ModelView {

	protected WebView webView;
    protected LightAppActivity activity;
    /**
     * Records the URL of the first onPageStarted and never changes after that, because firstLoad
     * is then cleared.
     */
    private String startUrl = "";
    private String currentUrl;
    /**
     * Set from outside through setRedirectFlag. It is cleared by onPageFinished and by every
     * shouldOverrideUrlLoading call that reaches the redirect check.
     */
    private boolean redirecting = false;
    private boolean firstLoad = true;
    /**
     * The first non-xuntong URL passed to shouldOverrideUrlLoading; once set it is never replaced.
     */
    private String pendingUrl = null;

    private LightAppShareHelper listener;
    private PageListener pageListener;
    private CodeMessageCallback errorListener;

    private JsBridgeDispatcher urlHandler;
    /**
     * Receives results passed to onActivityResult and is handed to the URL dispatcher with every
     * intercepted URL.
     */
    ActivityResultDispatcher resourceLoader = new ActivityResultDispatcher();
    private IntentDispatcher webHelper = new IntentDispatcher();

    private LightAppErrorReportModel reportModel = new LightAppErrorReportModel();
    // 4xx、5xx 状态码
    private Pattern urlPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");

    /**
     * Extra objects handed to the URL dispatcher with every intercepted URL, grown one slot at a
     * time by addJsObject.
     */
    private Object[] jsArgs = new Object[0];


    public LightAppWebViewClient(LightAppActivity activity) {
		this.activity = activity;
		// The activity's webController must already hold its web view when this client is built,
		// because the cast result is kept for dispatchJsResult.
		this.webView = (WebView) activity.webController.getWebView();
        reportModel.addListener(this);
	}

    /**
     * Local resource URLs are tried first. A local URL whose response could not be built still
     * falls through to the asset loader, and null from both lets the engine load the URL normally.
     */
    private WebResourceResponse resolveLocalResponse(String url) {
        WebResourceResponse localResponse = null;
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            localResponse = LocalResourceLoader.getInstance().buildSmttWebResponse(url);
        }
        if (localResponse != null) {
            return localResponse;
        }

        WebResourceResponse assetResponse = AssetResourceLoader.getInstance().loadSmttAssetResponse(url);

        if (assetResponse != null) {
            return assetResponse;
        }

        return null;
    }

    /**
     * Copies into an array one slot longer and appends, so the order of addition is kept and
     * duplicates are allowed. The old array is left as it was.
     */
    public void addJsObject(Object jsObj) {
        Object[] args = new Object[this.jsArgs.length + 1];
        for (int i = 0; i < this.jsArgs.length; i++) {
            args[i] = this.jsArgs[i];
        }
        args[this.jsArgs.length] = jsObj;
        this.jsArgs = args;
    }

    /**
     * Does nothing when isDispatch is false. Otherwise it posts to the web view a javascript: URL
     * that calls XuntongJSBridge.handleMessageFromXT with the title and action inserted unquoted.
     * For example, title {"a":1} and action cb1 give handleMessageFromXT({"a":1},cb1), so both
     * values must already be valid script.
     */
    public void dispatchJsResult(LightAppInfoProvider infoProvider, LightAppJsHandler jsHandler, boolean isDispatch) {
        if (isDispatch) {
            final String title = infoProvider.getTitle();
            final String action = jsHandler.getAction();
            webView.post(new Runnable() {
                public void run() {
                    String result = String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s)", new Object[]{title, action});
                    Logger.debug("LightAppWebViewClientX5", "result:" + result);
                    LightAppWebViewClient.this.webView.loadUrl(result);
                }
            });
        }
    }

    public void handleIntent(Context context, Intent data) {
        if (this.webHelper != null) {
            this.webHelper.dispatchIntent(context, data);
        }
    }

    public void release() {
        if (this.resourceLoader != null) {
            this.resourceLoader.clearListeners();
        }

        if (this.webHelper != null) {
            this.webHelper.clearListeners();
        }

    }

    /**
     * Returns true only when a dispatcher is set and it handles the URL. With no dispatcher, every
     * URL goes on to the normal flow.
     */
    public boolean interceptUrl(WebViewDelegate webView, String url) {
        if (this.urlHandler != null && this.urlHandler.handleXuntongUrl(activity, webView, url, this.resourceLoader, this.webHelper, this.jsArgs)) {
            return true;
        }
        return false;
    }

    public void setAppCallback(LightAppShareHelper listener) {
        this.listener = listener;
    }

    public void setRequestInterceptor(JsBridgeDispatcher interceptor) {
        this.urlHandler = interceptor;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setErrorListener(CodeMessageCallback listener) {
        this.errorListener = listener;
    }

	public void setRedirectFlag(boolean isRedirect) {
		this.redirecting = isRedirect;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resourceLoader != null) {
			resourceLoader.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		Logger.debug("LightAppWebViewClientX5", "onLoadResource url:"  + url);
        // Resource URLs also pass through the bridge dispatcher; the return value is ignored here.
        if (WebViewDelegate.class.isInstance(view)) {
            interceptUrl((WebViewDelegate) view, url);
        }
    }

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug("LightAppWebViewClientX5", "onPageFinished url:" + url);
		super.onPageFinished(view, url);
		// A finished page ends the redirect state, so the close-on-redirect check in
		// shouldOverrideUrlLoading applies only before the page completes.
		this.redirecting = false;
		if (pageListener != null) {
			pageListener.onPageFinished(view, url);
		}
		// The bridge script is injected after every finished page, reloads included, and only into
		// WebViewDelegate instances.
		if (view instanceof WebViewDelegate) {
            JsBridgeInjector.injectBridgeScript((WebViewDelegate) view, SaScheme.FILE);
        }
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug("LightAppWebViewClientX5", "onPageStarted url:" + url);
		// Starting a URL different from the last one started asks the share helper to refresh
		// chat. The very first start and restarts of the same URL do not.
		if (this.currentUrl != null && !this.currentUrl.equals(url) && this.listener != null) {
            this.listener.refreshChat();
        }

		this.currentUrl = url;
		// Only the first page start records startUrl, e.g. starting A and then B leaves startUrl
		// as A.
		if (firstLoad) {
			startUrl = url;
			firstLoad = false;
		}
		super.onPageStarted(view, url, favicon);
		if (pageListener != null) {
			pageListener.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.debug("LightAppWebViewClientX5", "onReceivedError errorCode:"  + errorCode + "  failingUrl:" + failingUrl);
		// Only a failure of the URL the view currently shows reaches the error listener. Other
		// failures are only reported.
		if(errorListener != null && view.getUrl() != null && view.getUrl().equals(failingUrl)){
            // -8 超时，-2 域名解析失败
            if (errorCode == -8 || errorCode == -2)
                errorListener.onFailed(errorCode, failingUrl);
        }

        // Every error here is reported with code "-1" whatever errorCode was, together with the
        // app id, the user's openId and the failing URL.
        reportModel.reportError("-1",activity.getAppId(), Me.get().openId,failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if(errorResponse== null){
            return;
        }
        // The status code is turned into text and matched at its start, e.g. 404 and 503 are
        // reported with their code while 302 is not. A missing request sends an empty URL.
        if(urlPattern.matcher(errorResponse.getStatusCode() +"").find()){
            reportModel.reportError(errorResponse.getStatusCode() +"",activity.getAppId(),Me.get().openId,request!=null&& request.getUrl()!= null? request.getUrl().toString():"");
        }

    }

    @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
        // Logs the error with an MD5 hash of the user's phone plus the page URL, then cancels, so
        // the load stops at the certificate error.
        SigninEventTracker.logError("X5WebView-onReceivedSslError/" + Md5Util.md5Hex(Me.get().defaultPhone) + "/" + view.getUrl());
        if (handler != null) {
            handler.cancel();
        }
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		Logger.debug("LightAppWebViewClientX5", "shouldInterceptRequest url:"  + url);
        WebResourceResponse response = resolveLocalResponse(url);
        if (response != null) {
            return response;
        }
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("LightAppWebViewClientX5", "shouldOverrideUrlLoading url:"  + url);
        // Local resource URLs are claimed and not navigated to, so they load only through
        // shouldInterceptRequest.
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            return true;
        }
		if(WebViewDelegate.class.isInstance(view) && interceptUrl((WebViewDelegate)view, url))
			return true;

		// Example: with startUrl S, pendingUrl P and setRedirectFlag(true), a request for P while
		// S is shown stops loading and finishes the activity. Any other case clears the flag.
		if (url != null && url.equals(this.pendingUrl) && startUrl.equals(view.getUrl()) && redirecting) {
            view.stopLoading();
            activity.finish();
            this.redirecting = false;
            return true;
        } else {
            this.redirecting = false;
        }
        // xuntong: URLs never become pendingUrl.
        if (url != null && !url.startsWith("xuntong:") && this.pendingUrl == null) {
            this.pendingUrl = url;
        }
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // http, https, content: and file: URLs stay in the WebView through the default handling.
        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Any other scheme is handed to the system as an ACTION_VIEW intent and always counts as
        // handled, even when no app opens it; the failure is only logged.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("LightAppWebViewClientX5", e.getMessage());
		}
		return true;

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
        Logger.debug("LightAppWebViewClientX5", "shouldInterceptRequest webResourceRequest:"+(webResourceRequest !=null ? webResourceRequest.getUrl():"null"));
        // Uses the same local-then-asset lookup as the string overload, keyed by the request's
        // URL.
        WebResourceResponse response = resolveLocalResponse(webResourceRequest.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, webResourceRequest);
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
		super.onReceivedError(webView, webResourceRequest, webResourceError);
		// Below M this overload only calls super; reporting and the listener run from M upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Logger.debug("LightAppWebViewClientX5", "onReceivedError errorCode:"  + (webResourceError != null ? webResourceError.getErrorCode() :"") + "  failingUrl:" + (webResourceRequest!=null && webResourceRequest.getUrl()!= null ? webResourceRequest.getUrl().toString():""));
			reportModel.reportError("-1",activity.getAppId(), Me.get().openId,webResourceRequest!=null && webResourceRequest.getUrl()!= null ? webResourceRequest.getUrl().toString():"");

			// Unlike the older overload, this one decides main-frame failures with isForMainFrame
			// instead of comparing URLs.
			if(errorListener != null && webResourceRequest != null && webResourceRequest.getUrl() != null && webResourceError != null && webResourceRequest.isForMainFrame()) {
				// -8 超时，-2 域名解析失败
				if(webResourceError.getErrorCode() == -8 || webResourceError.getErrorCode() == -2)
					errorListener.onFailed(webResourceError.getErrorCode(), webResourceRequest.getUrl().toString());
			}
		}
	}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
        // This overload asks only the asset loader and skips the local resource loader that the
        // other two overloads try first.
        String url = webResourceRequest.getUrl().toString();
        WebResourceResponse response = AssetResourceLoader.getInstance().loadSmttAssetResponse(url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}

/*
 * Serves a light app's pages inside a WebView and decides how each navigation and sub-request is
 * handled. Requests are answered first from local resources, then bundled assets, then the app's
 * package (an unpacked directory or a zip archive chosen by the config given to setAppConfig), and
 * finally an optional web cache. Navigations go to a JS bridge dispatcher set through
 * setUrlInterceptor before normal loading or an external VIEW intent. Page lifecycle and
 * main-frame load failures are forwarded to the callbacks picked out of the constructor's varargs.
 * Activity results and intents pass through dispatchers that are shared with the bridge and freed
 * by release.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.xuntong.lightapp.runtime.AssetResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.LocalResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeInjector;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.SaScheme;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.cache.WebCacheManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.galvonex.logsdk.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * Besides being the WebView client, it is registered as an activity-result listener, so results
 * for requests started by bridge handlers come back through onActivityResult.
 */
@NBSInstrumented
public class SaWebViewClient extends NBSWebViewClient implements ActivityResultListener {
    protected Activity activity;
    ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher();
    IntentDispatcher intentDispatcher = new IntentDispatcher();
    private CodeMessageCallback errorListener;
    private WebUiCallback pageListener;
    /**
     * Kept whole so every bridge call gets the same extra objects that were passed to the
     * constructor.
     */
    private Object[] arguments;
    private WebView webView;
    /**
     * Stays null until setUrlInterceptor is called; while null, interceptWebViewLoad returns false
     * and no bridge URL is handled.
     */
    private JsBridgeDispatcher urlInterceptor;
    private AppItem appConfig;

    /**
     * Opened by setAppConfig only when the app has a zip path; while null, every zip lookup
     * returns null.
     */
    private ZipFile zipReader;
    /**
     * Matches a status string that starts with 4, a comma or 5, followed by two digits, for
     * example "404" or "503".
     */
    private Pattern httpErrorPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");

    /**
     * Each vararg is checked against both callback types, so one object may fill both roles; if
     * several match a type, the last one wins.
     */
    public SaWebViewClient(Activity activity, WebView webView, Object... arguments) {
        this.activity = activity;
        this.webView = webView;
        this.arguments = arguments;
        for (Object item : arguments) {
            if (item instanceof CodeMessageCallback) {
                errorListener = (CodeMessageCallback) item;
            }
            if (item instanceof WebUiCallback) {
                pageListener = (WebUiCallback) item;
            }
        }
    }

    /**
     * Only the first rule whose pattern is found is applied, and only to its first match. For
     * example, the rule ("^/detail/.*", "/index.html") turns "/detail/42" into "/index.html". If
     * no rule matches, the path comes back unchanged. Patterns are compiled again on every call.
     */
    private String applyRegexReplace(@NonNull List<Pair<String, String>> regexReplace, @NonNull String path) {
        for (Pair<String, String> pair : regexReplace) {
            Matcher matcher = Pattern.compile(pair.first).matcher(path);
            if (matcher.find()) {
                matcher.reset();
                path = matcher.replaceFirst(pair.second);
                break;
            }
        }
        return path;
    }

    /**
     * The two strings are joined without adding a separator, so the file path must begin with one
     * or the directory must end with one. Returns null when the file is missing, resolves outside
     * the directory or cannot be opened. The open stream is handed to the WebView inside the
     * response.
     */
    private WebResourceResponse loadFileResponse(String parentPath, String filePath) {
        File target = new File(parentPath + filePath);
        if (target.exists() && isInsideDirectory(parentPath, target)) {
            try {
                FileInputStream in = new FileInputStream(target);
                return new WebResourceResponse(MimeUtils.getMimeType(parentPath + filePath), "utf-8", in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A trailing separator is added before the prefix test so that "/data/app" does not accept
     * "/data/app2/x". Canonical paths resolve "../" segments, so "/data/app/../secret" fails the
     * test. Any I/O error counts as outside.
     */
    private static boolean isInsideDirectory(String parentPath, File target) {
        try {
            String base = new File(parentPath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Here url is the entry name inside the archive, not a full URL. Returns null when there is no
     * archive, the entry is absent or the zip library throws.
     */
    private WebResourceResponse getZipResponse(String url, String mime) {
        if (zipReader == null) {
            return null;
        }
        WebResourceResponse webResourceResponse = null;
        try {
            FileHeader fileHeader = zipReader.getFileHeader(url);
            if (null != fileHeader) {
                ZipInputStream inputStream = zipReader.getInputStream(fileHeader);
                webResourceResponse = new WebResourceResponse(mime, "utf-8", inputStream);
                Logger.info("WebViewClient", "getResourceFromZip  " + url + "  " + webResourceResponse);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }


    /**
     * Sources are tried in a fixed order: local resource URLs, then bundled assets, then the app
     * package. The first non-null response wins, and null means the request is left to the next
     * handler.
     */
    private WebResourceResponse interceptResponse(String url) {
        WebResourceResponse webResourceResponse;
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            webResourceResponse = LocalResourceLoader.getInstance().buildWebResponse(url);
        } else {
            webResourceResponse = null;
        }
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        webResourceResponse = AssetResourceLoader.getInstance().loadAssetResponse(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        webResourceResponse = getHybridResponse(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        return null;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (pageListener != null) {
            // Lets the page callback record each history entry together with whether it came from
            // a reload.
            pageListener.setFlag(url, isReload);
        }
    }

    public WebResourceResponse getHybridResponse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.indexOf("#") != -1) {
            url = url.substring(0, url.indexOf("#"));
        }

        if (appConfig == null) {
            return null;
        }
        String serverBasePath = appConfig.getBaseServerPath();
        WebResourceResponse hybridResponse = null;
        Logger.info("WebViewClient", "handleHybridRequest serverBasePath:" + serverBasePath);
        if (!TextUtils.isEmpty(serverBasePath) && !TextUtils.isEmpty(url)) {
            if (url.startsWith(serverBasePath)) {
                String path = url.substring(serverBasePath.length());
                if (appConfig.isUnzipped()) {
                    Logger.info("WebViewClient", "handleHybridRequest isUnZip true url:" + url);
                    String basePath = appConfig.getAppDirectory();
                    hybridResponse = loadFileResponse(basePath, path);
                    if (hybridResponse == null) {
                        hybridResponse = loadFileResponse(basePath, applyRegexReplace(appConfig.getRouters(), path));
                    }
                } else {
                    Logger.info("WebViewClient", "handleHybridRequest isUnZip false url:" + url);
                    // The MIME type comes from the stripped request url, so it does not change
                    // when the router rewrites the entry name.
                    hybridResponse = getZipResponse(path, MimeUtils.getMimeType(url));
                    if (hybridResponse == null) {
                        hybridResponse = getZipResponse(applyRegexReplace(appConfig.getRouters(), path), MimeUtils.getMimeType(url));
                    }
                }
            }
        }

        return hybridResponse;
    }

    /**
     * Routes the intent through the same dispatcher that bridge calls receive.
     */
    public void dispatchIntent(Context context, Intent intent) {
        if (intentDispatcher != null) {
            intentDispatcher.dispatchIntent(context, intent);
        }
    }

    /**
     * Frees both dispatchers; call it when the hosting screen goes away.
     */
    public void release() {
        if (null != activityResultDispatcher) {
            activityResultDispatcher.release();
        }
        if (intentDispatcher != null) {
            intentDispatcher.release();
        }
    }

    /**
     * @param delegate the current web view.
     * @param url      - the url to be loaded.
     * @return - true to cancel the current load, otherwise return false.
     */
    public boolean interceptWebViewLoad(WebViewDelegate delegate, String url) {
        // True only when an interceptor is set and reports that it handled the URL; the
        // dispatchers and constructor arguments are passed on so handlers can start activities and
        // reach the callbacks.
        return (urlInterceptor != null && urlInterceptor.handleXuntongUrl(activity, delegate, url, activityResultDispatcher, intentDispatcher, arguments));
    }

    /**
     * The config is stored even when it is null or has no zip path, but the archive is opened and
     * the overrides are read only when a zip path is present.
     */
    public void setAppConfig(AppItem appItem) {
        appConfig = appItem;
        if (appItem == null || TextUtils.isEmpty(appItem.getZipPath())) {
            return;
        }
        try {
            zipReader = new ZipFile(appConfig.getZipPath());
        } catch (ZipException e) {
            e.printStackTrace();
        }

        String baseDir = HybridAppHelper.getDownloadDir();
        // The asset config is found by a key made of environment, app id, version and channel
        // joined with underscores under the download directory, so each build of an app has its
        // own file.
        String key = WebAppManager.getInstance().getEnvType().toString() + "_" + appConfig.getAppId() + "_" + appConfig.getVersion() + "_" + appConfig.getChannel();
        AssetConfigEntity entity = HybridAppHelper.readAssetConfig(baseDir + key);
        if (entity != null) {
            // Values from the asset config replace the app's intercept base path, first page and
            // routes; routes are stored as JSON, and a missing route list clears the override.
            appConfig.setBaseServerPathOverride(entity.getInterceptPath());
            appConfig.setFirstLoadUrlOverride(entity.getAppIndex());
            if (entity.getRouters() != null) {
                appConfig.setRoutersOverride(GsonHolder.getSerializeNullsGson().toJson(entity.getRouters()));
            } else {
                appConfig.setRoutersOverride(null);
            }
        }
    }

    public void setUrlInterceptor(JsBridgeDispatcher urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the dispatcher that bridge handlers registered with.
        activityResultDispatcher.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (WebViewDelegate.class.isInstance(view)) {
            // Sub-resource URLs are offered to the bridge as well; the boolean result is ignored
            // because a resource load cannot be cancelled here.
            interceptWebViewLoad((WebViewDelegate)view, url);
        }
        Logger.info("WebViewClient", "onLoadResource url:" + url);
        Logger.saveLogByType("fellow","fellow  onLoadResource url:" + url);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.info("WebViewClient", "onPageFinished url:" + url);
        if (pageListener != null) {
            pageListener.onPageFinished(url);
        }

        // The bridge script is injected again after each finished page, because injected scripts
        // do not carry over to the next document.
        if (view instanceof WebViewDelegate) {
            JsBridgeInjector.injectBridgeScript((WebViewDelegate)view, SaScheme.FILE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.info("WebViewClient", "onPageStarted url:" + url);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
                                final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.info("WebViewClient", "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);
        Logger.saveLogByType("fellow","fellow  onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);
        // Only failures of the document currently shown in the view are reported, and only for
        // WebViewClient.ERROR_TIMEOUT (-8) and ERROR_HOST_LOOKUP (-2).
        if (errorListener != null && view.getUrl() != null && view.getUrl().equals(failingUrl)
                && (errorCode == -8 || errorCode == -2)) {
            errorListener.onFailed(errorCode, failingUrl);
        }
        Matcher m = httpErrorPattern.matcher(errorCode + "");
        if (m.find()) {

        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int errorCode = 0;
            // The same status and URL go to two log channels; a missing response or URL is logged
            // as an empty string.
            Logger.saveLogByType("WebViewClient", "fellow  onReceivedHttpError errorResponse.getStatusCode():"
                    + (errorResponse != null?errorResponse.getStatusCode():"") + "  request.getUrl():" + (request != null && request.getUrl() != null ? request.getUrl().toString():""));
            Logger.saveLogByType("fellow", "fellow  onReceivedHttpError errorResponse.getStatusCode():"
                    + (errorResponse != null?errorResponse.getStatusCode():"") + "  request.getUrl():" + (request != null && request.getUrl() != null ? request.getUrl().toString():""));
            if (errorResponse == null) {
                return;
            }
            errorCode = errorResponse.getStatusCode();
            Matcher m = httpErrorPattern.matcher(errorCode + "");
            if (m.find()) {

            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Certificate errors cancel the load instead of trusting the certificate.
        if (null != handler) {
            handler.cancel();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The app's own sources take priority; the web cache is consulted only when the preference
        // enables it and the app had no answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, request);
        }
        WebResourceResponse webResourceResponse = interceptResponse(request.getUrl().toString());
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        if (TeamPrefs.isWebViewImageCache()) {
            WebResourceResponse interceptRequest = WebCacheManager.getInstance().interceptRequest(request);
            if (interceptRequest != null) {
                return interceptRequest;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Loads http(s) urls in the same view and hands other schemes, except content: and file:,
     * to {@link android.content.Intent#ACTION_VIEW}.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Logger.info("WebViewClient", "shouldOverrideUrlLoading url:" + url);
        Logger.saveLogByType("fellow","fellow  shouldOverrideUrlLoading url:" + url);
        // Local resource URLs are never navigated to; returning true drops the navigation.
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            return true;
        }

        // A URL the bridge handles ends the navigation here.
        if (WebViewDelegate.class.isInstance(view) && interceptWebViewLoad((WebViewDelegate) view, url)) {
            return true;
        }

        // This prefix also matches https; loading the URL in the same view and returning true
        // keeps it out of the default handling.
        if (url.startsWith("http")) {
            view.loadUrl(url);
            return true;
        }

        if (url.startsWith("content:") || url.startsWith("file:")) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Other schemes such as tel: or mailto: go to whatever activity can view them; a failure
        // is only logged and the navigation is still consumed.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("WebViewClient", e.getMessage());
        }

        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Same order as the request-based overload, except that the cache is looked up by URL
        // string.
        WebResourceResponse webResourceResponse = interceptResponse(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        if (TeamPrefs.isWebViewImageCache()) {
            WebResourceResponse response = WebCacheManager.getInstance().interceptUrl(url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Below Android M this overload does nothing beyond the default handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Logger.info("WebViewClient", "onReceivedError errorCode:" + (error != null ? error.getErrorCode() : "") + "  failingUrl:" + (request != null && request.getUrl() != null ? request.getUrl().toString() : ""));
        Logger.saveLogByType("fellow","fellow  onReceivedError errorCode:" + (error != null ? error.getErrorCode() : "") + "  failingUrl:" + (request != null && request.getUrl() != null ? request.getUrl().toString() : ""));
        // Unlike the older overload, the main frame is identified by isForMainFrame rather than by
        // comparing URLs; the reported codes are the same timeout and host-lookup errors.
        if (errorListener != null && request != null && error != null && request.isForMainFrame()
                && (error.getErrorCode() == -8 || error.getErrorCode() == -2)) {
            errorListener.onFailed(error.getErrorCode(),
                    request.getUrl().toString());
        }
    }

    /**
     * webview拦截url，决定这个url是否要自己去处理
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        // Only local resource URLs are blocked here; the bridge and external-scheme handling of
        // the String overload are not applied on this path.
        if (LocalResourceLoader.getInstance().isLocalResourceUrl(request.getUrl().toString())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    public boolean isEnabled() {
        // Always reports false.
        return false;
    }


}

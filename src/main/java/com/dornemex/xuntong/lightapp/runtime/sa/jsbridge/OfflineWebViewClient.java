/*
 * Serves a hybrid app's pages from local sources and routes its navigation for a web view. Each
 * intercepted request goes through resolveResponse, which tries the local-resource loader, then
 * the asset loader, then the app's offline package (an unzipped directory or the zip opened in
 * setAppConfig), before falling back to an optional web cache and finally the default load.
 * Navigations and resource loads are handed to a JS bridge dispatcher together with the
 * activity-result and intent dispatchers held here, and release clears those dispatchers'
 * listeners. Page start, finish and history changes go to an optional UI callback, and main-frame
 * timeouts and DNS failures go to an optional error callback. setAppConfig must run before
 * packaged files can be served.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.AssetResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.LocalResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.cache.WebCacheManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.SaScheme;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeInjector;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.galvonex.logsdk.Logger;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.exception.ZipException;

/**
 * Description: 用离线包解析h5
 */
public class OfflineWebViewClient extends WebViewClient implements ActivityResultListener {
    private final String logTag = OfflineWebViewClient.class.getSimpleName();
    private JsBridgeDispatcher requestInterceptor;
    private AppItem appConfig;
    /**
     * Receives results forwarded by onActivityResult and hands them to listeners that the bridge
     * registers through interceptWebViewLoad.
     */
    ActivityResultDispatcher resultDispatcher = new ActivityResultDispatcher();
    private IntentDispatcher intentDispatcher = new IntentDispatcher();
    // 离线压缩包
    private net.lingala.zip4j.core.ZipFile offlineZip;
    protected Activity activity;
    /**
     * Kept as given and passed unchanged to the bridge dispatcher on every intercepted URL.
     */
    private Object[] args;
    /**
     * Matches three-digit status strings starting with 4 or 5, such as "404" or "503".
     */
    private Pattern statusCodePattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
    //error回调函数
    private CodeMessageCallback errorCallback;
    private WebUiCallback pageLifecycleCallback;

    /**
     * Picks the callbacks out of the varargs by type: an argument implementing both interfaces
     * fills both fields, a null argument is skipped, and if several match the same interface the
     * last one wins.
     */
    public OfflineWebViewClient(Activity activity, Object... args) {
        this.activity = activity;
        this.args = args;
        for (Object arg : args) {
            if (arg instanceof CodeMessageCallback)
                errorCallback = (CodeMessageCallback) arg;
            if(arg instanceof WebUiCallback)
                pageLifecycleCallback = (WebUiCallback) arg;
        }
    }

    /**
     * Tries each (regex, replacement) pair in order; the first pattern found anywhere in the path
     * rewrites only its first match and later pairs are not tried. For example ("^/detail/.*",
     * "/index.html") turns "/detail/42" into "/index.html". With no match the path comes back
     * unchanged.
     */
    private String rewritePath(@NonNull List<Pair<String, String>> rewrites, @NonNull String path) {
        for (Pair<String, String> pair : rewrites) {
            final Pattern pp = Pattern.compile(pair.first);
            final Matcher mm = pp.matcher(path);
            if (mm.find()) {
                // replaceFirst scans again from the start, so find only decides whether this pair
                // applies.
                mm.reset();
                path = mm.replaceFirst(pair.second);
                break;
            }
        }
        return path;
    }

    /**
     * Joins appPath and path with no separator, so one of them must supply the slash. Returns null
     * when the file is missing, lies outside appPath, or cannot be opened; the open stream is
     * handed to the web view inside the response.
     */
    private WebResourceResponse loadLocalResponse(String appPath, String path) {
        WebResourceResponse response = null;
        File file = new File(appPath + path);
        // Blocks paths such as "/../other/file" that resolve outside the app directory.
        if (file.exists() && isInsideDirectory(appPath, file)) {
            try {
                FileInputStream fis = new FileInputStream(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    response = new WebResourceResponse(MimeUtils.getMimeType(appPath + path), "utf-8", fis);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator keeps a base
     * "/data/app1" from accepting "/data/app10/x" by plain prefix. Any IOException counts as
     * outside.
     */
    private boolean isInsideDirectory(String directory, File file) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks the entry up by exactly the given name; returns null when no zip was opened, the entry
     * is absent, or the zip library throws. The caller supplies the MIME type.
     */
    private WebResourceResponse loadZipResponse(String path, String mimeType) {
        if (offlineZip == null) return null;
        WebResourceResponse response = null;
        try {
            net.lingala.zip4j.model.FileHeader fileHeader = offlineZip.getFileHeader(path);
            if (fileHeader != null) {
                net.lingala.zip4j.io.ZipInputStream is = offlineZip.getInputStream(fileHeader);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    response = new WebResourceResponse(mimeType, "utf-8", is);
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The first source that yields a response wins; null tells the caller to try the web cache or
     * the default load.
     */
    private WebResourceResponse resolveResponse(String url){
        WebResourceResponse response = null;
        if(LocalResourceLoader.getInstance().isLocalResourceUrl(url)){
            response = LocalResourceLoader.getInstance().buildSmttWebResponse(url);
        }
        if(response != null) {
            return response;
        }
        response = AssetResourceLoader.getInstance().loadSmttAssetResponse(url);
        if(response != null) {
            return response;
        }
        response = buildAssetResponse(url);
        if(response != null) {
            return response;
        }
        return null;
    }

    public WebResourceResponse buildAssetResponse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebResourceResponse response = null;
        // The query is cut first, so "a#b?c" becomes "a#b" and then "a".
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.indexOf("#") != -1) {
            url = url.substring(0, url.indexOf("#"));
        }
        if(appConfig == null) {
            return null;
        }
        String host = appConfig.getBaseServerPath();
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(url) && url.startsWith(host)) {
            String mapPath = url.substring(host.length());
            String baseDirectory = appConfig.getAppDirectory();
            // Unzipped apps are read from their directory on disk; otherwise from the zip opened
            // in setAppConfig.
            if (appConfig.isUnzipped()) {
                response = loadLocalResponse(baseDirectory, mapPath);
                if (response == null) {
                    response = loadLocalResponse(baseDirectory, rewritePath(appConfig.getRouters(), mapPath));
                }
            } else {
                response = loadZipResponse(mapPath, MimeUtils.getMimeType(url));
                if (response == null) {
                    // The rewritten entry keeps the MIME type of the requested URL, not of the
                    // path it was routed to.
                    response = loadZipResponse(rewritePath(appConfig.getRouters(), mapPath), MimeUtils.getMimeType(url));
                }
            }
        }
        return response;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        if(pageLifecycleCallback != null) {
            pageLifecycleCallback.setFlag(url, isReload);
        }
    }


    /**
     * Lets the intent dispatcher deliver an incoming intent to listeners registered through the
     * bridge.
     */
    public void handleIntent(Context context, Intent intent) {
        if (intentDispatcher != null) {
            intentDispatcher.dispatchIntent(context, intent);
        }
    }

    /**
     * Only clears listeners; both dispatchers remain in place and can be used again.
     */
    public void release() {
        if(resultDispatcher != null) {
            resultDispatcher.clearListeners();
        }
        if(intentDispatcher != null) {
            intentDispatcher.clearListeners();
        }
    }

    /**
     * Returns true when the bridge dispatcher handled the URL, and false when it did not or no
     * dispatcher has been set.
     */
    public boolean interceptWebViewLoad(WebViewDelegate webViewDelegate, String url) {
        if(requestInterceptor != null) {
            return requestInterceptor.handleXuntongUrl(activity, webViewDelegate, url, resultDispatcher, intentDispatcher, args);
        }
        return false;
    }

    /**
     * Stores the config and, when it names a zip, opens that zip for loadZipResponse. It then
     * reads an asset config file named environment_appId_version_channel, e.g. "PROD_a1_2_c", from
     * the download directory and, if present, overrides the base server path, first URL and
     * routers. When the zip path is empty none of this runs.
     */
    public void setAppConfig(AppItem appConfig) {
        this.appConfig = appConfig;
        if(appConfig == null || TextUtils.isEmpty(appConfig.getZipPath())) {
            return;
        }
        try {
            offlineZip = new net.lingala.zip4j.core.ZipFile(this.appConfig.getZipPath());
        } catch (ZipException e) {
            e.printStackTrace();
        }
        // The directory and key are joined directly, so the download directory string must end
        // with a separator.
        String path = HybridAppHelper.getDownloadDir();
        String prefix = WebAppManager.getInstance().getEnvType().toString();
        String key = prefix + "_" + this.appConfig.getAppId() + "_" + this.appConfig.getVersion() + "_" + this.appConfig.getChannel();
        AssetConfigEntity assetConfig = HybridAppHelper.readAssetConfig(path + key);
        if(assetConfig != null) {
            this.appConfig.setBaseServerPathOverride(assetConfig.getInterceptPath());
            this.appConfig.setFirstLoadUrlOverride(assetConfig.getAppIndex());
            if(assetConfig.getRouters() != null) {
                // Routers are stored as JSON with null fields kept.
                this.appConfig.setRoutersOverride(GsonHolder.getSerializeNullsGson().toJson(assetConfig.getRouters()));
            } else {
                this.appConfig.setRoutersOverride(null);
            }
        }
    }

    /**
     * Always returns false.
     */
    public boolean isPreloadEnabled() {
        return false;
    }

    public void setRequestInterceptor(JsBridgeDispatcher requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    /**
     * Forwards every activity result to the result dispatcher shared with the bridge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultDispatcher.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sub-resource URLs also reach the bridge; its handled flag is ignored here because a resource
     * load cannot be cancelled from this callback.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if(WebViewDelegate.class.isInstance(view)) {
            interceptWebViewLoad((WebViewDelegate) view, url);
        }
        Logger.debug(logTag, "onLoadResource url:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug(logTag, "onPageFinished url:" + url);
        super.onPageFinished(view, url);
        if(pageLifecycleCallback != null) {
            pageLifecycleCallback.onPageFinished(url);
        }
        if(view instanceof WebViewDelegate) {
            JsBridgeInjector.injectBridgeScript((WebViewDelegate)view, SaScheme.FILE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug(logTag, "onPageStarted url:" + url);
        if(pageLifecycleCallback != null) {
            pageLifecycleCallback.onPageStarted(url);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug(logTag, "onReceivedError errorCode:" + errorCode + "  failingUrl:" + failingUrl);
        if(errorCallback != null) {
            if(view != null && view.getUrl() != null && view.getUrl().equals(failingUrl)) {
                // -8: 超时, -2: 域名解析失败
                if(errorCode == -8 || errorCode == -2) {
                    errorCallback.onFailed(errorCode, failingUrl);
                }
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if(errorResponse == null) {
            return;
        }
        int statusCode = errorResponse.getStatusCode();
        String statusStr = statusCode + "";
        Matcher matcher = statusCodePattern.matcher(statusStr);
        if(matcher.find()) {

        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if(handler != null) {
            handler.cancel();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        Logger.debug(logTag, "shouldInterceptRequest1 url:" + s);
        WebResourceResponse response = resolveResponse(s);
        if(response != null) {
            return response;
        }
        if(TeamPrefs.isWebViewImageCache()) {
            response = WebCacheManager.getInstance().interceptTencentUrl(s);
            if(response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(webView, s);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.debug(logTag, "shouldOverrideUrlLoading url:" + url);
        if(LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            return true;
        }
        if(WebViewDelegate.class.isInstance(webView)) {
            if (interceptWebViewLoad((WebViewDelegate) webView, url)) {
                return true;
            }
        }
        if (url.startsWith("http")) {
            webView.loadUrl(url);
            return true;
        }
        if (!url.startsWith("content:") && !url.startsWith("file:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
            return true;
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        Logger.debug(logTag, "onReceivedError errorCode:" + (webResourceError != null ? webResourceError.getErrorCode() : "")
                + "  failingUrl:" + (webResourceRequest != null && webResourceRequest.getUrl() != null ? webResourceRequest.getUrl().toString() : ""));
        if(errorCallback != null) {
            if(webResourceError != null && webResourceRequest != null && webResourceRequest.getUrl() != null
                    && webResourceRequest.isForMainFrame()) {
                // -8: 超时, -2: 域名解析失败
                if(webResourceError.getErrorCode() == -8
                        || webResourceError.getErrorCode() == -2) {
                    errorCallback.onFailed(webResourceError.getErrorCode(), webResourceRequest.getUrl().toString());
                }
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Logger.debug(logTag, "shouldInterceptRequest2 webResourceRequest:" + (webResourceRequest != null ? webResourceRequest.getUrl() : "null"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse response = resolveResponse(webResourceRequest.getUrl().toString());
            if(response != null) {
                return response;
            }
            if(TeamPrefs.isWebViewImageCache()) {
                response = WebCacheManager.getInstance().interceptTencentRequest(webResourceRequest);
                if(response != null) {
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
        Logger.debug(logTag, "shouldInterceptRequest3 webResourceRequest:" + (webResourceRequest != null ? webResourceRequest.getUrl() : "null"));
        if(webResourceRequest == null) {
            return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
        }
        WebResourceResponse response = resolveResponse(webResourceRequest.getUrl().toString());
        if(response != null) {
            return response;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(TeamPrefs.isWebViewImageCache()) {
                response = WebCacheManager.getInstance().interceptTencentRequest(webResourceRequest);
                if(response != null) {
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
    }
}

/*
 * Process-wide entry point for WebView image caching, created lazily on the first getInstance. It
 * owns one thread pool and two interceptors that share it, one for the platform WebView and one
 * for the smtt WebView. The request methods apply the Accept-header check in intercept. The Url
 * methods skip that check and go straight to the extension check with a null method, which
 * downloads by GET.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WebCacheManager {
    private final String tag = WebCacheManager.class.getSimpleName();
    private ExecutorService executor;

    private AndroidCacheInterceptor androidInterceptor;
    private TencentCacheInterceptor tencentInterceptor;

    private WebCacheManager() {
        // Two core threads stay alive, and extra threads up to 20 end after 50 seconds idle. A
        // SynchronousQueue holds no tasks, so when all 20 threads are busy a new task is rejected
        // with RejectedExecutionException under the default policy.
        executor = new ThreadPoolExecutor(2, 20, 50L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        androidInterceptor = new AndroidCacheInterceptor(executor);
        tencentInterceptor = new TencentCacheInterceptor(executor);
    }

    private static class InstanceHolder {
        private static final WebCacheManager instance = new WebCacheManager();
    }

    public static WebCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /****************************相应的拦截器*****************************/

    //---------------Android WebView Cache---------------
    @RequiresApi(21)
    public WebResourceResponse interceptRequest(@NonNull WebResourceRequest request){
        return androidInterceptor.intercept(request);
    }

    public WebResourceResponse interceptUrl(@NonNull String url){
        return androidInterceptor.loadResponse(url, null);
    }

    //---------------Tencent WebView Cache---------------
    @RequiresApi(21)
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptTencentRequest(@NonNull com.tencent.smtt.export.external.interfaces.WebResourceRequest request){
        // Wrapping lets the smtt request go through the same intercept checks as a platform
        // request.
        WebResourceRequest wrapper = new TencentRequestWrapper(request);
        return tencentInterceptor.intercept(wrapper);
    }


    public com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptTencentUrl(@NonNull String url){
        return tencentInterceptor.loadResponse(url, null);
    }

}

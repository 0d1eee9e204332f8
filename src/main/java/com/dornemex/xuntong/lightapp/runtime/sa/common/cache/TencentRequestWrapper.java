/*
 * Adapts an smtt WebResourceRequest to the platform interface, so WebCacheManager can pass it to
 * the shared CacheInterceptor.intercept. Every getter delegates to the wrapped request except
 * isRedirect. It needs API 21 because the platform interface exists only from that level.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import java.util.Map;

/**
 * 腾讯X5 WebView请求归一化
 */
@RequiresApi(21)
public class TencentRequestWrapper implements WebResourceRequest {
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    public TencentRequestWrapper(com.tencent.smtt.export.external.interfaces.WebResourceRequest req){
        this.request = req;
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        // Always false, whatever the wrapped request reports; intercept reads only the headers,
        // URL and method.
        return false;
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}

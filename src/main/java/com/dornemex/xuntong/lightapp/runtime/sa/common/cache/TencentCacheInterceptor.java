/*
 * Same image-only flow as the platform interceptor, but it builds the smtt WebResourceResponse and
 * logs each accepted URL and method. Null means the smtt WebView loads the URL itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.galvonex.logsdk.Logger;

import java.util.concurrent.ExecutorService;

public class TencentCacheInterceptor extends CacheInterceptor<WebResourceResponse> {

    private final String tag2 = TencentCacheInterceptor.class.getSimpleName();

    public TencentCacheInterceptor(ExecutorService executor) {
        super(executor);
    }

    @Override
    public WebResourceResponse loadResponse(@NonNull String url, String reqMethod) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!isImageUrl(url)){
            return null;
        }
        Logger.debug(tag2, "intercept | url:" + url + "  reqMethod:" + reqMethod);
        // MIME type and data start null and are set by streamResponse; if it fails, null is
        // returned and this response is dropped.
        WebResourceResponse response = new WebResourceResponse(null, "UTF-8", null);
        if(streamResponse(new TencentResponseWrapper(response), url, reqMethod)){
            return response;
        }else{
            return null;
        }
    }

}

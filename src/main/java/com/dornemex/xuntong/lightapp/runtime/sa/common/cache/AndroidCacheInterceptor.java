/*
 * Serves image URLs for the platform WebView. An empty URL or one without an image extension gets
 * null, so the WebView loads it itself; an image URL gets a response whose body is a pipe filled
 * in the background.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

public class AndroidCacheInterceptor extends CacheInterceptor<WebResourceResponse> {

    public AndroidCacheInterceptor(ExecutorService executor) {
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
        // MIME type and data start null. streamResponse sets the type, encoding, headers and pipe
        // body, and its false result (pipe setup failed) is turned into null.
        WebResourceResponse response = new WebResourceResponse(null, "UTF-8", null);
        if(streamResponse(new AndroidResponseWrapper(response), url, reqMethod)){
            return response;
        }else{
            return null;
        }
    }
}

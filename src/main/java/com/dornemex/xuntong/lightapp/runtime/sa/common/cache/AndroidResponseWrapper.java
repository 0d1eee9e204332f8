/*
 * Forwards each ResponseWrapper setter straight to a platform WebResourceResponse, so
 * CacheInterceptor.streamResponse can fill it without knowing which WebView it serves.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.webkit.WebResourceResponse;

import androidx.annotation.RequiresApi;

import java.io.InputStream;
import java.util.Map;

public class AndroidResponseWrapper extends ResponseWrapper<WebResourceResponse> {

    public AndroidResponseWrapper(WebResourceResponse resp) {
        super(resp);
    }

    @Override
    public void setData(InputStream stream){
        response.setData(stream);
    }

    @Override
    public void setEncoding(String encoding){
        response.setEncoding(encoding);
    }

    @Override
    public void setMimeType(String mimeType){
        response.setMimeType(mimeType);
    }

    /**
     * Marked API 21; streamResponse calls it only after checking SDK_INT against Lollipop.
     */
    @Override
    @RequiresApi(21)
    public void setResponseHeaders(Map<String, String> headers) {
        response.setResponseHeaders(headers);
    }

}

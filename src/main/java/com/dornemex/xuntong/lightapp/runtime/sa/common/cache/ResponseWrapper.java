/*
 * Gives CacheInterceptor one set of setters over either the platform or the smtt
 * WebResourceResponse. Subclasses forward each call to the wrapped response, which is changed in
 * place.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import java.io.InputStream;
import java.util.Map;

/**
 * Android Response归一化
 */
public abstract class ResponseWrapper<ResResponse> {
    protected ResResponse response;

    public ResponseWrapper(ResResponse resp){
        response = resp;
    }

    public abstract void setData(InputStream stream);

    public abstract void setEncoding(String encoding);

    public abstract void setMimeType(String mimeType);

    public abstract void setResponseHeaders(Map<String, String> headers);
}

/*
 * Forwards each ResponseWrapper setter to an smtt WebResourceResponse. Unlike the platform
 * wrapper, setResponseHeaders carries no API level mark, but streamResponse still calls it only on
 * API 21 and up.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class TencentResponseWrapper extends ResponseWrapper<WebResourceResponse> {

    public TencentResponseWrapper(WebResourceResponse resp) {
        super(resp);
    }

    @Override
    public void setData(InputStream stream) {
        response.setData(stream);
    }

    @Override
    public void setEncoding(String encoding) {
        response.setEncoding(encoding);
    }

    @Override
    public void setMimeType(String mimeType) {
        response.setMimeType(mimeType);
    }

    @Override
    public void setResponseHeaders(Map<String, String> headers) {
        response.setResponseHeaders(headers);
    }
}

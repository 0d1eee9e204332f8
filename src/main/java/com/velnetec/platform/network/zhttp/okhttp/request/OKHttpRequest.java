/*
 * Base class that turns CommonParams into an okhttp Request. build creates the body, lets a
 * subclass wrap it with the callback, then sets the tag, URL and headers and lets the subclass
 * attach the body and finish the Request. Subclasses must supply buildBody and attachBody and may
 * override buildUrl and wrapBody.
 */
package com.velnetec.platform.network.zhttp.okhttp.request;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.callback.CommonCallback;

import java.util.Map;

/**
 * @describe: OkHttp请求
 */
public abstract class OKHttpRequest {

    public Request build(CommonParams params, CommonCallback callback) {
        RequestBody requestBody = buildBody(params);
        requestBody = wrapBody(requestBody, callback);
        return attachBody(new Request.Builder()
                .tag(params.tag())
                .url(buildUrl(params))
                .headers(buildHeaders(params)), requestBody);
    }

    protected String buildUrl(CommonParams params) {
        return params.url();
    }

    /**
     * Null or empty headers give an empty header set; since the source is a map, each key is added
     * once with its value.
     */
    private Headers buildHeaders(CommonParams params) {
        Map<String, String> headers = params.headers();
        Headers.Builder builder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * The default returns the body unchanged, so subclasses that do not override this get no
     * progress wrapping.
     */
    protected RequestBody wrapBody(RequestBody body, CommonCallback callback) {
        return body;
    }

    protected abstract RequestBody buildBody(CommonParams params);

    protected abstract Request attachBody(Request.Builder builder, RequestBody body);
}

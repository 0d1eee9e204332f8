package com.velnetec.platform.network.zhttp.okhttp.request;

import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.utils.Util;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A GET request: the parameters go into the URL's query, there is no body.
 */
public class GetRequest extends OKHttpRequest {

    @Override
    protected String buildUrl(CommonParams params) {
        Map<String, Object> paramsMap = params.params();
        HttpUrl url = HttpUrl.parse(params.url());
        if (url == null || paramsMap == null || paramsMap.isEmpty()) {
            return params.url();
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), Util.convert(entry.getValue()));
        }
        return builder.build().toString();
    }

    @Override
    protected RequestBody buildBody(CommonParams params) {
        return null;
    }

    @Override
    protected Request attachBody(Request.Builder builder, RequestBody body) {
        return builder.get().build();
    }
}

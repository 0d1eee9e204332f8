/*
 * Sends a POST whose body is an object converted to a string and labelled as UTF-8 JSON.
 */
package com.velnetec.platform.network.zhttp.okhttp.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.HttpManager;

public class PostStringRequest extends OKHttpRequest {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    protected RequestBody buildBody(CommonParams params) {
        // Explicit content takes priority; otherwise the params map is serialised. Either way the
        // converter comes from HttpManager, not from OkHttpProvider.
        Object content = params.content();
        if (content == null) {
            content = params.params();
        }
        return RequestBody.create(JSON_MEDIA_TYPE, HttpManager.getInstance().getHttpConverter().toString(content));
    }

    @Override
    protected Request attachBody(Request.Builder builder, RequestBody body) {
        return builder.post(body).build();
    }


}

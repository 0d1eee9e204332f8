package com.velnetec.platform.network.zhttp.okhttp.request;

import com.velnetec.platform.network.MediaType;
import com.velnetec.platform.network.Request;
import com.velnetec.platform.network.RequestBody;
import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.HttpManager;

public class PostStringRequest extends OKHttpRequest {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    protected RequestBody buildBody(CommonParams params) {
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

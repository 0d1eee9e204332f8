/*
 * Chooses how the request body is built from the method string and builds a Caller bound to that
 * choice. Only "POST_FORM" and "POST_STRING" are recognised; any other value, including null,
 * yields a GetRequest.
 */
package com.velnetec.platform.network.zhttp.okhttp;

import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.interfaces.Caller;
import com.velnetec.platform.network.zhttp.okhttp.request.GetRequest;
import com.velnetec.platform.network.zhttp.okhttp.request.OKHttpRequest;
import com.velnetec.platform.network.zhttp.okhttp.request.PostFormRequest;
import com.velnetec.platform.network.zhttp.okhttp.request.PostStringRequest;

public class OkHttpParamsBuilder extends CommonParams.Builder{

    private OKHttpRequest request;

    public OkHttpParamsBuilder(String method) {
        super(method);
        if ("POST_FORM".equals(method)) {
            request = new PostFormRequest();
        } else if ("POST_STRING".equals(method)){
            request = new PostStringRequest();
        }else {
            request = new GetRequest();
        }
    }

    @Override
    public Caller build() {
        // Each build call makes a fresh CommonParams from this builder, but every Caller from this
        // builder shares the same request object.
        return new OkHttpCaller(request, new CommonParams(this));
    }
}

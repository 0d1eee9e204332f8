package com.velnetec.platform.network.zhttp.base.interfaces;

import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.HttpResponse;
import com.velnetec.platform.network.zhttp.base.error.ErrorModel;

/**
 * Sees each request and response, and fills in the error of a failed request.
 */
public interface HttpInterceptor {

    void logRequest(CommonParams params);

    void logResponse(HttpResponse response);

    void handleFailure(Exception e, ErrorModel errorModel);
}

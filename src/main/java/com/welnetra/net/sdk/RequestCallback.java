package com.welnetra.net.sdk;

import com.velnetec.platform.network.zhttp.base.error.ErrorModel;

/**
 * The outcome of a request that returns nothing.
 */
public interface RequestCallback {

    void onSuccess();

    void onFail(ErrorModel errorModel);
}

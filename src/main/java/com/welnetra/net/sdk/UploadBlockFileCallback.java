package com.welnetra.net.sdk;

import com.velnetec.platform.network.zhttp.base.error.ErrorModel;

/**
 * The outcome of a file uploaded in blocks: each block sent, then success or failure.
 */
public interface UploadBlockFileCallback {

    void onUploadBlockSuccess(int blockIndex);

    void onSuccess();

    void onFail(ErrorModel errorModel);
}

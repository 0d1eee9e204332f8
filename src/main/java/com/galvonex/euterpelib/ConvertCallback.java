/*
 * Adapts the result of an audio file conversion back to the caller of a synthesis request. A
 * failed conversion reports onError(-1). A successful one reports onSuccess with the output name
 * given at construction and a duration of 0. Nothing is reported when the inner callback is null.
 */
package com.galvonex.euterpelib;

import com.galvonex.euterpelib.amr.CompletionCallback;

class ConvertCallback implements CompletionCallback {

    final TranslateRequestCallback requestCallback;
    final String amrFileName;

    ConvertCallback(final TranslateRequestCallback requestCallback, final String amrFileName) {
        this.requestCallback = requestCallback;
        this.amrFileName = amrFileName;
    }

    @Override
    public void onResult(boolean isSuccess, String fileName, String amrName) {
        if (!isSuccess) {
            if (requestCallback.callback != null) {
                requestCallback.callback.onError(-1);
            }
            return;
        }
        if (requestCallback.callback != null) {
            // This passes the name captured at construction, not the fileName argument of
            // onResult.
            requestCallback.callback.onSuccess(amrFileName, 0);
        }
    }
}

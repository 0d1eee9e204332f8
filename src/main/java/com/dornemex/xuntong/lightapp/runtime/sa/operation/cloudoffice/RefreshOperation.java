/*
 * Forwards a JS call to a SimpleCallback by posting onComplete to mainHandler; the request data is
 * ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.base.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.request.IProguardKeeper;

public class RefreshOperation extends BaseCallbackOperation<IProguardKeeper, SimpleCallback> {
    @Override
    protected void run(IProguardKeeper data, final SimpleCallback callback) {
        // With no callback, nothing is posted, so onComplete is only ever called on the
        // mainHandler thread.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }
}

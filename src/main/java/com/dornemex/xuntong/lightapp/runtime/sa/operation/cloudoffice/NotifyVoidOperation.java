/*
 * Forwards a JS call to the page's LifecycleCallback by posting onStop to mainHandler; the request
 * data is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.LifecycleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.request.IProguardKeeper;

public class NotifyVoidOperation extends BaseCallbackOperation<IProguardKeeper, LifecycleCallback> {

    @Override
    protected void run(IProguardKeeper data, final LifecycleCallback callback) {
        // With no callback registered, the call does nothing and nothing is posted.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStop();
                }
            });
        }
    }
}

package com.dornemex.xuntong.lightapp.runtime.sa.operation.config;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.DismissCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.request.IProguardKeeper;

/**
 * Handles the page's config-ready signal by calling the dismiss callback when one is supplied. It
 * reads no data and sends nothing back to the page.
 */
public class ConfigReadyOperation extends BaseCallbackOperation<IProguardKeeper, DismissCallback> {

    @Override
    protected void run(IProguardKeeper iProguardKeeper, DismissCallback dismissCallback) {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

}

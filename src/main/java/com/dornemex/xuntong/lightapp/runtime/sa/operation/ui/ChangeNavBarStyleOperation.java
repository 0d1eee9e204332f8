/*
 * Forwards the page's requested nav bar style to the host's IntCallback, posted through
 * mainHandler to run on the main thread. No reply is sent to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IntCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ChangeNavBarStyleJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;

public class ChangeNavBarStyleOperation extends BaseCallbackOperation<ChangeNavBarStyleJsData, IntCallback> {

    @Override
    protected void run(final ChangeNavBarStyleJsData data, final IntCallback intCallback) {
        // A missing callback or missing data makes the call a silent no-op.
        if (intCallback != null&&data!=null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    intCallback.onIndexSelected(data.getStyle());
                }
            });
        }
    }
}

/*
 * Forwards a share request from the page to the TextShareCallback, passing the parsed
 * TopTextShareData to onShare on the mainHandler thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

public class TopTextShareOperation extends BaseCallbackOperation<TopTextShareData, TextShareCallback> {

    @Override
    protected void run(final TopTextShareData data, final TextShareCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is checked inside the posted Runnable, so a missing callback still
                // posts a task that then does nothing.
                if (callback != null) {
                    callback.onShare(data);
                }
            }
        });
    }
}

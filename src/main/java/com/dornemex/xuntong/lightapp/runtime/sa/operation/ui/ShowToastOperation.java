/*
 * Shows the page's message as a short toast, posted through mainHandler, using the
 * EContactApplication instance as the context.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ToastJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;

public class ShowToastOperation extends JsBridgeOperation<ToastJsData>{

    @Override
    protected void handleData(final ToastJsData toastJsData) {

        // A null payload is ignored. No result is ever sent back to the page, even after the toast
        // is posted.
        if(toastJsData!=null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showShortToast(EContactApplication.getInstance(),toastJsData.getMessage());
                }
            });
        }
    }

}

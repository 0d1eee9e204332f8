/*
 * Enables the BarStateController passed as a constructor extra; the request and response are never
 * read. Without that extra, execute throws the package's IllegalArgumentException with a message
 * formatted around "IActivityOperation". The failure therefore leaves execute as an exception, not
 * as a response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.aldemex.melvenix.client.R;

public class RecordScreenshotsInfoOperation extends BaseJsOperation {

    public RecordScreenshotsInfoOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        BarStateController controller = (BarStateController) getExtra(BarStateController.class);
        if (null == controller) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AppUtils.getFormattedString(R.string.not_support_use, "IActivityOperation"));
        }
        controller.setEnabled(true);
    }
}

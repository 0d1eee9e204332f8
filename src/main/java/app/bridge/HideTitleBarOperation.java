/*
 * Hides the web container's title bar through the TitleBarController passed in as an extra. The
 * controller is looked up at once, so a missing one fails the request with an exception. The view
 * changes and the success response run later, in the posted Runnable.
 */
package app.bridge;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;

public class HideTitleBarOperation extends BaseJsOperation {
    public HideTitleBarOperation(Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {

        final TitleBarController titleBarController = (TitleBarController) getExtra(TitleBarController.class);

        // Without a TitleBarController extra, execute throws and nothing is posted.
        if (titleBarController == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }

        post(new Runnable() {
            public void run() {
                // When the controller has no title bar, the Runnable returns without touching the
                // response.
                if (titleBarController.getTitleBar() != null) {
                    titleBarController.getTitleBar().setVisibility(View.GONE);
                    titleBarController.showLoading();
                    // The bar is set to GONE, loading is shown, and the bar is attached to the
                    // activity. Success is reported only after all three steps.
                    titleBarController.getTitleBar().attach(activity);
                    response.setSuccess(true);
                    response.finish();
                }
            }
        });

    }
}

/*
 * Makes the title bar's right button visible again for a page hosted with a TitleBarController;
 * without that extra the call throws before anything is posted.
 */
package app.bridge;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;

public class ResetTitleBarRightOperation extends BaseJsOperation {

    public ResetTitleBarRightOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        TitleBarController titleBarController = (TitleBarController) getExtra(TitleBarController.class);
        if (titleBarController == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }

        // The change is posted, and both the title bar and its right button are checked when the
        // runnable runs, since either may be absent at that point.
        post(new Runnable() {
            @Override
            public void run() {
                if (titleBarController.getTitleBar() != null && titleBarController.getTitleBar().getTopRightBtn() != null) {
                    titleBarController.getTitleBar().setRightBtnStatus(View.VISIBLE);
                }
            }
        });

    }
}

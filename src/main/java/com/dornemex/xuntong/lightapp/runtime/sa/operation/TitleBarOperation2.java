/*
 * Switches a web container's title bar to mode 0 through the TitleBarController returned by
 * getExtra. Without a controller the call fails by throwing; with one, the mode change is posted
 * rather than done inline.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

/**
 * 自定义标题栏时使用
 */
@Deprecated
public class TitleBarOperation2 extends BaseJsOperation {

    public TitleBarOperation2(Activity activity, Object... extra){
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        final TitleBarController controller = (TitleBarController) getExtra(TitleBarController.class);
        if(controller == null){
            // This is the package's own IllegalArgumentException, not the java.lang one.
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        
        post(new Runnable() {
            @Override
            public void run() {
                controller.setTitleBarMode(0);
            }
        });
    }
}

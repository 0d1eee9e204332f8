/*
 * Bridge operation that recolours the host web view's title bar from the "background" and
 * "textColor" params. It needs a TitleBarController among the extras passed at construction and
 * throws if none is there. The change runs later inside post, not within execute. Each colour is
 * applied only when its param is non-empty, so a page can change one without the other.
 */
package app.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 设置titlebar的样式
 */
public class SetTitlebarStyleOp extends BaseJsOperation {

    public SetTitlebarStyleOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse jsResponse) throws Exception {
        // Looked up by type among the constructor's extras; a host without a title bar gets the
        // exception below.
        final TitleBarController titleBarController = (TitleBarController) getExtra(TitleBarController.class);
        if (titleBarController == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        final JSONObject params = request.getParams();
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.done();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The bar can be null by the time the runnable runs, and then nothing changes.
                if (titleBarController.getTitleBar() != null) {
                    try {
                        String background = params.optString("background");
                        String textColor = params.optString("textColor");
                        if (!TextUtils.isEmpty(background)) {
                            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                            // throws IllegalArgumentException on anything else. The catch below
                            // swallows it, so a bad background skips the textColor step as well.
                            titleBarController.getTitleBar().setTitlebarBackground(Color.parseColor(background));
                        }
                        if (!TextUtils.isEmpty(textColor)) {
                            titleBarController.getTitleBar().setTopTextColorByJs(Color.parseColor(textColor));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

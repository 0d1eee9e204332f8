/*
 * Bridge operation that shows a two-button dialog built from "title", "content", "okStr" and
 * "cancelStr", and answers the page asynchronously with {"ok": true|false}. Both buttons leave the
 * screen: cancel replies and then finishes the current activity, and ok replies and then calls
 * ActivityIntentTools.logoutWithError with the content text. The dialog is created inside post,
 * and the response finishes only when a button is clicked.
 */
package app.bridge;

import android.app.Activity;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.factory.DialogFactory;

public class ShowAlertDialogOp extends BaseJsOperation {

    public ShowAlertDialogOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse jsResponse) throws Exception {
        final JSONObject params = request.getParams();
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.done();
            return;
        }
        // Async so the call stays open until a button handler calls finish().
        jsResponse.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                String title = params.optString("title");
                // Final because the ok handler passes it to logoutWithError.
                final String content = params.optString("content");
                String okStr = params.optString("okStr");
                String cancelStr = params.optString("cancelStr");
                // The cancel text and handler come first, then the ok text and handler.
                DialogFactory.createNormalDialog(activity, title, content, cancelStr, new MyDialogBase.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ok", false);
                            jsResponse.setData(jsonObject);
                            jsResponse.setSuccess(true);
                            // The reply is sent before the activity is finished.
                            jsResponse.finish();
                            activity.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, okStr, new MyDialogBase.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ok", true);
                            jsResponse.setData(jsonObject);
                            jsResponse.setSuccess(true);
                            jsResponse.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the logout runs even if building the JSON
                        // reply failed.
                        ActivityIntentTools.logoutWithError(activity, content);
                    }
                }, false, false);
            }
        });
    }

}

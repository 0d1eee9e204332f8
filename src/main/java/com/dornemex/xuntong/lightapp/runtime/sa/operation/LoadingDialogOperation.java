/*
 * Shows or hides a shared loading dialog for a web page. execute reads show from the params: false
 * or absent dismisses the dialog on the UI thread, while true shows it with the page's title and
 * cancel flags. The page is answered only when that dialog is dismissed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingDialogOperation extends BaseJsOperation {

    public LoadingDialogOperation(Activity activity, Object... extra){
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse jsResponse) throws Exception {
        // Async because the answer comes from the dismiss listener, not from execute itself.
        jsResponse.setAsync(true);
        // Missing params count as show false.
        final boolean isshow = request.getParams() != null && request.getParams().optBoolean("show");
        if(!isshow){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
            return;
        }

        // optString gives an empty title when the key is absent.
        final String title = request.getParams() != null ? request.getParams().optString("title") : AppUtils.getString2(R.string.loading_wait);
        // optBoolean gives false for absent keys, so a page that omits isCancelable or
        // isCanceledOnTouchOutside passes false for that flag.
        final boolean isCancelable = (request.getParams() != null) ? request.getParams().optBoolean("isCancelable") : true;
        final boolean isCanceledOnTouchOutside = (request.getParams() != null) ? request.getParams().optBoolean("isCanceledOnTouchOutside") : true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LoadingDialogManager.getInstance().showDialog(activity, title, isCancelable, isCanceledOnTouchOutside, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(isshow){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The flag is sent as the string "true", not as a boolean.
                                jsonObject.put("onFlashPopDismiss",String.valueOf(true));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsResponse.success(jsonObject);
                        }
                    }
                });
            }
        });

    }
}

/*
 * Opens a file preview screen for a file described by the page's params and completes the response
 * when that screen returns. execute builds a JSFileInfo from the params and starts the preview
 * with request code FILE_PREVIEW; onActivityResult turns the result code into success or a cancel
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.JSFileInfo;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/***
 * 预览文件
 */
public class FilePreviewOperation extends BaseJsOperation implements ActivityResultHandler {

    public FilePreviewOperation(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result delivered here completes the response, whatever its request code;
        // only RESULT_OK counts as success.
        if (resultCode == Activity.RESULT_OK){
            response.setSuccess(true);
        }else{
            response.setErrorMessage(AppUtils.getString2(R.string.user_cancel));
        }
        response.complete();
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject fileObj = request.getParams();

        // Missing params, or params from which JSFileInfo builds nothing, set the failure on
        // jsResponse and start no screen.
        if(fileObj == null){
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        JSFileInfo fileInfo = JSFileInfo.constructFromJson(fileObj);
        if(fileInfo != null){
            Intent intent=new Intent(activity,FilePreviewActivity.class);
            intent.putExtra("previewfile", fileInfo.toKdDocInfo());
            intent.putExtra("fromwherekey","fromjs");
            activity.startActivityForResult(intent,  RequestCodes.FILE_PREVIEW);
        }else{
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
        }
    }
}

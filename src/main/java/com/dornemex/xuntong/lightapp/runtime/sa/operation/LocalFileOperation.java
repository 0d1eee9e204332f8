/*
 * Checks a local voice file named by the page's localId, passes that path to the voice player's
 * pause call, then reports success. Each failed check sends its own failure at once and returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.VoicePlayer;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.io.File;

import org.json.JSONObject;

/**
 * JSBridge插件 - 处理本地语音文件
 */
public class LocalFileOperation extends BaseJsOperation {
    private VoicePlayer fileService;

    public LocalFileOperation(Activity activity) {
        super(activity);
        fileService = ServiceLocator.getVoicePlayer();
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Marked async first, so every reply here comes from this method's own send calls and the
        // base does not send a second one.
        this.response.setAsync(true);
        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(-1);
            response.send();
            return;
        }

        String localId = jsonObject.optString("localId", null);

        // Because optString has a null default here, an absent key reaches this check. This case
        // and missing params both use error code -1, while a path that does not exist uses code 1.
        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(-1);
            response.send();
            return;
        }

        File file = new File(localId);
        if (!file.exists()) {
            response.setSuccess(false);
            response.setErrorCode(1);
            response.setError(AppUtils.getString2(R.string.local_file_not_exist));
            response.send();
            return;
        }

        fileService.pause(localId);
        response.setSuccess(true);
        response.send();
    }
}

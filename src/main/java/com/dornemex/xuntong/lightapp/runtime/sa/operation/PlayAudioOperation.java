/*
 * Handles an audio request for a local file path passed as localId. It fails with error code 1
 * when the parameters are missing, localId is empty, or no file exists at that path. Otherwise it
 * calls the voice player's stop for that path and replies with {"playStatus": 1}.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放语音
 */
public class PlayAudioOperation extends BaseJsOperation {

    /**
     * Player instance obtained from ServiceLocator when the operation is constructed.
     */
    private VoicePlayer voicePlayer = ServiceLocator.getVoicePlayer();

    public PlayAudioOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        this.response.setAsync(true);
        JSONObject param = request.getParams();
        if (param == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }

        // The null default makes an absent key read as null rather than an empty string;
        // TextUtils.isEmpty rejects both.
        String localId = param.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }

        // localId is used as a file-system path, so a relative path resolves against the process
        // working directory.
        if (!new File(localId).exists()) {
            response.setSuccess(false);
            response.setErrorCode(1);
            response.setError(AppUtils.getString2(R.string.local_file_not_exist));
            response.finish();
            return;
        }

        voicePlayer.stop(localId);

        JSONObject playResult = new JSONObject();
        try {
            playResult.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setSuccess(true);
        response.setData(playResult);
        response.finish();
    }
}

/*
 * Plays a local audio file for a JS bridge request and reports twice: playStatus 0 when playback
 * starts and playStatus 1 when VoicePlayer signals the end. The constructor registers this object
 * as a VoicePlayer client so that onPlayEnd gets called. onPlayEnd removes the registration again,
 * so an instance handles only the first end event after it is built.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.PlaybackListener;
import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.VoicePlayer;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayAudio extends BaseJsOperation implements PlaybackListener {
    /**
     * This is the shared player from ServiceLocator; the operation subscribes to it as a listener
     * in the constructor.
     */
    private VoicePlayer audioService;

    public PlayAudio(Activity activity) {
        super(activity);

        audioService = ServiceLocator.getVoicePlayer();
        audioService.addClient(this);
    }

    @Override
    public void onPlayEnd() {
        response.setSuccess(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(jsonObject);

        response.send();

        audioService.removeClient(this);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response3) throws Exception {
        response.setAsync(true);
        JSONObject paramsObject = request.getParams();
        if (paramsObject == null) {
            response3.setSuccess(false);
            response3.setError(AppUtils.getString2(R.string.js_bridge_2));
            response3.setErrorCode(-1);
            response.send();
            return;
        }


        // localId is a file path. The null default together with isEmpty rejects a missing value
        // with error code -1.
        String localId = paramsObject.optString("localId", null);
        if(TextUtils.isEmpty(localId)) {
            response3.setSuccess(false);
            response3.setError(AppUtils.getString2(R.string.js_bridge_2));
            response3.setErrorCode(-1);
            response.send();
            return;
        }


        // A path that does not exist gets error code 1, which is distinct from -1 for missing
        // params.
        if (!new File(localId).exists()) {
            response3.setSuccess(false);
            response3.setErrorCode(1);
            response3.setError(AppUtils.getString2(R.string.local_file_not_exist));
            response.send();
            return;
        }

        // When play returns false, a failure is sent with no error message and no error code.
        if (audioService.play(localId)) {
            response3.setSuccess(true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("playStatus", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.setData(jsonObject);
            response.send();
        } else {
            response3.setSuccess(false);
            response.send();
        }
    }

}

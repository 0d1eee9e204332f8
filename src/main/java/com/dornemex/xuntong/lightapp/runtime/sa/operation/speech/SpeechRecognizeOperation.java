/*
 * This JS bridge operation starts speech recognition and streams its progress back to the page. If
 * the shared SpeechRecognizeService is already listening, the request fails at once. Otherwise the
 * response callback is kept open and a posted task checks the record-audio permission. When the
 * permission is present, the task registers this operation as a client of the service and starts
 * listening. The service then calls the listener methods below. Each call becomes a fresh JSON
 * object whose numeric status says what happened: 1 begin, 2 end, 3 volume, 4 error, 5 result.
 * That object is sent through the kept response, and end of speech detaches the operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.utils.AudioRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import permission.helper.PermissionHelper;

public class SpeechRecognizeOperation extends BaseJsOperation implements RecognizeListener {

    /**
     * Holds only the payload currently being built; putStatus replaces it on every callback, so no
     * field leaks from one message into the next.
     */
    private JSONObject resultJson;

    public SpeechRecognizeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // The service is one shared instance with a single recognizer, so a second start while it
        // is listening is rejected rather than joined.
        if (SpeechRecognizeService.getInstance().isListening()) {
            this.response.setSuccess(false);
            this.response.setError("the speech recognize is listening");
        } else {
            startRecognize();
        }
    }

    private void startRecognize() {
        // Keeps the page callback open, so the many sendData calls made later by the listener
        // methods can still reach it after execute returns.
        response.setKeepCallback(true);
        post(new Runnable() {
            @Override
            public void run() {
                // Registered only when listening starts, so that a client denied permission is
                // not attached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionHelper.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                        SpeechRecognizeService.getInstance().addClient(SpeechRecognizeOperation.this);
                        SpeechRecognizeService.getInstance().startListening();
                    } else {
                        //向用户请求授权为此应用录音
                        PermissionHelper.requestPermissions3(activity, 1, Manifest.permission.RECORD_AUDIO);
                        // Listening is not started in this call even if the user grants the
                        // request, so the page has to start recognition again afterwards.
                        notifyNoPermission();
                    }
                } else {
                    if (AudioRecorder.hasAudioPermission(null)) {
                        SpeechRecognizeService.getInstance().addClient(SpeechRecognizeOperation.this);
                        SpeechRecognizeService.getInstance().startListening();
                    } else {
                        notifyNoPermission();
                    }
                }
            }
        });
    }

    /**
     * Begins a new payload with the given status code. It returns false only if JSONObject.put
     * throws, and callers then send nothing for that event.
     */
    private boolean putStatus(int status) {
        resultJson = new JSONObject();
        try {
            resultJson.put("status", status);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Status 3 carries the volume in "percent", widened to double to match JSONObject's
        // numeric overloads.
        if (putStatus(3)) {
            try {
                resultJson.put("percent", (double)volume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even when adding "percent" failed, in which case the page receives an object
            // with only the status.
            response.sendData(resultJson);
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // Status 4 reports a recognition error with its message.
        if (putStatus(4)) {
            try {
                resultJson.put("errorCode", "1");
                resultJson.put("errorMessage", errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.sendData(resultJson);
        }
    }

    @Override
    public void onResult(String result, boolean isLast, String allResult) {
        // Status 5 carries one piece of text in "result", whether it is the final piece in
        // "isLast", and "allResult" as passed on by the service.
        if (putStatus(5)) {
            try {
                resultJson.put("result", result);
                resultJson.put("isLast", isLast);
                resultJson.put("allResult", allResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.sendData(resultJson);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        // Status 1 means speech has begun; no other fields are added.
        if (putStatus(1)) {
            response.sendData(resultJson);
        }
    }

    @Override
    public void onEndOfSpeech() {
        if (putStatus(2)) {
            response.sendData(resultJson);
        }
        // Runs whether or not the end message could be built, so this operation receives no
        // further callbacks after speech ends; a new start registers it again.
        SpeechRecognizeService.getInstance().removeClient(this);
    }

}

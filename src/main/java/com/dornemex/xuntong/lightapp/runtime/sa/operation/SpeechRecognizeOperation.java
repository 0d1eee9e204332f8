/*
 * Runs voice input for a web page and sends the recognized text back to JS. execute stores the
 * request params in a field, marks the response async and posts a permission check. From API 23
 * on, the check uses the runtime RECORD_AUDIO permission; on older versions it uses
 * AudioRecorder.checkPermission. With permission, showSpeechPopup shows an AssistantVoicePopup
 * whose callback is this object. onResult and onCancel then send data or an error through the
 * inherited response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.iflytek.AssistantVoicePopup;
import com.galvonex.ui.iflytek.SpeechCallback;
import com.galvonex.utils.AudioRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import permission.helper.PermissionHelper;

/**
 * 语音识别
 */
public class SpeechRecognizeOperation extends BaseJsOperation implements SpeechCallback {
    /**
     * Created lazily on first show and reused by later calls on the same operation instance.
     */
    private AssistantVoicePopup speechPopup;
    /**
     * Set in execute and read later by showSpeechPopup, so execute must run before the popup is
     * shown.
     */
    private JSONObject params;

    public SpeechRecognizeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse response) throws Exception {
        response.setAsync(true);
        params = jsRequest.getParams();
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 23) {
                    // If permission is missing, the runtime request is started and the JS call
                    // fails at once with code 100. A later call made after the user grants
                    // permission takes the popup path.
                    if (PermissionHelper.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                        showSpeechPopup();
                    } else {
                        PermissionHelper.requestPermissions3(activity, 1, Manifest.permission.RECORD_AUDIO);
                        SpeechRecognizeOperation.this.response.setSuccess(false);
                        SpeechRecognizeOperation.this.response.setCode(100);
                        SpeechRecognizeOperation.this.response.setMessage(AppHelper.getString3(R.string.no_permission));
                        SpeechRecognizeOperation.this.response.finish();
                    }
                } else {
                    // Below API 23 there is no runtime permission, so AudioRecorder's callback
                    // decides between showing the popup and the same code-100 failure.
                    AudioRecorder.checkPermission(new AudioRecorder.RecordCallback() {
                        @Override
                        public void onFinished(boolean success) {
                            if (success) {
                                showSpeechPopup();
                            } else {
                                SpeechRecognizeOperation.this.response.setSuccess(false);
                                SpeechRecognizeOperation.this.response.setCode(100);
                                SpeechRecognizeOperation.this.response.setMessage(AppHelper.getString3(R.string.no_permission));
                                SpeechRecognizeOperation.this.response.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showSpeechPopup() {
        // Nothing is shown when the activity is gone or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (speechPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_speed_assistant, null);
            speechPopup = new AssistantVoicePopup(activity, contentView);
            speechPopup.setCallback(this);
        }

        // The params from the JS request are handed to the popup each time it is shown.
        speechPopup.showRecommendations(params);
    }

    @Override
    public void onResult(String text) {
        // Sends the text together with the current user's id and open eid. appId is filled from
        // the BarStateController title only when that extra is present.
        JSONObject object = new JSONObject();
        try {
            BarStateController controller = getExtra(BarStateController.class);
            object.put("text", text);
            object.put("personId", Me.get().id);
            object.put("eid", Me.get().open_eid);
            if (controller != null) {
                object.put("appId", controller.getTitle());
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and whatever fields were already set are still sent.
            e.printStackTrace();
        }
        response.sendData(object);
    }

    @Override
    public void onCancel() {
        // Cancelling the popup reports an error with an empty message.
        response.sendError("");
    }
}

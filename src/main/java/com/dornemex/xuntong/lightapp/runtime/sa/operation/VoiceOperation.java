/*
 * Runs speech recognition for a JS caller. After a microphone permission check it shows a
 * VoiceLineDialog, which reports back through this class's VoiceRecognizeListener methods.
 * Recognized text is returned under "text", and a recognition failure replies with an error. On
 * Android M and later the runtime RECORD_AUDIO permission is checked; when it is missing it is
 * requested, and the current call fails with code 100. On earlier versions
 * AudioRecorder.checkPermission decides instead. The dialog is kept in a field so the back-key
 * handler can close it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.dornemex.eas.eclite.ui.utils.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.iflytek.VoiceLineDialog;
import com.galvonex.ui.iflytek.VoiceRecognizeListener;

import permission.helper.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceOperation extends BaseJsOperation implements VoiceRecognizeListener {

    // 语音对话框
    private VoiceLineDialog voiceDialog = null;

    public VoiceOperation(Activity activity) {
        super(activity);
    }

    private void showVoiceDialog() {
        voiceDialog = new VoiceLineDialog(activity, R.style.v9DialogStyle);
        voiceDialog.setVoiceListener(VoiceOperation.this);

        voiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back closes the dialog through closeDialog and consumes the key; any other key
                // is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    voiceDialog.closeDialog();
                    return true;
                }
                return false;
            }

        });

        voiceDialog.show();
    }

    @Override
    public void onTextResult(String text) {
        // A JSON error is only logged, so the caller still gets success, with an empty object.
        JSONObject jsonRes = new JSONObject();
        try {
            jsonRes.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.succeed(jsonRes);
    }

    @Override
    public void onVoiceFail() {
        response.sendError("");
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Made async because the answer comes later, from the dialog callbacks or the permission
        // checks.
        response.setAsync(true);

        post(new Runnable() {
            @Override
            public void run() {
                // Runtime permissions start at Android M, so older versions rely on
                // AudioRecorder's check instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    if (PermissionHelper.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                        // 语音识别入口
                        showVoiceDialog();
                    } else {
                        // This call does not wait for the grant: it fails at once with code 100
                        // and the no_permission message.
                        PermissionHelper.requestPermissions(activity, 1, Manifest.permission.RECORD_AUDIO);
                        VoiceOperation.this.response.setSuccess(false);
                        VoiceOperation.this.response.setErrorCode(100);
                        VoiceOperation.this.response.setErrorMessage(ResourceUtils.getString(R.string.no_permission));
                        VoiceOperation.this.response.done();
                    }
                } else {
                    com.galvonex.utils.AudioRecorder.checkPermission(new com.galvonex.utils.AudioRecorder.RecordCallback() {
                        @Override
                        public void onFinished(boolean prepared) {
                            if (prepared) {
                                // 语音识别入口
                                showVoiceDialog();
                            } else {
                                VoiceOperation.this.response.setSuccess(false);
                                VoiceOperation.this.response.setErrorCode(100);
                                VoiceOperation.this.response.setErrorMessage(ResourceUtils.getString(R.string.no_permission));
                                VoiceOperation.this.response.done();
                            }
                        }
                    });

                }
            }
        });

    }

}

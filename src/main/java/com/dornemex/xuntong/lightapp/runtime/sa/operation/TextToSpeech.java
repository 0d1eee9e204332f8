/*
 * Turns text from a JS request into a synthesized audio file and replies with its path, duration,
 * format and size. execute checks the text, copies text, shouldLoading and voiceName into fields
 * and posts the work. The posted code may show a loading dialog, then asks
 * VoiceManager.requestTranslate to synthesize into StoragePaths.msgDir with the chosen voice. The
 * SynthesisCallback sends one reply per outcome: a failure on onError or on a non-zero status, or,
 * 500 ms after a zero status, a success carrying the file details.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.speech.TtsSynthesizer;
import com.galvonex.euterpelib.util.FileUtils2;
import com.melvenix.android.util.LocalFileUtils;

import app.util.StoragePaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TextToSpeech extends BaseJsOperation {

    /**
     * text, shouldLoading and voiceName are overwritten on each execute and read later by the
     * posted Runnable.
     */
    private String text = "";
    private boolean shouldLoading = false;
    private String voiceName = "xiaoyu";

    public TextToSpeech(Activity context) {
        super(context);
    }

    @Override
    public void execute(final JsRequest2 request, JsResponse response) throws Exception {
        // Marked async first, so even the validation failures below reply through send.
        response.setAsync(true);

        JSONObject jsonObject = request.getParams();
        // Missing params and missing or empty text both fail with error code -1 and an empty
        // message.
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setErrorMessage("");
            response.setErrorCode(-1);
            this.response.send();
            return;
        }

        String text_str = jsonObject.optString("text", "");

        if (TextUtils.isEmpty(text_str)) {
            response.setSuccess(false);
            response.setErrorMessage("");
            response.setErrorCode(-1);
            this.response.send();
            return;
        }

        shouldLoading = jsonObject.optBoolean("shouldLoading", false);
        // voiceName falls back to xiaoyu when the key is absent.
        voiceName = jsonObject.optString("voiceName",  "xiaoyu");

        text = text_str;

        post(new Runnable() {
            @Override
            public void run() {
                // The output folder passed to the synthesizer. The reply paths below join it with
                // the returned file name.
                final String dir = StoragePaths.msgDir + File.separator;

                if (shouldLoading) {
                    // Shown only when shouldLoading was requested. Its dismiss listener does
                    // nothing.
                    LoadingDialogManager.getInstance().showLoadingWithDismissListener(activity, "", false, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }

                VoiceManager voiceManager = new VoiceManager(MelvenixApplication.getAppContext());
                voiceManager.requestTranslate(text, dir, voiceName, new TtsSynthesizer.SynthesisCallback() {
                    @Override
                    public boolean onError(int status) {
                        // Dismissal goes through runOnUiThread, while the reply itself is sent
                        // from whatever thread runs the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        });

                        TextToSpeech.this.response.setSuccess(false);
                        TextToSpeech.this.response.setErrorMessage("");
                        TextToSpeech.this.response.setErrorCode(-1);
                        TextToSpeech.this.response.send();

                        return false;
                    }

                    @Override
                    public boolean onSuccess(final String fileName, int status) {
                        // Status 0 counts as success. Any other status is reported as a failure
                        // even though onSuccess was called.
                        if (status == 0) {
                            // The file details are read 500 ms later, and the dialog is dismissed
                            // only after the reply is sent.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject resultJson = new JSONObject();
                                    try {
                                        resultJson.put("localId",dir + File.separator + fileName);
                                        // len is the audio duration from
                                        // FileUtils2.getAudioDuration and size comes from
                                        // LocalFileUtils.getFileSize, both read from the same
                                        // joined path. format is always reported as amr.
                                        resultJson.put("len",FileUtils2.getAudioDuration(dir + File.separator + fileName));//获取文件时长
                                        resultJson.put("format","amr");
                                        resultJson.put("size", LocalFileUtils.getFileSize(dir + File.separator + fileName));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    TextToSpeech.this.response.setSuccess(true);
                                    TextToSpeech.this.response.setErrorMessage("");
                                    TextToSpeech.this.response.setErrorCode(-1);
                                    TextToSpeech.this.response.setData(resultJson);
                                    TextToSpeech.this.response.send();
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            }, 500);

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            });

                            TextToSpeech.this.response.setSuccess(false);
                            TextToSpeech.this.response.setErrorMessage("");
                            TextToSpeech.this.response.setErrorCode(-1);
                            TextToSpeech.this.response.send();
                            return false;
                        }
                        // Both callbacks return false on every path.
                        return false;
                    }
                });
            }
        });
    }
}

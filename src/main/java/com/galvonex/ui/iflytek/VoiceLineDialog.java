/*
 * Dialog that runs live cloud speech dictation as soon as it is created, animating a VoiceLineView
 * with the microphone volume and reporting the final text through a RecognitionCallback.
 * startRecognition configures the recognizer and registers a listener whose onResult accumulates
 * parsed partial results into resultText and, on the last one, reports success or failure and
 * dismisses. The cancelled and dismissRequested flags are shared with the listener: once either is
 * set, results are ignored and errors or end of speech just close the dialog. Volume readings
 * travel from the listener into a field and are applied to the view by a handler.
 */
package com.galvonex.ui.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.dailog.KdBaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceLineDialog extends KdBaseDialog {

    private VoiceLineView voiceLineView = null;
    /**
     * Latest volume from onVolumeChanged; volumeHandler reads it when its message runs, not when
     * the message is sent.
     */
    private int volume = 0;
    private TextView cancelView = null;
    private SpeechRecognizer recognizer = null;
    private RecognitionCallback callback = null;
    /**
     * Concatenation of every parsed partial result since listening began.
     */
    private String resultText = "";
    /**
     * Set by the cancel button; suppresses reporting of any later result.
     */
    private boolean cancelled = false;
    /**
     * Set by requestDismiss; has the same effect on the listener as cancelled.
     */
    private boolean dismissRequested = false;
    private boolean finishRequested;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the dialog; the view gets double the reported volume, e.g. 12 becomes 24.
     */
    private Handler volumeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (voiceLineView != null) {
                voiceLineView.setVolume(volume * 2);
            }
        }
    };

    public VoiceLineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public VoiceLineDialog(Context context) {
        super(context);
    }

    /**
     * Nulling the field makes a second call, e.g. cancel after finish, do nothing.
     */
    private void stopRecognizer() {
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.layout_voice_line_dlg);
        voiceLineView = (VoiceLineView) findViewById(R.id.voiceLine2);

        cancelView = (TextView) findViewById(R.id.voicecancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The flag is set before stopping so any listener callback that arrives afterwards
                // is ignored.
                cancelled = true;
                stopRecognizer();
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView finishView = (TextView) findViewById(R.id.finish);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Finish stops listening without dismissing; the dialog stays open and closing is
                // left to the listener callbacks.
                finishRequested = true;
                stopRecognizer();
                if (TextUtils.isEmpty(resultText)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Recognition begins as soon as the layout is in place, with no separate start step from
        // the caller.
        startRecognition();
    }

    public void requestDismiss() {
        // The flag is set before dismiss so callbacks still arriving from the recognizer skip
        // reporting.
        dismissRequested = true;
        dismiss();
    }

    /**
     * Concatenates the first candidate word of each entry in the result JSON, e.g.
     * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} yields abc. On malformed input the exception
     * is printed and the text gathered before the failure is returned, possibly empty.
     */
    public String parseResult(String result) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public void setCallback(RecognitionCallback callback) {
        this.callback = callback;
    }

    public void startRecognition() {
        // Each call creates a fresh recognizer and replaces the field; the parameters below are
        // applied before startListening.
        recognizer = SpeechRecognizer.createRecognizer(this.context, null);
        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("subject", null);
        recognizer.setParameter("vad_bos", "9000");
        recognizer.setParameter("vad_eos", "1500");
        recognizer.setParameter("text_encoding", "utf-8");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("sample_rate", "16000");
        recognizer.setParameter("asr_audio_path", "iat.pcm");
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("engine_mode", null);

        recognizer.startListening(new RecognizerListener() {

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {
                // Only a cancel, a dismiss request or a missing callback closes the dialog here;
                // otherwise the final onResult reports and closes it.
                if (cancelled || dismissRequested) {
                    dismiss();
                    return;
                }
                // Without a callback nobody consumes the text, so the dialog closes at end of
                // speech.
                if (callback == null) {
                    dismiss();
                    return;
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // The callback hears about every error, including ones after a cancel or dismiss
                // request; only the toast is skipped in that case.
                if (callback != null) {
                    callback.onError();
                }
                int errorCode = speechError.getErrorCode();
                if (cancelled || dismissRequested) {
                    dismiss();
                    return;
                }

                // One specific error code gets its own message string; all others share the
                // generic failure text also used for an empty result.
                if (errorCode == 10118) {
                    Toast.makeText(VoiceLineDialog.this.context, VoiceLineDialog.this.context.getString(R.string.voiceline_txt5), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VoiceLineDialog.this.context, VoiceLineDialog.this.context.getString(R.string.voiceline_txt6), Toast.LENGTH_SHORT).show();
                }

                dismiss();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // After cancel or a dismiss request, results are dropped and the callback is not
                // invoked.
                if (cancelled || dismissRequested) {
                    return;
                }
                String text = parseResult(result.getResultString());
                // Partial results are appended, e.g. ab then c gives abc by the final call.
                resultText += text;
                if (isLast) {
                    // No text in the final result counts as a failure: the user sees a toast and
                    // the callback gets onError.
                    if (TextUtils.isEmpty(resultText)) {
                        Toast.makeText(VoiceLineDialog.this.context, VoiceLineDialog.this.context.getString(R.string.voiceline_txt6), Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onError();
                        }
                    } else if (callback != null) {
                        callback.onRecognized(resultText);
                    }
                    dismiss();
                }
            }

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                // Each reading triggers one update of the view through volumeHandler.
                volumeHandler.sendEmptyMessage(0);
                volume = i;
            }
        });

    }

    /**
     * Hands the recognized text (or the failure) to a voice listener.
     */
    public void setVoiceListener(final VoiceRecognizeListener listener) {
        // Replaces any callback set earlier; each outcome maps one to one onto the listener's
        // methods.
        setCallback(new RecognitionCallback() {
            @Override
            public void onRecognized(String result) {
                listener.onTextResult(result);
            }

            @Override
            public void onError() {
                listener.onVoiceFail();
            }
        });
    }

    /**
     * Same as requestDismiss, exposed under another name.
     */
    public void closeDialog() {
        requestDismiss();
    }
}

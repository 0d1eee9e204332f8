/*
 * Turns iFlytek recognizer events into RecognitionCallback calls, keeping a transcript of every
 * result segment since the last begin of speech. With the filter on, volume reports stay at zero
 * until a loud enough level is first seen. The cancelled flag, set by IflytekRecognizer.stop and
 * cleared at begin of speech, decides whether an error without transcript is reported or only ends
 * the speech.
 */
package com.galvonex.assistant.recognition.iflytek;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.galvonex.assistant.recognition.RecognitionCallback;
import com.galvonex.ui.model.RecognitionResult;

public class IflytekRecognizerListener implements RecognizerListener {
    private static final String TAG = "b";
    private RecognitionCallback callback;
    private StringBuilder transcript;
    private boolean pushToTalk;
    private boolean cancelled;
    private boolean speechStarted = false;
    private boolean volumeFilter = true;

    public IflytekRecognizerListener(RecognitionCallback callback) {
        this.callback = callback;
        transcript = new StringBuilder();
    }

    public void setVolumeFilter(boolean filter) {
        volumeFilter = filter;
    }

    public void setPushToTalk(boolean pushToTalk) {
        this.pushToTalk = pushToTalk;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        Log.d(TAG, "onVolumeChanged: " + i);
        if (volumeFilter) {
            // Example: readings 3 and 7 before any reading of 8 or more are sent as 0; once 8
            // arrives, speechStarted latches until the next begin of speech, and a later 5 passes
            // through unchanged.
            if (!speechStarted && i < 8) {
                i = 0;
            } else {
                speechStarted = true;
            }
        }
        // Scales the raw level by 1/30, so a reading of 15 is sent as 0.5.
        callback.onVolume(i / 30.0f);
    }

    @Override
    public void onBeginOfSpeech() {
        cancelled = false;
        speechStarted = false;
        callback.onBeginOfSpeech();
        transcript.delete(0, transcript.length());
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        Log.d(TAG, "onResult: " + result + ";isLast:" + isLast);
        if (null != result) {
            RecognitionResult recognitionResult = GsonHolder.getSerializeNullsGson()
                    .fromJson(result.getResultString(), RecognitionResult.class);
            // Without push-to-talk a space follows each segment: "hi" then "there" builds "hi
            // there ", sent trimmed as "hi there".
            transcript.append(recognitionResult.getText()).append(pushToTalk ? "" : " ");
            // A blank transcript sends no result, but a last segment still triggers onEndOfSpeech
            // below.
            if (!TextUtils.isEmpty(transcript.toString().trim())) {
                callback.onResult(recognitionResult.getText(), isLast,
                        transcript.toString().trim());
            }
        }
        if (isLast) {
            callback.onEndOfSpeech();
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // Any transcript gathered so far goes out as a final result with empty segment text, so an
        // error after partial recognition yields the text instead of an error.
        if (!TextUtils.isEmpty(transcript.toString().trim())) {
            // 先返回最后的识别结果
            callback.onResult("", true, transcript.toString().trim());
            callback.onEndOfSpeech();
        } else if (null != speechError && speechError.getErrorCode() == 10118) {
            callback.onEndOfSpeech();
        } else if (!cancelled) {
            String errorCode = null != speechError ? String.valueOf(speechError.getErrorCode())
                    : "1";
            String errorDesc = null != speechError ? speechError.getErrorDescription() : "error";
            callback.onError(errorCode, errorDesc);
            callback.onEndOfSpeech();
        } else {
            callback.onEndOfSpeech();
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}

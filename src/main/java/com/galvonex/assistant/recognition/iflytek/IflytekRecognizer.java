/*
 * Adapts the iFlytek SpeechRecognizer to the Recognizer interface, routing every SDK event through
 * one IflytekRecognizerListener that turns it into RecognitionCallback calls. createRecognizer may
 * yield null, so each method checks the field; with no recognizer, start, stop and destroy do
 * nothing and isListening reports false. Stopping marks the listener cancelled before stopping the
 * SDK, so an error that follows with no transcript ends the speech without being reported as an
 * error.
 */
package com.galvonex.assistant.recognition.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechRecognizer;
import com.galvonex.assistant.recognition.RecognitionCallback;
import com.galvonex.assistant.recognition.Recognizer;

public class IflytekRecognizer implements Recognizer {

    private IflytekRecognizerListener listener;
    private SpeechRecognizer recognizer;

    public IflytekRecognizer(Context context, RecognitionCallback callback) {
        listener = new IflytekRecognizerListener(callback);
        recognizer = SpeechRecognizer.createRecognizer(context, null);
        if (null != recognizer) {
            recognizer.setParameter("vad_bos", "6000");
            recognizer.setParameter("vad_eos", "1500");
        }
        // Runs after the listener is created because setPushToTalk also updates it; with
        // push-to-talk off, the listener puts a space after each result segment.
        setPushToTalk(false);
    }

    @Override
    public void setVolumeFilter(boolean filter) {
        listener.setVolumeFilter(filter);
    }

    @Override
    public void stop() {
        if (null != recognizer && recognizer.isListening()) {
            if (null != listener) {
                listener.setCancelled(true);
            }
            recognizer.stopListening();
        }
    }

    public void setPushToTalk(boolean pushToTalk) {
        if (null != recognizer) {
            recognizer.setParameter("asr_ptt", pushToTalk ? "1" : "0");
        }
        listener.setPushToTalk(pushToTalk);
    }

    public void startListeningWithFile(String filePath) {
        if (null == recognizer) {
            return;
        }
        // startListening passes null here, so it always sets the path parameter as well.
        recognizer.setParameter("asr_audio_path", filePath);
        // If a session is already running, only the path parameter changes and no new session
        // starts.
        if (!recognizer.isListening()) {
            recognizer.startListening(listener);
        }
    }

    @Override
    public void destroy() {
        if (null != recognizer) {
            recognizer.destroy();
        }
    }

    @Override
    public boolean isListening() {
        return null != recognizer && recognizer.isListening();
    }

    @Override
    public void startListening() {
        startListeningWithFile(null);
    }
}

/*
 * This singleton wraps one speech Recognizer and fans its events out to registered
 * RecognizeListener clients through ClientDispatcher. Each recognizer callback becomes a
 * notifyClients call with an UpdateType and an optional payload object. dispatch then unpacks that
 * payload for each listener and calls the matching listener method. When speech ends, the
 * recognizer is destroyed and the field is cleared. getRecognizer builds a new recognizer on the
 * next isListening or startListening call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.os.Message;

import com.melvenix.android.bizservice.ClientDispatcher;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.galvonex.assistant.recognition.RecognitionCallback;
import com.galvonex.assistant.recognition.Recognizer;
import com.galvonex.assistant.recognition.RecognizerFactory;

public class SpeechRecognizeService extends ClientDispatcher<RecognizeListener, SpeechRecognizeService.UpdateType> {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile SpeechRecognizeService sInstance;

    public enum UpdateType {
        START,
        VOLUME,
        RESULT,
        ERROR,
        END
    }

    /**
     * Cleared after end of speech; read through getRecognizer wherever a recognizer must exist, so
     * a new one is created on demand.
     */
    private Recognizer recognizer;

    public static SpeechRecognizeService getInstance() {
        if (null == sInstance) {
            synchronized (SpeechRecognizeService.class) {
                if (null == sInstance) {
                    sInstance = new SpeechRecognizeService();
                }
            }
        }
        return sInstance;
    }


    private SpeechRecognizeService() {
        super();
        // Created eagerly so the first isListening check already has a recognizer to ask.
        initRecognizer();
    }

    private Recognizer getRecognizer() {
        if (recognizer == null) {
            initRecognizer();
        }
        return recognizer;
    }

    private void initRecognizer() {
        (recognizer = RecognizerFactory
                .create(AppHelper.getContext(), new RecognitionCallback() {
                    @Override
                    public void onVolume(float avg) {
                        // The float is boxed to Float here, and dispatch casts it back in the
                        // VOLUME case.
                        notifyClients(UpdateType.VOLUME, avg);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Both strings are wrapped in one object because dispatch reads only
                        // params[0].
                        notifyClients(UpdateType.ERROR, new RecognizeError(errorCode, errorMessage));
                    }

                    @Override
                    public void onResult(String result, boolean isFinal, String allResult) {
                        notifyClients(UpdateType.RESULT, new RecognizeResult(result, isFinal, allResult));
                    }

                    @Override
                    public void onBeginOfSpeech() {
                        notifyClients(UpdateType.START);
                    }

                    @Override
                    public void onEndOfSpeech() {
                        // Clients are told first, while the old recognizer still exists, and only
                        // then is it destroyed; the next use through getRecognizer creates a fresh
                        // one.
                        notifyClients(UpdateType.END);
                        if (recognizer != null) {
                            recognizer.destroy();
                            recognizer = null;
                        }
                    }
                })).setVolumeFilter(false);
    }

    public boolean isListening() {
        // If speech has already ended, this call also creates a new recognizer as a side effect.
        return getRecognizer().isListening();
    }

    @Override
    protected void onClientMessage(Message msg) {

    }

    @Override
    protected void dispatch(RecognizeListener listener, UpdateType type, Object... params) {
        // Each case casts params to the type that the matching callback in initRecognizer passed,
        // so the two places must change together or a ClassCastException follows.
        switch (type) {
            case START:
                listener.onBeginOfSpeech();
                break;
            case VOLUME:
                listener.onVolumeChanged((Float) params[0]);
                break;
            case RESULT:
                RecognizeResult recognizeResult = (RecognizeResult) params[0];
                listener.onResult(recognizeResult.result, recognizeResult.isLast, recognizeResult.allResult);
                break;
            case END:
                listener.onEndOfSpeech();
                break;
            case ERROR:
                RecognizeError error = (RecognizeError) params[0];
                listener.onError(error.errorCode, error.errorMessage);
                break;
            default:
                break;
        }
    }

    public void startListening() {
        getRecognizer().startListening();
    }

    public void stopListening() {
        // Checks the field directly, so stopping when no recognizer exists does nothing instead of
        // building one just to stop it.
        if (recognizer != null) {
            getRecognizer().stop();
        }
    }

    /** One recognition result handed from the recognizer thread to the listeners. */
    static class RecognizeResult {
        final String result;
        final boolean isLast;
        final String allResult;

        RecognizeResult(String result, boolean isLast, String allResult) {
            this.result = result;
            this.isLast = isLast;
            this.allResult = allResult;
        }
    }

    /** One recognition error handed from the recognizer thread to the listeners. */
    static class RecognizeError {
        final String errorCode;
        final String errorMessage;

        RecognizeError(String errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}

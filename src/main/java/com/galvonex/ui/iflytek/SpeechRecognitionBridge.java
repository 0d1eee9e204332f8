package com.galvonex.ui.iflytek;

/**
 * Facilitates the recognition of audio messages into text.
 */
public class SpeechRecognitionBridge implements SpeechResultCallback {

    private SpeechUiCallback callback = null;
    private SpeechFileRecognizer helper = null;

    /**
     * Create a new instance with speech callback provided.
     *
     * @param callback  the speech recognition callback.
     */
    public SpeechRecognitionBridge(SpeechUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String recognized) {
        this.callback.onResult(recognized);
    }

    @Override
    public void onFinish() {
        this.callback.onFinish();
    }

    /**
     * initHelper must be called first; before that helper is null.
     */
    public void release() {
        helper.release();
    }

    /**
     * Recognize an audio file to text, given it's file ID. If the audio file
     * is not present, download it.
     *
     * @param fileId  the file ID that represents an audio file.
     */
    public void recognizeFile(String fileId) {
        // Requires initHelper to have been called.
        helper.recognizeFile(fileId);
    }

    /**
     * Calling again replaces the helper without releasing the previous one.
     */
    public void initHelper() {
        this.helper = new SpeechFileRecognizer(this);
    }
}

/*
 * Owns a RecognizerController and relays its text results and finish flag to the caller's
 * listener. initialize must succeed before transcribe does anything.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;

public class FileTranscriber implements ResultListener {

    private RecognizerController transcriber = null;
    private ResultListener      listener = null;
    private Context context = null;


    public FileTranscriber() {
    }

    public void release() {
        if(transcriber != null) {
            transcriber.release();
            transcriber = null;
        }
    }

    /**
     * Returns true whenever both arguments are non-null. A second call replaces the listener and
     * context but keeps the existing controller until release.
     */
    public boolean initialize(Context context, ResultListener listener) {
        if(context==null || listener == null) {
            return false;
        }
        this.listener = listener;
        this.context = context;
        if(transcriber == null) {
            transcriber = new RecognizerController(this);
            transcriber.initRecognizer(this.context);
        }
        return true;
    }
    /**
     * 音频文件转文字
     * @param fileFolder  文件所在文件夹路径
     * @param fileName  音频文件名称
     */
    public void transcribe(String fileFolder, String fileName) {
        // Without a controller the call is ignored and the listener hears nothing.
        if(transcriber != null) {
            transcriber.startRecognize(fileFolder, fileName);
        }
    }

    @Override
    public void onResult(String result) {
        if(listener!=null){
            listener.onResult(result);
        }
    }

    @Override
    public void onFinished(boolean success) {
        if(listener!=null){
            listener.onFinished(success);
        }
    }
}

/*
 * Bridges IatRecognizer to a ResultListener, forwarding each result and finish flag unchanged.
 * initRecognizer must run before startRecognize or release, because it creates the IatRecognizer
 * they call.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;

public class RecognizerController implements RecognizeListener {

    private IatRecognizer recognizer = null;
    private ResultListener listener = null;

    public RecognizerController(ResultListener listener ) {
        this.listener = listener;
    }

    public void release(){
        recognizer.release();
    }

    public void startRecognize(final String fileFolder, final String pageNo){
        recognizer.startRecognize(fileFolder,pageNo);
    }


    public boolean initRecognizer(Context context){
        recognizer = new IatRecognizer(context,this);
        // Returns whether the SDK recognizer was created.
        return recognizer.initRecognizer();
    }

    @Override
    public void onResult(String result) {
        listener.onResult(result);
    }

    @Override
    public void onFinished(boolean success) {
        listener.onFinished(success);
    }
}

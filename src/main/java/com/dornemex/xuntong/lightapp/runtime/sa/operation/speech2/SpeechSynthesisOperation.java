package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech2;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.TextToSpeech;

/**
 * voidceChanger: turns the page's text into a voice file, the same job as voiceSynthesize.
 */
public class SpeechSynthesisOperation extends TextToSpeech {

    public SpeechSynthesisOperation(Activity activity) {
        super(activity);
    }
}

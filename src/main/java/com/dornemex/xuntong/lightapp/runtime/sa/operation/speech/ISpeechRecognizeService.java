/*
 * Defines the callback contract for a speech recognizer. Listeners hear when speech begins, when
 * the volume changes, when speech ends, each result with a flag for the last one, and any error.
 * ErrorTyoe sorts failures into four kinds.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

public interface ISpeechRecognizeService {
    interface SpeechRecognizeCallback extends com.melvenix.android.bizservice.BizService.Callback {
        void onBeginOfSpeech();

        void onVolumeChanged(float volume);

        void onEndOfSpeech();

        void onResult(String resultsRecognition,boolean isLast,String error);

        void onRecognizeError(String errorCode,String descr);
    }

    enum ErrorTyoe{
        PERMISSION,//缺少权限
        NETWORK,//网络问题
        CAN_NOT_RECOGNIZE,//无法识别
        OTHER//其它异常
    }
}

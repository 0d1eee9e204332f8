/*
 * Synthesizes text to an audio file with the speech SDK's cloud engine in one asynchronous pass.
 * startSynthesis releases any earlier synthesizer, stores the text, output folder, voice and
 * callback, then creates a synthesizer. Its init listener applies the voice parameters and starts
 * writing to a timestamp-named file, and the synthesis listener reports the result and releases
 * the synthesizer. The stored fields are shared between these steps, so an instance runs one
 * synthesis at a time.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import com.galvonex.euterpelib.util.PerfLogger;

/**
 * Tts
 * MSC.jar
 */
public class TtsSynthesizer {


    /**
     * Both return values are ignored by this class. onSuccess receives only the file name and a
     * fixed size of 1.
     */
    public interface SynthesisCallback {
        boolean onSuccess(String fileName, int dataSize);
        boolean onError(int errorCode);
    }


    // 发音人
    private String              voiceName = "vixq";

    // 语速
    private String              speed = "50";
    // 音调
    private String              pitch = "50";
    // 音量
    private String              volume = "50";


    private String              text = "";
    private String              outputDir = "";
    private String              fileName = "";

    private SynthesisCallback   callback = null;

    // 云端合成对象
    private SpeechSynthesizer   synthesizer;

    /**
     * Runs only after initialization succeeds, and does nothing if the synthesizer has already
     * been released.
     */
    private void applyParams() {
        if(synthesizer == null){
            return;
        }

        // 清空参数
        synthesizer.setParameter("params", null);

        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", voiceName);
        //设置合成语速
        synthesizer.setParameter("speed", speed);
        //设置合成音调
        synthesizer.setParameter("pitch", pitch);
        //设置合成音量
        synthesizer.setParameter("volume", volume);

    }

    public void release() {
        if(synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        synthesizer = null;
    }

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {

            // A non-zero init code, a synthesizer released in the meantime, or a failed
            // synthesizeToUri each report error code 2 and then release.
            if (code != 0) {
                if(callback != null){
                    callback.onError(2);
                }
                release();
            } else {
                 applyParams();
                 // The file name is the nanoTime value plus ".xtp". outputDir is joined without a
                 // separator, so it must end with one. fileName is kept for onCompleted.
                 String name = "" + System.nanoTime();
                 fileName = name + ".xtp";
                 String path = outputDir + fileName;
                if (synthesizer == null) {
                    if(callback != null){
                        callback.onError(2);
                    }
                    release();
                    return;
                }

                int ret = synthesizer.synthesizeToUri(text, path, synthesizerListener);
                if (ret != 0) {
                    if(callback != null){
                        callback.onError(2);
                    }
                    release();
                }
            }
        }
    };

    //合成监听器
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String describe) {
            PerfLogger.log("synthesizeraudio log: progress: " + percent);

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            // Success reports only the bare file name, so the caller has to join it with
            // outputDir. In either case the synthesizer is released afterwards.
            if (error == null) {
                PerfLogger.log("synthesizeraudio log: onCompleted");
                if(callback != null){
                    callback.onSuccess(fileName,1);
                }
            } else if (error != null) {
                PerfLogger.log("synthesizeraudio log: onCompleted error:" + error.getErrorCode());
                if(callback != null){
                    callback.onError(error.getErrorCode());
                }
            }

            release();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    /**
     * 初始化合成器
     */
    public void initSynthesizer(Context context) {
         synthesizer =  SpeechSynthesizer.createSynthesizer(context, initListener);
    }

    /**
     * A new synthesizer is created on each call after releasing any earlier one still in progress.
     */
    public void startSynthesis(Context context,String text, String outputDir, String voice,SynthesisCallback callback) {

       release();
       this.text = text;
       this.outputDir = outputDir;
       // A null or empty voice falls back to the default voice name.
       this.voiceName = TextUtils.isEmpty(voice)? "vixq":voice;
       this.callback = callback;
       initSynthesizer(context);
    }
}

/*
 * Wraps one MediaRecorder that records microphone audio as AMR-WB into a file. The instance is
 * kept between calls until a failure or stopRecording releases it.
 */
package com.galvonex.euterpelib.recorder;

import android.media.MediaRecorder;

import com.galvonex.euterpelib.util.FileUtils2;
import com.galvonex.euterpelib.util.PerfLogger;

import java.io.File;

public class MediaRecorderHelper {

    /**
     * Null when idle. It is set on start and cleared on failure or stopRecording, so the next
     * start builds a fresh recorder.
     */
    private MediaRecorder recorder = null;

    /**
     * 获取录音音量指标
     */
    public int getMaxAmplitude() {
        // Returns 0 while no recorder exists.
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public boolean startRecordingToFile(File file) {
        PerfLogger.log("开始录音 16K 语音");
        if(recorder == null){
            try {
                recorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // The setters run in the order MediaRecorder requires: source, output format, file and
        // encoder, then prepare and start. On any failure the recorder is released and nulled so
        // it is not reused.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            PerfLogger.log("录音失败 16bit error: e:" + e.toString());
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public boolean startRecordingAt(String fileFolder, String audioName) {
        File file = FileUtils2.createFile(fileFolder, audioName);
        if(file == null){
            return false;
        }
        return startRecordingToFile(file);
    }

    public void stopRecording(){
        PerfLogger.log("停止录音 MediaRecoder");
        if(recorder != null){
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
}

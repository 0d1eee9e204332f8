/*
 * Records microphone audio in one of two ways: through MediaRecorderHelper into a compressed file
 * (mode 3), or as raw PCM written by a blocking AudioRecord read loop (mode 4). It also reports a
 * 1–6 loudness level for whichever mode is active. recordMode is set by startRecording and
 * recordToFile, and it then picks both the amplitude source and the level table in getVolumeLevel.
 * In PCM mode, recordToFile runs on the caller's thread until another thread calls stopRecording,
 * which clears the shared recording flag. Two static helpers convert between AMR and PCM files in
 * one folder and report the outcome through a CompletionCallback.
 */
package com.galvonex.euterpelib.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galvonex.euterpelib.amr.AmrDecodeTask;
import com.galvonex.euterpelib.amr.AmrDecoder;
import com.galvonex.euterpelib.amr.AmrEncoder;
import com.galvonex.euterpelib.amr.AmrFileEncoder;
import com.galvonex.euterpelib.amr.CompletionCallback;
import com.galvonex.euterpelib.amr.ResultCallback;
import com.galvonex.euterpelib.util.FileUtils2;
import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.PerfLogger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供给外部的录音类
 */

public class AudioRecorder {

    /**
     * Holds the latest value from updateVolume, clamped to 0..100. It is static, so every
     * AudioRecorder instance reads and writes the same value.
     */
    private static int volume = 0;
    /**
     * Written by stopRecording and read by the recordToFile loop, which runs on another thread, so
     * it is atomic.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);
    private MediaRecorderHelper mediaHelper = new MediaRecorderHelper();
    // 3: MediaRecorder 录音；4: AudioRecord 录制 PCM
    private int recordMode = 3;

    public AudioRecorder() {

    }

    /**
     * Sums the squares of sample values built from byte pairs (data[i+1] * 128 + data[i]) over the
     * whole array, then takes 10·log10(sum / dBValue · 2) and clamps it to 0..100. Example: a sum
     * of 1,000,000 with dBValue 2000 gives log10(1000) = 3, so volume becomes 30. A zero sum gives
     * negative infinity, which the cast and the clamp turn into 0.
     */
    private void updateVolume(byte[] data, double dBValue) {
        long v = 0;
        for (int i = 0; i < data.length; i += 2) {
            long sample = data[i + 1] * 128 + data[i];
            v += sample * sample;
        }
        int db = (int) (10 * Math.log10(v / dBValue * 2.0));

        volume = db;
        if (volume <= 0) {
            volume = 0;
        }
        if (volume >= 100) {
            volume = 100;
        }
    }

    private int getVolume() {
        return volume;
    }

    /**
     * Only mode 3 has a MediaRecorder to sample; in every other mode the amplitude is 0.
     */
    private int getRecorderAmplitude() {
        if (recordMode == 3) {
            return mediaHelper.getMaxAmplitude();
        }
        return 0;
    }


    /**
     * 将amr格式语音文件，转换为pcm语音文件,转换结果可在callback中获取。AmrFileName文件和pcmFileName文件必须在同一目录filePath下
     * 识别后的文件可随口调用 FileUtils2.deleteFile(filePath, pageNo +"");删除，格式转换后的语音转成文本后就可以删除了
     *
     * @param filePath     文件路径
     * @param amrFileName  amr语音文件名
     * @param pcmFileName  pcm语音文件名
     * @param callback     转换结果回调
     */
    public static void convertAmrToPcm(final String filePath,String amrFileName, String pcmFileName,
                                          final CompletionCallback callback) {
        // The PCM target is created first. If creation fails, the decoder never runs and the
        // callback gets false with empty strings.
        File pcmFile = FileUtils2.createFile(filePath, pcmFileName);
        if (pcmFile != null && pcmFile.exists()){
            PerfLogger.log("开始转换Amr文件到Pcm文件 info: filePath:" + filePath +" amrFileName:" + amrFileName + " pcmFileName:" + pcmFileName);
            AmrDecodeTask decoder = new AmrDecodeTask(filePath + File.separator + amrFileName,
                    filePath + File.separator + pcmFileName, new AmrDecoder.DecodeListener() {
                // Status 0 reports success with the folder and the PCM name. Any other status
                // reports failure, and -1 also deletes the partial PCM file.
                @Override
                public void onStatus(int status) {
                    if (status != 0){
                        PerfLogger.log("转换Amr文件到Pcm文件失败");
                        if(callback != null){
                            callback.onResult(false,"","");
                        }
                        if (status == -1) {
                            FileUtils2.deleteFile(filePath, pcmFileName);
                        }
                    }else{
                        PerfLogger.log("转换Amr文件到Pcm文件成功");
                        if(callback != null){
                            callback.onResult(true,filePath,pcmFileName);
                        }
                    }
                }
            });

            // If prepare fails, nothing is started; prepare has already reported the failure, and
            // the empty PCM file is removed.
            if (decoder.prepare()) {
                decoder.start();
            } else {
                FileUtils2.deleteFile(filePath, pcmFileName);
            }
        }else{
            if(callback != null){
                callback.onResult(false,"","");
            }
            PerfLogger.log("转换Amr文件到Pcm文件失败 Pcm文件创建失败。");
        }
    }

    /**
     * 将pcm语音文件转换成amr格式语音文件,转换结果可在callback中获取。amrFileName文件和pcmFileName文件必须在同一目录filePath
     *
     * @param filePath        文件路径
     * @param pcmFileName     录音文件名
     * @param amrFileName     转码后的目标文件
     * @param callback        转码结果回调
     */
    public static void convertAudioFile(final String filePath, String pcmFileName, String amrFileName,
                                        final CompletionCallback callback) {
        // Unlike convertAmrToPcm, this requires the source PCM file to exist already, and the AMR
        // target path is joined with a literal slash.
        File file = FileUtils2.findFile(filePath, pcmFileName);
        if(file != null && file.exists()) {
            PerfLogger.log("开始转换文件");
            AmrFileEncoder encoder = new AmrFileEncoder(file, filePath + "/" + amrFileName, new AmrEncoder.EncodeListener() {

                // On success the callback receives the folder and the source PCM name, not the AMR
                // name.
                @Override
                public void onStatus(int status) {
                    if (status != 0) {
                        PerfLogger.log("转换文件失败");
                        if (callback != null) {
                            callback.onResult(false, "", "");
                        }
                    } else {
                        PerfLogger.log("转换文件成功");
                        if(callback != null){
                            callback.onResult(true,filePath,pcmFileName);
                        }
                    }
                }
            });
            encoder.prepare();
            encoder.convert(640);
        }else{
            if(callback != null){
                callback.onResult(false,"","");
            }
            PerfLogger.log("语音转换 失败 文件不存在。");
        }
    }

    /***
     * 获取音量等级，共6个等级
     */
    public int getVolumeLevel() {
        // Mode 3 reads the MediaRecorder amplitude and mode 4 reads the dB value from
        // updateVolume. Any other mode leaves value at 0 and the method returns 0.
        int value = 0;
        if (recordMode == 3) {
            value = getRecorderAmplitude();
        } else if (recordMode == 4) {
            value = getVolume();
        }

        // 振幅 0-8192 对应的等级
        int[] level5 = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4,
                4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6};
        // 分贝值对应的等级
        int[] level6 = {1, 2, 3, 4, 5, 6};
        int volumeLevel = 0;
        // The dB thresholds map to indexes 0..5 of level6, so the result is 1..6. For example, 60
        // falls in the 59 < v <= 65 band, which is index 3 and level 4.
        if (recordMode == 4) {
            if (value <= 48) {
                volumeLevel = 0;
            } else if (value > 48 && value <= 55) {
                volumeLevel = 1;
            } else if (value > 55 && value <= 59) {
                volumeLevel = 2;
            } else if (value > 59 && value <= 65) {
                volumeLevel = 3;
            } else if (value > 65 && value <= 70) {
                volumeLevel = 4;
            } else if (value > 70) {
                volumeLevel = 5;
            }
        } else if (recordMode == 3) {
            // value 0-8192 ,将范围转换到[0, 31]
            volumeLevel = 31 * (value > 8192 ? 8192 : value) / 8192;
            if (volumeLevel == 31) {
                volumeLevel = 30;
            }
        }
        int level = 0;
        if (recordMode == 4) {
            level = level6[volumeLevel];
        } else if (recordMode == 3) {
            level = level5[volumeLevel];
        }
        return level;
    }

    /**
     * 开始录音，录制PCM数据到文件
     */
    public void recordToFile(String fileFolder, String pageNo, final ResultCallback callback) {
        // Set before any check, so getVolumeLevel switches to the dB path even if recording then
        // fails.
        recordMode = 4;
        PerfLogger.log("startAudioRecoder");

        // pageNo is used as the file name, and the success callback later returns the same folder
        // and name.
        File file = FileUtils2.createFile(fileFolder,pageNo);
        if (file == null) {
            if(callback != null){
                callback.onResult(false,"","");
            }
            return;
        }

        PerfLogger.markRecordStart();

        DataOutputStream dos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        AudioRecord audioRecord = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            dos = new DataOutputStream(bos);
            // Clearing this flag through stopRecording ends the read loop; until then this method
            // blocks the calling thread.
            recording.set(true);

            final int sampleRateInHz = 16000;
            final int channelConfig = 16;
            final int audioFormat = 2;

            int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // A non-positive size is an error code from getMinBufferSize. The finally block still
            // closes the streams.
            if(bufferSize <= 0){
                PerfLogger.log("录音失败：errorCode: " + bufferSize);
                if(callback != null){
                    callback.onResult(false,"","");
                }
                return;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRateInHz, channelConfig,
                    audioFormat,
                    bufferSize);

            byte[] buffer = new byte[bufferSize];

            audioRecord.startRecording();
            int p = 0;
            PerfLogger.log("正在录音");
            // Negative read results are skipped without writing. Volume is recomputed on every
            // fourth successful read (p = 0, 4, 8, …), with the byte count passed as dBValue.
            while (recording.get()) {
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                if (bufferReadResult >= 0) {
                    if (p % 4 == 0) {
                        updateVolume(buffer, bufferReadResult);
                    }
                    dos.write(buffer);
                    p++;
                }
            }
            PerfLogger.log("录音完成");
            audioRecord.stop();
            audioRecord.release();
            dos.flush();
            bos.flush();
            fos.flush();
        } catch (Throwable t) {
            if(callback != null){
                callback.onResult(false,"","");
            }
            return;
        } finally {
            // Runs on every exit path, including the early bufferSize return, so the recorder and
            // all three streams are released.
            if (audioRecord != null) {
                audioRecord.release();
            }
            IoUtils.closeQuietly(dos);
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(fos);
        }
        PerfLogger.markRecordEnd();
        // Checked after the finally block has closed the streams, so buffered bytes are on disk.
        // An empty file counts as failure.
        long fileSize = 0;
        if (file != null) {
            fileSize = file.length();
        }
        if (fileSize <= 0) {
            if(callback != null){
                callback.onResult(false,"","");
            }
            return;
        }
        if(callback != null){
            callback.onResult(true,fileFolder,pageNo);
        }
    }


    /**
     * 开始录音，直接录制16k音频文件
     */
    public boolean startRecording(int mode, String path, String fileName) {
        // recordMode changes even when mode 4 then returns false, and getVolumeLevel and
        // stopMediaRecording both depend on it.
        recordMode = mode;
        if (mode == 3) {
            return mediaHelper.startRecordingAt(path, fileName);
        } else if (mode == 4) {
            // 不用汉典录音
            return false;
        }
        // Modes other than 3 and 4 also record through MediaRecorder, but getVolumeLevel returns 0
        // for them.
        return mediaHelper.startRecordingAt(path, fileName);
    }


    /**
     * 停止 AudioRecord 录音
     */
    public void stopRecording() {
        PerfLogger.log("stopAudioRecoder");
        // Only ends the recordToFile loop. MediaRecorder sessions are stopped by
        // stopMediaRecording, which acts only while recordMode is 3.
        recording.set(false);
    }


    /**
     * 停止媒体录音器
     */
    public void stopMediaRecording() {
        if (recordMode == 3) {
            mediaHelper.stopRecording();
        }
    }
}

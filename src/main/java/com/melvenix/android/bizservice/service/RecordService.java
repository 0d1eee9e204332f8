/*
 * Records microphone audio to an AMR-WB file and reports the outcome to registered record
 * listeners. Call createOutputFile before startRecording, which writes to that file;
 * startRecording builds a MediaRecorder and a daemon timer whose task posts pollAmplitude to the
 * main thread every 100 ms. stopRecording, called by the user or by pollAmplitude when the maximum
 * duration is reached, releases the recorder and timer and notifies ON_RECORD_STOP with the file
 * details, or ON_ERROR if no recorder exists. The recorder, timer, output file and tick counter
 * are shared state, guarded by the instance lock in start and stop.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ClientDispatcher;
import com.melvenix.android.bizservice.IRecordService;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import app.util.StoragePaths;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音Service
 *
 */
public class RecordService extends ClientDispatcher<IRecordService.RecordListener, RecordService.UpdateType>
        implements IRecordService {


    private static volatile RecordService instance;
    private File outputFile;            //录制在本地的文件对象
    private MediaRecorder recorder;     //java API 录音机
    private int maxDuration = 60;       //最长录音时长
    private TimerTask pollTask = null;
    private Timer pollTimer = null;
    /**
     * Counts 100 ms polls since the last start; tickCount / 10 gives elapsed whole seconds.
     */
    private long tickCount = 0;
    public boolean recording = false;

    private long startTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static RecordService getInstance() {
        if (instance == null) {
            synchronized (RecordService.class) {
                if (instance == null) {
                    instance = new RecordService();
                }
            }
        }
        return instance;
    }

    // 每100ms调用一次，录满最长时长后自动停止录音
    private void pollAmplitude() {
        final int ticks = 10;
        tickCount += 1;
        // delta is elapsed seconds: after 600 ticks (60 s) delta is 60, which with the default
        // maxDuration of 60 ends recording with shouldComplete true.
        int delta = (int) (tickCount / ticks);
        try {
            if (recorder == null)
                return;

            int ratio = 0;
            int amplitude = recorder.getMaxAmplitude();
            int maxAmplitude = amplitude > 8192 ? 8192 : amplitude;


            ratio = 31 * maxAmplitude / 8192;


            if (delta < maxDuration) {

            } else {
                stopRecording(true, System.currentTimeMillis());
            }
        } catch (Exception e) {
            stopRecording(false, System.currentTimeMillis());
            e.printStackTrace();
        }
    }

    /**
     * 生成录音输出文件
     *
     * @param content 文件名，为空时使用时间戳
     * @return 输出文件
     */
    public File createOutputFile(String content) {
        if (TextUtils.isEmpty(content)) {
            outputFile = new File(StoragePaths.msgDir, System.nanoTime() + ".amr");
        } else {
            outputFile = new File(StoragePaths.msgDir, content + ".amr");
        }
        return outputFile;
    }

    /**
     * Argument positions must match those passed to notifyClients in startRecording and
     * stopRecording; a mismatch throws ClassCastException or ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void dispatch(RecordListener listener, UpdateType type, Object... args) {
        switch (type) {
            case ON_ERROR:
                listener.onError((ErrorType) args[0], (String) args[1], ((Boolean) args[2]).booleanValue());
                break;
            case ON_RECORD_STOP:
                listener.onRecordStop(((String) args[0]), ((Long) args[1]).longValue(), ((String) args[2]), ((Long) args[3]).longValue(), ((Boolean) args[4]).booleanValue(), ((Integer) args[5]).intValue());
                break;
        }
    }

    @Override
    protected void onClientMessage(Message msg) {

    }

    /**
     * Accepts 1 to 3600 seconds; other values are ignored and the previous limit stays.
     */
    public void setMaxDuration(int maxDuration) {
        if (maxDuration > 0 && maxDuration <= 60 * 60) {
            this.maxDuration = maxDuration;
        }
    }

    /**
     * 开始录音
     */
    public synchronized void startRecording(long startTime) {
        this.startTime = startTime;

        tickCount = 0;
        recording = true;
        // A recorder and poll timer left over from an earlier session are released and dropped
        // before new ones are made.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        try {
            // If the recorder cannot be created, listeners get RECORD_ERROR and no timer is
            // scheduled.
            recorder = new MediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            notifyClients(UpdateType.ON_ERROR, ErrorType.RECORD_ERROR, AppHelper.getString3(R.string.cannot_start_media_dev_im), Boolean.TRUE);
            return;
        }
        pollTask = new TimerTask() {
            public void run() {
                // Timer ticks arrive on the timer thread; posting to the main-looper handler runs
                // pollAmplitude on the main thread.
                if (recorder == null)
                    return;
                handler.post(new Runnable() {
                    public void run() {

                        pollAmplitude();
                    }
                });
            }
        };
        pollTimer = new Timer(true);
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            // outputFile must have been set by createOutputFile; if it is null the exception is
            // caught below and reported like any setup failure.
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

            recorder.prepare();
            recorder.start();
            // Polling starts only once the recorder has started, first after 100 ms.
            pollTimer.schedule(pollTask, 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
            recorder.release();
            recorder = null;
            notifyClients(UpdateType.ON_ERROR, ErrorType.PERMISSION_ERROR, AppHelper.getString3(R.string.record_setting_failed_im), Boolean.TRUE);
        }
    }

    /**
     * 停止录音
     *
     * @param shouldComplete       是否是录满停止的
     * @param currentTimeMillisish 本次录音停止时间
     */
    public synchronized void stopRecording(boolean shouldComplete, long currentTimeMillisish) {
        recording = false;
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer.purge();
            this.pollTimer = null;
        }
        if (recorder == null) {
            notifyClients(UpdateType.ON_ERROR, ErrorType.OTHER_ERROR, AppHelper.getString3(R.string.not_init_frist_use_record), shouldComplete);
            return;
        }
        recorder.reset();
        recorder.release();
        recorder = null;
        // recordTime is whole seconds by integer division: a stop 2500 ms after startTime reports
        // 2.
        notifyClients(UpdateType.ON_RECORD_STOP, outputFile.getPath(), (currentTimeMillisish - this.startTime) / 1000, "amr", outputFile.length(), shouldComplete, maxDuration);
    }


    public enum UpdateType {
        ON_ERROR, ON_RECORD_STOP, ON_SUCCESS;
    }
}

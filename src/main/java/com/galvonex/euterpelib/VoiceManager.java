/*
 * Coordinates voice recording, transcription, synthesis and playback. In mode 3 a recorder writes
 * an .amr file directly. In mode 4 a background thread records a .xtp file. Once stopped,
 * recordCallback both converts that file to the .amr name and starts transcription, and whichever
 * of the two finishes second posts the finish message. A 15-second countdown reports a timeout if
 * they have not both finished. Dialog, countdown and finish handling all go through a main-looper
 * Handler. The static methods play files through the shared AudioPlayer and switch from
 * MediaPlayer to AudioTrack after certain errors.
 */
package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.euterpelib.amr.CompletionCallback;
import com.galvonex.euterpelib.amr.ResultCallback;
import com.galvonex.euterpelib.loadingdlg.TranslateLoadingDlg;
import com.galvonex.euterpelib.player.AudioPlayer;
import com.galvonex.euterpelib.recorder.AudioRecorder;
import com.galvonex.euterpelib.speech.FileTranscriber;
import com.galvonex.euterpelib.speech.ResultListener;
import com.galvonex.euterpelib.speech.TtsSynthesizer;
import com.galvonex.euterpelib.util.EuterpePrefs;
import com.galvonex.euterpelib.util.FileUtils2;
import com.galvonex.euterpelib.util.PerfLogger;

import java.io.File;

/**
 * 语音录制、播放与翻译管理类
 */

public class VoiceManager implements ResultListener {
    /**
     * These are the message codes handled by uiHandler. Each send* method posts exactly one of
     * them.
     */
    private static int MSG_STOP_COUNTDOWN = 5;
    /**
     * This is shared by all instances. When it is null, recorded files are always deleted and
     * initRecorder skips EuterpePrefs.init.
     */
    public static VoiceConfig callbackConfig;
    private static int MSG_SHOW_DIALOG = 1;
    private static int MSG_DISMISS_DIALOG = 2;
    private static int MSG_FINISH_TRANSLATE = 3;
    private static int MSG_START_COUNTDOWN = 4;
    private AudioRecorder recorder = null;
    private String translatedFileName = "";  //待翻译的 pcm 录音文件
    private String folderPath = "";  //文件保存的路径
    private String recordFileName = ""; // 音频录制后的保存文件
    private boolean keepAudioFile = false; //是否保留声音文件
    private TranslateResultCallback resultCallback = null;
    /**
     * Mode 3 is record only and mode 4 is record plus transcription. stopRecord also accepts mode
     * 2, but startRecordWithOptions starts nothing for it.
     */
    private int recordMode = 0;
    /**
     * Partial transcription results are appended here by onResult. It is cleared on each new
     * recording.
     */
    private String translatedText = "";
    /**
     * This is non-null while a transcription runs, and onFinished releases it. startTranslate and
     * stopMediaRecordAndTranslate do not start a second one while it is set.
     */
    private FileTranscriber translator = null;
    private Context context = null;
    private TranslateLoadingDlg loadingDialog = null;
    /**
     * True means the caller asked to keep and process the recording, and false
     * means discard it. This follows stopRecord's argument.
     */
    private boolean processRecording = false;// 标记在录音停止后是否需要继续翻译
    /**
     * Only one timer is tracked. cancelCountDown stops it and clears the field.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set when transcodeCallback fires. It tells onFinished whether the conversion is still
     * pending.
     */
    private boolean transcodeDone = false;
    /**
     * Set when transcription has finished, was already running, or failed to start. It tells
     * transcodeCallback whether to wait.
     */
    private boolean translateRequested = false;
    /**
     * Set by the countdown's onFinish. Once the caller has had the timeout report, the later
     * finish paths skip their own report.
     */
    private boolean timeoutFired = false;
    private boolean translateSuccess = false;
    private boolean transcodeSuccess = false;
    /**
     * 翻译结束时记录的耗时，回传给调用方
     */
    private long audioDuration = 0;
    /**
     * Dialog, toast and CountDownTimer work is posted here so that it runs on the main thread,
     * whichever thread the recorder, converter or transcriber callbacks use.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DIALOG) {
                // A dialog is only created when none exists, so repeated show messages don't stack
                // dialogs.
                if (loadingDialog == null) {
                    loadingDialog = new TranslateLoadingDlg(context, DialogStyleIds.dialog);
                    loadingDialog.show();
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                }
            } else if (msg.what == MSG_DISMISS_DIALOG) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (msg.what == MSG_FINISH_TRANSLATE) {
                handleTranslateFinish();
            } else if (msg.what == MSG_START_COUNTDOWN) {
                // A 15000 ms timeout with 1000 ms ticks gives about 15 logged ticks before
                // onFinish.
                startCountDown(15000, 1000);
            } else if (msg.what == MSG_STOP_COUNTDOWN) {
                cancelCountDown();
            }
        }
    };
    /**
     * Runs when recordToFile finishes in mode 4. By then stopRecord has set processRecording.
     */
    private ResultCallback recordCallback = new ResultCallback() {

        @Override
        public void onResult(boolean isSuccess, String folderPath, String fileName) {
            PerfLogger.logRecordDuration();
            PerfLogger.log("录音结果: isSuccess:" + isSuccess + " filePath:" + folderPath + " fileName:" + fileName);
            // processRecording false means the user discarded the recording, so the pcm file is
            // removed and nothing is reported.
            if (!processRecording) {// 丢弃录音结果
                deleteTranslateFiles();
                return;
            }
            // The finish message goes out with both success flags still false from
            // startRecordWithOptions. handleTranslateFinish therefore reports an empty failure and
            // shows the transform-failed toast.
            if (!isSuccess) {
                sendFinishTranslateMessage();
                return;
            }
            sendStartCountDownMessage();
            sendShowDialogMessage();
            PerfLogger.markFullStart();
            PerfLogger.markTransStart();
            // The folderPath and fileName parameters shadow the fields here. The recorded .xtp is
            // converted into recordFileName while the same .xtp is transcribed in parallel.
            if (recordMode == 4) // 翻译方式
            {
                decodeAudio(folderPath, fileName, recordFileName, transcodeCallback);
                startTranslate(folderPath, fileName); // 开始翻译
            }
        }
    };
    /**
     * Marks the conversion as done. If transcription has not finished, it returns and leaves the
     * cleanup and finish steps to onFinished.
     */
    private CompletionCallback transcodeCallback = new CompletionCallback() {

        @Override
        public void onResult(boolean isSuccess, String folderPath, String fileName) {
            PerfLogger.markTransEnd();
            PerfLogger.logTransDuration();
            PerfLogger.log("转换结束: isSuccess:" + isSuccess + " filePath:" + folderPath + " fileName:" + fileName);
            transcodeDone = true;
            transcodeSuccess = isSuccess;
            if (!translateRequested) // 等待翻译结束
            {
                return;
            }
            if (!keepAudioFile) // 丢弃声音文件
            {
                deleteTranslateFiles();
            }
            sendStopCountDownMessage();
            // After a timeout the countdown has already told the caller and dismissed the dialog,
            // so no second result is sent.
            if (timeoutFired) // 已经超时
            {
                return;
            }
            sendDismissDialogMessage();
            // This posts MSG_FINISH_TRANSLATE, and handleTranslateFinish then
            // picks success or failure from both flags.
            sendFinishTranslateMessage();
        }
    };

    public VoiceManager(Context context) {
        this.context = context;
        initRecorder();
    }

    /**
     * Picks the outcome from both success flags. For example, a failed transcription with a
     * successful conversion gives empty text, the .amr name, false and a timeout toast. A failed
     * conversion always gives an empty file name, whatever the transcription result.
     */
    private void handleTranslateFinish() {
        if (translateSuccess && transcodeSuccess) //成功
        {
            if (resultCallback != null) {
                resultCallback.onTextResult(translatedText); // 翻译的文本
                resultCallback.onTranslateFinish(recordFileName, true, audioDuration);
            }
        } else if (!translateSuccess && transcodeSuccess) //转码成功，翻译失败，提示超时
        {
            if (resultCallback != null) {
                resultCallback.onTextResult(""); // 翻译文本为空
                resultCallback.onTranslateFinish(recordFileName, false, 0);
            }
            if (context != null) {
                Toast.makeText(context, context.getString(StringIds.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
            }
        } else if (translateSuccess && !transcodeSuccess) //转码失败, 翻译成功，提示转码失败
        {
            if (resultCallback != null) {
                resultCallback.onTextResult(""); // 翻译文本为空
                resultCallback.onTranslateFinish("", false, 0);
            }
            if (context != null) {
                Toast.makeText(context, context.getString(StringIds.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        } else //转码和翻译都失败, 提示转码失败
        {
            if (resultCallback != null) {
                resultCallback.onTextResult(""); // 翻译文本为空
                resultCallback.onTranslateFinish("", false, 0);
            }
            if (context != null) {
                Toast.makeText(context, context.getString(StringIds.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always reports failure with a duration of 0. Only the countdown's timeout uses it.
     */
    private void notifyTranslateResult(String text, String fileName) {
        if (resultCallback != null) {
            resultCallback.onTextResult(text); // 翻译的文本
            resultCallback.onTranslateFinish(fileName, false, 0);
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 删除录音文件
     */
    private void deleteRecordFile() {
        FileUtils2.deleteFile(folderPath, recordFileName);
    }

    /**
     * 删除待翻译的 pcm 录音文件，开启日志时保留
     */
    private void deleteTranslateFiles() {
        // When a config is set with logging enabled, the .xtp file is kept.
        if (callbackConfig == null || !callbackConfig.isLogEnabled()) {
            FileUtils2.deleteFile(folderPath, translatedFileName);
        }
    }

    public static VoiceConfig getCallbackConfig() {
        return callbackConfig;
    }

    /**
     * 设置配置参数
     */
    public static void setCallbackConfig(VoiceConfig paramsConfig) {
        // Also copies the config's log flag into PerfLogger.debugEnabled. A null config leaves
        // that flag unchanged.
        callbackConfig = paramsConfig;
        if (paramsConfig != null) {
            PerfLogger.debugEnabled = paramsConfig.isLogEnabled();
        }
    }

    /**
     * The host app's config: see {@link #setCallbackConfig}.
     */
    public static void setHostAdapter(VoiceConfig hostAdapter) {
        setCallbackConfig(hostAdapter);
    }

    /**
     * 检查是否有播放语音
     * @return  true：表示有语音正在播放
     */
    public static  boolean isRecordingAvailable(){
        // Returns the playing state of the shared AudioPlayer.
        return  AudioPlayer.getInstance().isPlaying();
    }

    /**
     * 释放语音播放资源
     */
    public static void releaseAudioResources() {
        PerfLogger.log("释放语音资源");
        AudioPlayer.getInstance().release();
        // Resets the stored preference to MediaPlayer, which undoes any earlier AudioTrack
        // fallback.
        EuterpePrefs.setMediaPlayEnabled(true);
    }

    /**
     * 发送翻译完成消息
     */
    private void sendFinishTranslateMessage() {
        Message msg = new Message();
        msg.what = MSG_FINISH_TRANSLATE;
        uiHandler.sendMessage(msg);
    }

    /**
     * 发送关闭对话框消息
     */
    private void sendDismissDialogMessage() {
        Message msg = new Message();
        msg.what = MSG_DISMISS_DIALOG;
        uiHandler.sendMessage(msg);
    }

    /**
     * 发送显示对话框消息
     */
    private void sendShowDialogMessage() {
        Message msg = new Message();
        msg.what = MSG_SHOW_DIALOG;
        uiHandler.sendMessage(msg);
    }

    private void sendStartCountDownMessage() {
        Message msg = new Message();
        msg.what = MSG_START_COUNTDOWN;
        uiHandler.sendMessage(msg);
    }

    private void sendStopCountDownMessage() {
        Message msg = new Message();
        msg.what = MSG_STOP_COUNTDOWN;
        uiHandler.sendMessage(msg);
    }
    /**
     * The recording runs on a new thread and its result arrives through callback. If recorder is
     * null when the thread runs, nothing is recorded and callback is never called.
     */
    private void startRecordingInThread(final String filePath, final String fileName, final ResultCallback callback) {
        Thread recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    recorder.recordToFile(filePath, fileName, callback);
                }
            }
        });
        recordThread.start();
    }

    /**
     * 启动倒计时
     */
    private void startCountDown(long timeout, long interval) {
        PerfLogger.log("开始倒计时 " + (timeout / 1000) + "s");
        // Cleared at every start, so a timeout from a previous recording doesn't suppress this
        // one's result.
        timeoutFired = false;
        countDownTimer = new CountDownTimer(timeout, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                PerfLogger.log("还剩" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                PerfLogger.log("倒计时完毕了");
                // Set before notifying the caller, so that a late transcodeCallback or onFinished
                // sees it and posts no second finish.
                timeoutFired = true;
                // 转码已完成时把声音文件名传递过去，否则传空
                if (transcodeDone) {
                    notifyTranslateResult("", recordFileName);//通知调用方翻译完成，但是超时，丢弃结果，但需要刷新录音状态
                } else {
                    notifyTranslateResult("", "");//通知调用方翻译完成，但是超时，丢弃结果，但需要刷新录音状态
                }
                sendDismissDialogMessage();
                // The toast choice mirrors handleTranslateFinish. When both flags are true, no
                // toast is shown.
                if (transcodeSuccess && !translateSuccess) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(StringIds.audio_translate_timeout_text), Toast.LENGTH_SHORT).show();
                    }
                } else if (!transcodeSuccess && translateSuccess) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(StringIds.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
                    }
                } else if (!transcodeSuccess && !translateSuccess) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(StringIds.audio_transform_failed_text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.start();
    }

    private void startMediaRecording(String filePath, String fileName) {
        if (recorder == null) {
            return;
        }
        recorder.startRecording(3, filePath, fileName);
    }

    /**
     * 播放本地语音文件
     */
    public static void playVoice(Context context, String filePath, String fileName, final int stream, final MediaPlayer.OnCompletionListener listener) {
        // The playback path comes from the stored preference, which playWithMediaPlayer's error
        // handler can turn off.
        boolean mediaPlaySupport = EuterpePrefs.isMediaPlayEnabled();
        playVoiceWithMode(context, filePath, fileName, stream, listener, mediaPlaySupport);
    }

    /**
     * 以指定模式播放本地音频文件
     * @param supportMediaPlay true 代表默认使用 MediaPlayer 播放 false :代表使用 AudioTrack 播放
     */
    public static void playVoiceWithMode(Context context, String filePath, String fileName, int stream, MediaPlayer.OnCompletionListener listener, boolean supportMediaPlay) {
        if (!supportMediaPlay) {
            playAudioFile(filePath, fileName, listener);
        } else {
            playWithMediaPlayer(context, filePath, fileName, stream, listener);
        }
    }

    /**
     * 播放本地文件
     */
    public static void playLocalFile(String filePath, String fileName, final MediaPlayer.OnCompletionListener listener) {
        // Joins the folder and name with File.separator and plays the file with AudioTrack on the
        // shared player.
        AudioPlayer.getInstance().setFilePath(filePath + File.separator + fileName).setCompletionListener(listener).playWithAudioTrack();
    }

    /**
     * 播放本地音频文件，失败时改用 AudioTrack 播放
     */
    public static void playWithMediaPlayer(Context context, final String filePath, final String fileName, final int stream, final MediaPlayer.OnCompletionListener listener) {
        AudioPlayer.getInstance().setContext(context).setStreamType(stream)
                .setFilePath(filePath + File.separator + fileName).setCompletionListener(listener)
                .setErrorCallback(new AudioPlayer.PlayerErrorCallback() {
                    @Override
                    public boolean onError(int errCode) {
                        // Only codes 401 to 403 trigger the fallback. The preference is set to
                        // false, so later playVoice calls go straight to playAudioFile. Other
                        // codes are ignored.
                        switch (errCode) {
                            case 401:
                            case 402:
                            case 403:
                                PerfLogger.log("MediaPlayer 语音失败，转 AudioTrack 播放");
                                EuterpePrefs.setMediaPlayEnabled(false);
                                playAudioFile(filePath, fileName, listener);
                                break;
                        }
                        return false;
                    }
                }).playWithMediaPlayer();
    }

    /**
     * 停止录音，之后由录音回调继续处理
     */
    private void stopAudioRecordAndTranslate(Boolean cancelled) {
        // Only stops the recorder. recordCallback then decides what to do using the
        // processRecording flag already set by stopRecord.
        PerfLogger.log("stopAudioRecoderAndStartTranslate");
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * 停止单纯录音，取消时删除录音文件
     */
    private void stopJustRecord(Boolean cancelled) {
        // A cancelled value of false deletes the .amr file, and true reports it as finished with a
        // duration of 0. The recorder is dropped here and recreated by the next
        // startRecordWithOptions.
        PerfLogger.log("stopJustRecoder");
        if (recorder != null) {
            recorder.stopMediaRecording();
            recorder = null;
        }
        if (!cancelled) {
            deleteRecordFile();
        } else {
            if (resultCallback != null) {
                resultCallback.onTranslateFinish(recordFileName, true, 0);
            }
        }
    }

    /**
     * 停止录音，并翻译录音文件内容
     */
    private void stopMediaRecordAndTranslate(Boolean cancelled) {
        // A cancelled value of false deletes the .xtp file. True transcribes translatedFileName
        // directly, with no conversion and no countdown.
        PerfLogger.log("stopMediaRecoderAndStartTranslate");
        if (recorder != null) {
            recorder.stopMediaRecording();
            recorder = null;
        }
        if (!cancelled) {
            deleteTranslateFiles();
            return;
        }
        // If a transcription is still running, nothing new is started and no result is reported.
        if (translator != null) {
            return;
        }
        translator = new FileTranscriber();
        boolean init = translator.initialize(context, this);
        if (!init) {
            translator.release();
            translator = null;
            return;
        }
        // There is no conversion step in this path, so it is marked as done and successful.
        // onFinished can then finish straight away, and the outcome depends only on
        // translateSuccess.
        transcodeDone = true;
        transcodeSuccess = true;
        sendShowDialogMessage();  //显示对话框
        translator.transcribe(folderPath, translatedFileName); //开始翻译
    }

    /**
     * 暂停语音播放
     */
    public static void pausePlayback() {
        PerfLogger.log("暂停语音播放");
        AudioPlayer.getInstance().stop();
    }

    /**
     * 播放声音转码
     */
    public static void convertAudio(String path, String fileName, String outputFileName, CompletionCallback cb) {
        AudioRecorder.convertAmrToPcm(path, fileName, outputFileName, cb);
    }

    /**
     * 播放本地声音文件
     */
    public static void playAudioFile(final String amrPath, final String amrFileName, final MediaPlayer.OnCompletionListener listener) {
        // Derives the cached decoded name. For example, "a.amr" becomes "a.xtp" and "a.xt" becomes
        // "a.xtp". Any other name leaves it "".
        String pcmFileName = "";
        if (amrFileName.contains(".amr")) {
            pcmFileName = amrFileName.replace(".amr", ".xtp");
        } else if (amrFileName.contains(".xt")) {
            pcmFileName = amrFileName.replace(".xt", ".xtp");
        }
        // An existing decoded file is played directly with no conversion.
        if (FileUtils2.fileExists(amrPath, pcmFileName)) {
            //直接播放已经存在的一个文件
            playLocalFile(amrPath, pcmFileName, listener);
            return;
        }
        //先获取转换后的文件
        AudioRecorder.convertAmrToPcm(amrPath, amrFileName, pcmFileName, new CompletionCallback() {

            @Override
            public void onResult(boolean isSuccess, String folderPath, String fileName) {
                // On a failed conversion the listener still gets onCompletion(null), so the caller
                // learns that playback ended.
                if (!isSuccess) {
                    listener.onCompletion(null);
                    return;
                }
                playLocalFile(folderPath, fileName, listener);
            }
        });
    }

    /**
     * 开始语音转换成文字
     *
     * @param filePath 要翻译文件的路径
     * @param fileName 要翻译文件的名字
     */
    private void startTranslate(String filePath, String fileName) {
        // If a transcriber is already active or fails to initialise, translateRequested is set at
        // once and translateSuccess stays false. transcodeCallback then finishes without waiting,
        // and a successful conversion ends in the timeout branch of handleTranslateFinish.
        if (translator != null) {
            translateRequested = true;
            return;
        }
        translator = new FileTranscriber();
        boolean init = translator.initialize(context, this);
        if (!init) {
            translator.release();
            translator = null;
            translateRequested = true;
            return;
        }
        translator.transcribe(filePath, fileName);
    }

    /**
     * 获取录音的音量大小
     */
    public int getRecordAmplitude() {
        // Returns 0 when there is no recorder, for example after a mode 3 stop has cleared it.
        if (recorder == null) {
            return 0;
        }
        return recorder.getVolumeLevel();
    }

    /**
     * 初始化Rocorder
     */
    public void initRecorder() {
        // EuterpePrefs is only initialised if setCallbackConfig ran before this call.
        recorder = new AudioRecorder();
        if (callbackConfig != null) {
            EuterpePrefs.init(callbackConfig.getContext());
        }
    }

    /**
     * 开始录音,根据媒体播放的支持与否自定播放格式
     */
    public void startRecord(int recordMode, TranslateResultCallback callback, String filePath) {
        // The audio file is kept exactly when the MediaPlayer preference is off, meaning playback
        // uses the AudioTrack path.
        this.startRecordWithOptions(recordMode, callback, filePath, !EuterpePrefs.isMediaPlayEnabled());
    }

    /**
     * 开始录音
     *
     * @param recordMode 录音模式，3：只录音，保存到文件，4：录音到pcm格式并翻译
     * @param callback   录音结束后的回掉方法
     * @param filePath   表示文件要保存到的路径
     */
    public void startRecordWithOptions(int recordMode, TranslateResultCallback callback, String filePath, boolean keepAudioFile) {
        PerfLogger.log("开始录音");
        this.recordMode = recordMode;
        // One nanoTime value names both files. For example, 123456 gives "123456.xtp" and
        // "123456.amr" in filePath.
        long currentTime = System.nanoTime();
        String name = currentTime + "";
        this.folderPath = filePath;
        this.translatedFileName = name + ".xtp";
        this.recordFileName = name + ".amr";
        this.keepAudioFile = keepAudioFile;
        this.translatedText = "";
        // timeoutFired is not reset here; it is cleared when a countdown starts.
        this.translateSuccess = false;
        this.transcodeSuccess = false;
        // This is cleared so that a recording that ends before stopRecord(true) is discarded by
        // recordCallback.
        this.processRecording = false;
        this.resultCallback = callback;
        this.transcodeDone = false;
        this.translateRequested = false;
        // Both stop paths for modes 2 and 3 clear the recorder, so it is recreated here.
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        switch (this.recordMode) {
            case 3:
                startMediaRecording(this.folderPath, this.recordFileName);
                break;
            case 4:// 转为文字
                startRecordingInThread(this.folderPath, this.translatedFileName, recordCallback);
                break;
            default:
                break;
        }
    }

    /**
     * 停止录音
     *
     * @param cancel true 表示继续处理录音，false 表示丢弃录音
     */
    public void stopRecord(Boolean cancel) {
        PerfLogger.log("停止录音");
        // This flag is read later by recordCallback in mode 4. Any mode other than 2, 3 or 4 only
        // sets this flag.
        processRecording = cancel;
        if (this.recordMode == 2) {
            stopMediaRecordAndTranslate(cancel);
        }else if (this.recordMode == 3){
            stopJustRecord(cancel);
        } else if (this.recordMode == 4) {
            stopAudioRecordAndTranslate(cancel);
        }
    }

    /**
     * 依据文字，请求获取声音文件
     */
    public void requestTranslate(String text, String filePath, String fileName, final TtsSynthesizer.SynthesisCallback callback) {
        // Synthesizes the text into a file. TranslateRequestCallback then converts that file and
        // reports the .amr name, or an error, to callback.
        TtsSynthesizer synthesizer = new TtsSynthesizer();
        synthesizer.startSynthesis(context, text, filePath, fileName, new TranslateRequestCallback(this, filePath, callback));

    }

    /**
     * 转换录音文件
     *
     * @param folderPath 文件要保存的路径
     * @param fileName   文件名字
     * @param outputName 输出文件名字
     * @param callback   转换回调的方法
     */
    public void decodeAudio(String folderPath, String fileName, String outputName, CompletionCallback callback) {
        AudioRecorder.convertAudioFile(folderPath, fileName, outputName, callback);
    }

    /**
     * 实时翻译结果
     */
    @Override
    public void onResult(String text) {
        PerfLogger.log("翻译结果:" + text);
        // Null or empty chunks are skipped. Other chunks are appended in the order they arrive.
        if (TextUtils.isEmpty(text)) return;
        translatedText += text;
    }

    /**
     * 整个翻译结束
     *
     * @param isSuccess true代表文件转换文字成功，false表示转化失败
     */
    @Override
    public void onFinished(boolean isSuccess) {
        // This mirrors transcodeCallback. Whichever of the two runs second performs the deletion,
        // countdown stop, dialog dismissal and finish.
        translateRequested = true;
        translateSuccess = isSuccess;
        PerfLogger.markFullEnd();
        // The measured duration is passed to the caller only on full success in
        // handleTranslateFinish.
        audioDuration = PerfLogger.logFullDuration();
        PerfLogger.log("翻译结束: isSuccess:" + isSuccess + " mFileName:" + translatedFileName);
        // Releasing and clearing the transcriber lets the next startTranslate create a new one.
        if (translator != null) {
            translator.release();
            translator = null;
        }
        if(!transcodeDone){//还是要等待转换完成
            return;
        }
        if (!keepAudioFile) // 丢弃声音文件
        {
            deleteTranslateFiles();
        }
        sendStopCountDownMessage();
        if (timeoutFired) {// 已经超时
            return;
        }
        sendDismissDialogMessage();
        sendFinishTranslateMessage();
    }
}

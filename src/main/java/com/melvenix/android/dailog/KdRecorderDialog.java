/*
 * Runs a press-and-hold voice recording dialog driven by a button's touch events. setControlButton
 * hooks the button, and a press shows the dialog. onAttachedToWindow then names a new .amr file
 * and starts recording, plus a polling thread that every 200 ms advances the elapsed time, samples
 * the amplitude and posts to imgHandle. Moving outside the button switches to the cancel view;
 * releasing sets mCancel or mFinish and posts RECORD_PREPARE, as does reaching MAX_TIME, and that
 * message runs completeRecording. That method stops everything, deletes the file when cancelled or
 * shorter than MIX_TIME, dismisses, and reports to OnRecorderListener; onDetachedFromWindow resets
 * the state for the next press.
 */
package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.VoiceImageView;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.utliclass.AudioRecorder;
import com.melvenix.client.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class KdRecorderDialog extends AlertDialog implements View.OnTouchListener {

    /**
     * 录制状态
     */
    public static final int RECORD_PREPARE = 0;
    /**
     * RECORD_PREPARE and RECORD_ING also serve as imgHandle message codes: RECORD_ING refreshes
     * the timer, progress bar and level meter, and RECORD_PREPARE runs completeRecording.
     */
    public static final int RECORD_ING = 1;
    /**
     * Set by stopRecording or by a failed start; while it holds, onTouch ignores all touch events
     * until onDetachedFromWindow sets RECORD_PREPARE again.
     */
    public static final int RECODE_ED = 2;

    /**
     * 允许录制最小时间，单位：秒
     */
    private static final int MIX_TIME = 1;

    /**
     * 允许录制最大时间，单位：秒
     */
    private static final int MAX_TIME = 60;


    protected ImageView dialog_img;
    protected ImageView dialog_img_cancel;
    protected ImageView dialog_img_error;
    protected TextView txtShowTime;
    protected TextView txtShowDetail;
    protected ImageView imgProgressed;
    protected ImageView imgProgressing;
    protected VoiceImageView img_voice_level;
    protected Button btSendMeida;

    /**
     * Non-null only between a successful construction in startRecording and the next
     * stopRecording; the polling thread reads its amplitude.
     */
    private AudioRecorder mr;
    private Thread recordThread;
    /**
     * Written on the UI side and read by the polling thread as its loop condition; leaving
     * RECORD_ING is what ends that loop.
     */
    private int mRecorderState = RECORD_PREPARE;
    /**
     * Elapsed seconds, advanced by 0.2 per polling tick; drives the timer text, the progress
     * width, the minimum-length check and the value passed to the listener.
     */
    private float recodeTime = 0.0f;
    /**
     * Last sampled amplitude, mapped to a 0–100 meter percentage by setDialogImage.
     */
    private double voiceValue = 0.0;

    /**
     * mCancel is set when the finger is released outside the button, mFinish when it is released
     * inside; both are cleared on each attach.
     */
    private boolean mCancel = false;
    private boolean mFinish = false;
    /**
     * Joined directly with the file name in onAttachedToWindow, so the directory string needs a
     * trailing separator.
     */
    private String mWorkSpacePath = FileUtils.SDCARD_VOICE_STORE_DIR;
    private String mRecorderPath;
    private String mFileName;
    private OnRecorderListener mListener;

    /**
     * True during the one-second too-short display; onTouch ignores touches meanwhile, so a new
     * press cannot start a take while the delete and dismiss are pending.
     */
    private boolean bPostDelay = false;

    public KdRecorderDialog(Context context) {
        super(context);
    }

    public void setOnRecorderListener(OnRecorderListener listener){
        this.mListener = listener;
    }

    /**
     * 设置录音触发区域
     *
     * @param button
     */
    public void setControlButton(Button button) {
        // Kept because onAttachedToWindow and onDetachedFromWindow change this button's background
        // and text, so it must be set before the dialog is first shown.
        btSendMeida = button;
        btSendMeida.setOnTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.CENTER);

        setContentView(R.layout.session_recorder_dialog);
        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated.
        initLayout();
    }

    protected void initLayout() {
        dialog_img = (ImageView) findViewById(R.id.session_recorder_dialog_img);
        txtShowTime = (TextView) findViewById(R.id.session_recorder_dialog_showTime);
        txtShowDetail = (TextView) findViewById(R.id.session_recorder_dialog_showContent);
        imgProgressed = (ImageView) findViewById(R.id.session_recorder_dialog_showTimed);
        imgProgressing = (ImageView) findViewById(R.id.session_recorder_dialog_showTiming);
        dialog_img_error = (ImageView) findViewById(R.id.session_recorder_dialog_img_error);
        dialog_img_cancel = (ImageView) findViewById(R.id.session_recorder_dialog_img_cancel);
        img_voice_level = (VoiceImageView) findViewById(R.id.session_recorder_dialog_voice_level);
    }

    /**
     * 录音保存路径
     *
     * @param workSpacePath
     */
    public void setWorkSpacePath(String workSpacePath) {
        mWorkSpacePath = workSpacePath;
    }

    //录音
    public void stopRecording() {
        // Stops and releases the recorder if one exists; an IOException from stop is only logged.
        // The state becomes RECODE_ED even when there was no recorder, which also ends the polling
        // loop.
        if (mr != null) {
            try {
                mr.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mr = null;
        }
        mRecorderState = RECODE_ED;
    }

    public boolean startRecording(String path) {
        boolean bSuccess = false;
        // Returns false without changing state when external storage is not mounted or the parent
        // directory can neither be found nor created.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File file = new File(path).getParentFile();
            if (file.exists() || file.mkdirs()) {
                try {
                    mr = new AudioRecorder(path);
                    // The state becomes RECORD_ING before start; if construction or start throws,
                    // it moves to RECODE_ED and false is returned, so the caller posts
                    // RECORD_PREPARE instead of starting the poller.
                    mRecorderState = RECORD_ING;
                    mr.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    mRecorderState = RECODE_ED;
                    return bSuccess;
                }
                // Clears the previous take's amplitude so the meter starts from zero.
                voiceValue = 0.0;
                bSuccess = true;
            }
        }

        return bSuccess;
    }

    /**
     * 按住说话和松开说话
     */
    public void showVoiceDialog(int flag) {
        //正常录制
        if (flag == 0) {
            dialog_img_error.setVisibility(View.GONE);
            dialog_img_cancel.setVisibility(View.GONE);
            dialog_img.setVisibility(View.VISIBLE);
            img_voice_level.setVisibility(View.VISIBLE);
            imgProgressing.setVisibility(View.VISIBLE);
            txtShowDetail.setText("手指上划，取消发送");
            txtShowDetail.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
        //时间太短
        else if (flag == 1) {
            dialog_img_error.setVisibility(View.VISIBLE);
            dialog_img_cancel.setVisibility(View.GONE);
            dialog_img.setVisibility(View.GONE);
            img_voice_level.setVisibility(View.GONE);
            txtShowTime.setText("0");
            txtShowDetail.setText("录音时间太短！");
            txtShowDetail.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
        //取消
        else if (flag == 2) {
            dialog_img_error.setVisibility(View.GONE);
            dialog_img_cancel.setVisibility(View.VISIBLE);
            dialog_img.setVisibility(View.GONE);
            img_voice_level.setVisibility(View.GONE);
            txtShowDetail.setText("松开手指，取消发送");
            txtShowDetail.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        //继续录制
        else if (flag == 3) {
            dialog_img_error.setVisibility(View.GONE);
            dialog_img_cancel.setVisibility(View.GONE);
            dialog_img.setVisibility(View.VISIBLE);
            img_voice_level.setVisibility(View.VISIBLE);
            imgProgressing.setVisibility(View.VISIBLE);
            txtShowDetail.setText("手指上划，取消发送");
            txtShowDetail.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
    }

    private void setDialogImage() {
        // Maps the amplitude onto 0–100: below 200 counts as silence, above 32768 is capped at
        // 100, and anything between scales linearly, e.g. 8192 gives 8192 × 100 / 32768 = 25 and
        // 199 gives 0.
        double ratio = 100;
        int voice_level_px = 0;
        if (voiceValue < 200.0) {
            voice_level_px = 0;
        } else if (voiceValue > 32768.0) {
            voice_level_px = 100;
        } else {
            voice_level_px = (int) (voiceValue * ratio / 32768.0);
        }
        img_voice_level.setPercentage(voice_level_px);
    }

    private void startThread() {
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The clock restarts with each thread, and each take starts its own thread.
                recodeTime = 0.0f;
                while (mRecorderState == RECORD_ING) {
                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        // Once the release has been flagged as cancel or finish, the amplitude is
                        // no longer read, and the meter keeps its last value until completion.
                        if (!mCancel && !mFinish) {
                            voiceValue = mr.getAmplitude();
                        }
                        // UI changes are posted to imgHandle instead of being made on this
                        // background thread.
                        imgHandle.sendEmptyMessage(RECORD_ING);
                        if (recodeTime >= MAX_TIME) {
                            imgHandle.sendEmptyMessage(RECORD_PREPARE);
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recordThread.start();
    }

    private void stopThread() {
        if (recordThread != null) {
            // Does not wait for the thread; it exits on its own after mRecorderState leaves
            // RECORD_ING.
            recordThread.interrupt();
            recordThread = null;
        }
    }

    /**
     * Runs on imgHandle's thread at every end of a take: a release, reaching MAX_TIME, or a failed
     * start. The recorder and poller are stopped first, so recodeTime no longer changes while the
     * outcome is decided.
     */
    private void completeRecording() {
        stopRecording();
        stopThread();
        // Cancellation is checked before length, so a cancelled 30-second take is still deleted;
        // otherwise a take under MIX_TIME shows the error view for 1000 ms before its file is
        // deleted and the listener gets a failure.
        if (mCancel) {
            new File(mRecorderPath).delete(); //Cancel recodring,delete the file
            dismiss();
            if (mListener != null)
                mListener.OnRecorderComplete(false, null, null, null, 0.0f);
        } else if (recodeTime < MIX_TIME) {
            //recording time too short
            showVoiceDialog(1);
            bPostDelay = true;
            imgHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new File(mRecorderPath).delete();
                    dismiss();
                    if (mListener != null)
                        mListener.OnRecorderComplete(false, null, null, null, 0.0f);
                    bPostDelay = false;
                }
            },1000);
        } else {
            // On success the file is kept, and the listener receives the directory, the file name,
            // the full path and the elapsed seconds.
            dismiss();
            if (mListener != null)
                mListener.OnRecorderComplete(true, mWorkSpacePath, mFileName, mRecorderPath, recodeTime);
        }
    }

    /**
     * 录音控件事件
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while the too-short message is pending, or while a finished take has
        // not yet been detached. Returning false in every case leaves the event to the button's
        // own handling.
        if (bPostDelay || mRecorderState == RECODE_ED)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press only shows the dialog; recording itself starts in onAttachedToWindow.
                mRecorderState = RECORD_PREPARE;
                show();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before recording has started, or after a failed start, leave the view
                // unchanged.
                if (mRecorderState == RECORD_ING) {
                    if (isOutSizeControl(v, event)) {
                        showVoiceDialog(2);
                    } else {
                        showVoiceDialog(3);
                    }
                }
                break;
            default:
                // Any other action, such as ACTION_UP or ACTION_CANCEL: where the finger lifts
                // decides between cancel and finish, and completion is posted rather than run
                // inline.
                if (mRecorderState == RECORD_ING) {
                    if (isOutSizeControl(v, event)) {
                        mCancel = true;
                    } else {
                        mFinish = true;
                        mCancel = false;
                    }
                    imgHandle.sendEmptyMessage(RECORD_PREPARE);
                } else {
                    // When no take is running, e.g. after a failed start, the flags are cleared
                    // and the dialog is closed.
                    mCancel = false;
                    mFinish = false;
                    dismiss();
                }
                break;
        }

        return false;
    }

    /**
     * 判断触摸位置
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isOutSizeControl(View v, MotionEvent event) {
        // Coordinates are relative to the view, so on a 200×80 button a touch at y = -30 or x =
        // 210 counts as outside and selects cancel.
        return event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each time the dialog is shown, this prepares a fresh take: any earlier poller and
        // recorder are stopped, the flags and the view are reset, and a random UUID name gives
        // each take its own file.
        if (mListener != null)
            mListener.onRecorderStart();

        // 录音准备
        btSendMeida.setBackgroundResource(R.drawable.dm_img_voicebg_press);
        btSendMeida.setText("松开结束");
        mCancel = false;
        mFinish = false;
        stopThread();
        stopRecording();
        showVoiceDialog(0);

        String uuid = UUID.randomUUID().toString();
        mFileName = String.format("%s.amr", uuid);
        mRecorderPath = String.format("%s%s", mWorkSpacePath, mFileName);
        // 开始录音
        if (startRecording(mRecorderPath)) {
            startThread();
        } else {
            // On a failed start the time is zeroed and completion is posted, which ends in the
            // too-short path and a failure callback.
            recodeTime = 0.0f;
            imgHandle.sendEmptyMessage(RECORD_PREPARE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Back to RECORD_PREPARE, so onTouch accepts the next press after a completed take.
        mRecorderState = RECORD_PREPARE;
        btSendMeida.setBackgroundResource(R.drawable.selector_dm_img_voicebg);
        btSendMeida.setText("按住说话");
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the dialog;
     * messages from the polling thread are handled there.
     */
    private Handler imgHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD_PREPARE:
                    completeRecording();
                    break;

                case RECORD_ING:
                    txtShowTime.setText(((int) recodeTime) + "”");
                    ViewGroup.LayoutParams lp = imgProgressing.getLayoutParams();
                    // The width grows linearly from a 20 px minimum to the full track; e.g. with a
                    // 320 px track at 30 s: 30 / 60 × 300 + 20 = 170.
                    lp.width = (int) (recodeTime / MAX_TIME * (imgProgressed.getWidth() - 20)) + 20;
                    imgProgressing.setLayoutParams(lp);
                    // Applies while the truncated time is 0 or 1, that is, during the first two
                    // seconds.
                    if ((int) recodeTime <= MIX_TIME) {
                        imgProgressing.setBackgroundResource(R.drawable.dm_progress_blue_normal);
                    }
                    setDialogImage();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * onRecorderStart fires on every attach; OnRecorderComplete reports false with null or zero
     * arguments for cancelled, too-short or failed takes.
     */
    public interface OnRecorderListener{
        void onRecorderStart();
        void OnRecorderComplete(boolean bSuccess,
                                String workSpaceDir, String voicename, String voicePath, float recordTime);
    }
}

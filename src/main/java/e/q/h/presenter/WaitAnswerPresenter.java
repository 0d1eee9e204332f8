/*
 * Drives the call wait screen. It refuses calls, maps member counts to a wait state, and runs a
 * one-minute answer timeout on its own HandlerThread. startWaiting subtracts the time already
 * spent. If stopWaiting has not cleared isWaiting by the end, the calling flag is reset and the
 * view is finished from the background thread.
 */
package e.q.h.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.melvenix.android.data.prefs.AppPrefs;
import com.aldemex.metting.ui.MeetingWaitView;
import com.aldemex.metting.utils.CallRingtonePlayer;
import com.aldemex.metting.videoaudio.bean.CallMeetingUserBean;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import e.q.h.callback.ListenerHolder;
import app.util2.Logger;

import java.util.List;

import org.json.JSONObject;

public class WaitAnswerPresenter extends ListenerHolder<MeetingWaitView> {
    public WaitAnswerPresenter() {
    }

    /**
     * 拒绝接听（语音，视频）
     */
    public void hangUp(String selectId) {
        // Errors are ignored; success is only logged.
        AudioVideoApi.refuseCall(selectId, new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Logger.error("AVMEETING", "hangUp  拒绝接听!!!");
            }

            @Override
            protected void onError(NetworkException networkException) {

            }
        });

    }

    public void showMemberCount(List<CallMeetingUserBean> memberList) {
        // Requires a set listener. Counts below 4 pass through, exactly 4 maps to 2, and larger
        // counts map to 4: for example 3→3, 4→2 and 6→4. A null list gives 0.
        if (memberList != null) {
            ((MeetingWaitView) listener).setWaitState(memberList.size() < 4 ? memberList.size() : memberList.size() == 4 ? 2 : 4);
        } else {
            ((MeetingWaitView) listener).setWaitState(0);
        }

    }

    // ====================超时====================
    private boolean isWaiting = false; // 控制等待是否在进行
    private long elapsedTime;
    private Handler handler;
    private Runnable timeoutRunnable;

    /**
     * 开始超时等待
     */
    public void startWaiting(long elapsedTime) {
        if (!isWaiting) {
            // Clamps the value to 0..59000 ms, so the remaining sleep of 60000 minus this is 1000
            // to 60000 ms; for example, 20000 leaves 40000.
            if (elapsedTime < 0) elapsedTime = 0;
            this.elapsedTime = elapsedTime > 59000L ? 59000L : elapsedTime;
            isWaiting = true;
            // Removes any earlier pending task and quits the previous thread's looper before a new
            // thread is made.
            cancelTimeout(); // 防止重复启动

            // 创建后台线程
            HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
            handlerThread.start();
            // 获取后台线程的Handler
            handler = new Handler(handlerThread.getLooper());
            initTimeoutTask();
            handler.post(timeoutRunnable);
        }
    }

    /**
     * 停止超时场景
     */
    public void stopWaiting() {
        // Clearing the flag makes a task that is already sleeping skip the finish when it wakes,
        // because removeCallbacks cannot stop a sleep that is already running.
        isWaiting = false;
        cancelTimeout();
        CallRingtonePlayer.getInstance().stopAlert();
    }

    private void initTimeoutTask() {
        timeoutRunnable = () -> {
            Logger.error("AVMEETING", "WaitAnswerActPresenter  模拟耗时时长 " + (60000L - elapsedTime));
            SystemClock.sleep(60000L - elapsedTime); // 模拟耗时操作

            if (isWaiting) {
                isWaiting = false; // 停止等待
                Logger.error("AVMEETING", "WaitAnswerActPresenter  模拟耗时的操作，结束");
                AppPrefs.setFlag("CALL_IsCalling", false);
                if (listener != null) {
                    ((MeetingWaitView) listener).finish();
                }
            }
            // Quits this task's own thread once it is done, whether or not it timed out.
            Looper.myLooper().quitSafely();
        };
    }

    private void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.getLooper().quitSafely();
        }
    }
}

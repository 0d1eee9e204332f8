/*
 * Runs the outgoing-call ring timeout on a HandlerThread and hangs up unanswered calls.
 * setCallInfo must supply the activity and room id first, because every step of the task requires
 * a non-null activity. With a room id, the task toasts it and finishes the view after about 6 s.
 * Without one, it waits 30 s, shows a hint that the other phone may be away, waits another 30 s
 * and calls hangUp.
 */
package e.q.h.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.metting.ui.MeetingView;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import e.q.h.callback.ListenerHolder;
import app.util2.Logger;

import org.json.JSONObject;

public class WaitOnlyUserPresenter extends ListenerHolder<MeetingView> {
    public WaitOnlyUserPresenter() {
    }

    private Activity activity;
    private String roomId;
    /**
     * Pause before and after the room-id toast, in ms.
     */
    private long ringInterval = 3000L;
    /**
     * Length of each of the two waits on the path without a room id, in ms; 60 s in total.
     */
    private long timeout = 30000L;
    private Handler handler;
    private Runnable timeoutRunnable;

    private boolean isWaiting = false; // 控制等待是否在进行

    private void initTimeoutTask() {
        timeoutRunnable = () -> {
            if (!StringUtils2.isEmpty(roomId)) {
                SystemClock.sleep(ringInterval);
                // Clears the calling flag after a second 3 s pause, so this path takes about 6 s.
                if (isWaiting && activity != null) {
                    ToastUtils2.showToast(activity, roomId);
                    SystemClock.sleep(ringInterval);
                    AppPrefs.setFlag("CALL_IsCalling", false);
                }

                if (isWaiting && activity != null) {
                    isWaiting = false; // 停止等待
                    if (listener != null) {
                        ((MeetingView) listener).finish();
                    }
                    // Returns so that the no-answer hint and hangUp below never run on this path.
                    return;
                }
            } else {
                SystemClock.sleep(timeout); // 模拟耗时操作
            }

            // Also reached when a room id exists but activity is null; every check then fails and
            // the task just ends.
            if (isWaiting && activity != null) {
                ToastUtils2.showToast(activity, "对方手机可能不在身边，建议稍后再次尝试");
                SystemClock.sleep(timeout);
            }

            // 模拟耗时的操作
            if (isWaiting && activity != null) {
                isWaiting = false; // 停止等待
                Logger.error("AVMEETING", "WaitOnlyUserActPresenter  模拟耗时的操作，结束");
                // Reads the saved call_roomId setting, not the roomId field.
                hangUp(AppPrefs.getStringSetting("call_roomId"));
            }
        };
    }

    /**
     * Only removes a task that has not started yet; a running task notices isWaiting at its next
     * check.
     */
    private void cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            // 移除超时任务
            handler.removeCallbacks(timeoutRunnable);
        }
    }


    /**
     * 无人接听，挂断
     */
    public void hangUp(String roomId) {
        // An empty id returns without clearing the flag or finishing the view. Otherwise either
        // network result does both.
        if (StringUtils2.isEmpty(roomId)) return;
        AudioVideoApi.noAnswer(roomId, new Response.Callback2<JSONObject>() {

            @Override
            protected void onError(NetworkException networkException) {
                AppPrefs.setFlag("CALL_IsCalling", false);
                if (listener != null) {
                    ((MeetingView) listener).finish();
                }
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                AppPrefs.setFlag("CALL_IsCalling", false);
                if (listener != null) {
                    ((MeetingView) listener).finish();
                }
            }
        });

    }

    /**
     * 呼叫中挂断（取消已发出的呼叫）
     */
    public void sendCallRequest(Activity activity, String roomId, Response.Callback2<JSONObject> callback) {
        AudioVideoApi.breakCall(roomId, callback);

    }

    public void setCallInfo(Activity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    /**
     * 开始等待
     */
    public void startRinging() {
        if (!isWaiting) {
            isWaiting = true;
            cancelTimeout(); // 防止重复启动
            // 创建后台线程
            HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
            handlerThread.start();
            // 获取后台线程的Handler
            handler = new Handler(handlerThread.getLooper());
            initTimeoutTask();
            // Calling quitSafely right after this still lets the already-due runnable run before
            // the thread ends.
            handler.post(timeoutRunnable);
            // 任务执行完后结束后台线程
            handlerThread.quitSafely();
        }
    }


    /**
     * 停止等待
     */
    public void stopRinging() {
        isWaiting = false;
        cancelTimeout();
    }
}

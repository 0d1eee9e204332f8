/*
 * Handles each heartbeat response for the current call using CallManager's shared state. A success
 * reposts the same heartbeat task ten seconds later unless the stop flag is set. A failure tears
 * the whole call down.
 */
package com.aldemex.metting.utils;

import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.meeting.MeetingManager;
import app.util2.Logger;

import org.json.JSONObject;

/**
 * @Description 心跳任务
 */

class CallHeartbeatCallback extends Response.Callback2<JSONObject>{
    final CallManager callManager;

    CallHeartbeatCallback(CallManager callManager) {
        this.callManager = callManager;
    }

    @Override
    protected void onError(NetworkException exception) {
        ToastUtils2.showShortToast(AppUtils.getAppContext(), exception.getErrorMessage());
        // The stop flag is set first so that a tick still queued cannot send another request while
        // the call is being ended.
        callManager.heartbeatActive = true;
        callManager.cancelHeartbeat();
        callManager.endCall();
        AppUtils.getAppContext().sendBroadcast(new Intent("CALL_Colse"));

        MeetingManager.Companion.getInstance().leaveMeeting();
        Logger.error("AVMEETING", "语音视频执行心跳失败 exception = " + exception.getErrorMessage());
    }

    @Override
    protected void onSuccess(JSONObject result) {
        // The flag may have been set while the request was in flight, so it is checked again here
        // before reposting.
        if (callManager.heartbeatActive) {
            callManager.cancelHeartbeat();
            Logger.error("AVMEETING", "onSuccess 语音视频心跳终止");
        } else {
            Logger.error("AVMEETING", "语音视频执行心跳成功");
            callManager.handler.postDelayed(callManager.heartbeatTask, 10000L);
        }
    }
}

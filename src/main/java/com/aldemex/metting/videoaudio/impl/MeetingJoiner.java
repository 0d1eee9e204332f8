/*
 * Joins an existing room by id. It stops the ringtone, shows a loading dialog and fetches the room
 * info. If the room has not ended and MeetingManager accepts its productType, it saves the room,
 * registers through accessMember and starts the meeting join. Every failure path dismisses the
 * dialog, clears "call_roomId", resets CallManager and resets a WaitAnswerActivity host's
 * controller. All failure paths except the ended-room one also finish a waiting host.
 */
package com.aldemex.metting.videoaudio.impl;

import androidx.fragment.app.FragmentActivity;

import app.meeting.MeetingManager;
import app.util2.Logger;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.WaitAnswerActivity;
import com.aldemex.metting.ui.WaitOnlyUserActivity;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.utils.CallRingtonePlayer;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

public class MeetingJoiner {
    /**
     * Room id used for fetchRoomInfo, accessMember and leaveMeetingInBackground.
     */
    private String meetingId;

    public MeetingJoiner(String meetingId) {
        this.meetingId = meetingId;
    }

    public void start(FragmentActivity hostActivity) {
        // 关闭响铃
        CallRingtonePlayer.getInstance().stopAlert();
        // The dialog stays up across both network calls; the success path swaps its message rather
        // than dismissing it.
        LoadingDialogManager.getInstance().showLoadingDialog(hostActivity, AppUtils.getString2(R.string.obtaining_meeting_resources));
        AudioVideoApi.fetchRoomInfo(meetingId, new Response.Callback2<RoomInfo>() {
            @Override
            protected void onError(NetworkException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(hostActivity, e.getErrorMessage());
                // Clearing call_roomId undoes the value the success path in joinRoom writes.
                AppPrefs.setStringSetting("call_roomId", "");
                CallManager.getInstance().reset();
                if (hostActivity instanceof WaitAnswerActivity) {
                    ((WaitAnswerActivity) hostActivity).resetController();
                }
                // Only the two waiting screens are finished; any other host stays open.
                if (hostActivity instanceof WaitOnlyUserActivity ||
                        hostActivity instanceof WaitAnswerActivity) {
                    hostActivity.finish();
                }

            }

            @Override
            protected void onSuccess(RoomInfo roomInfo) {
                // An ended room resets state but does not finish the host activity.
                if (roomInfo.isNoEnded()) {
                    // 房间未结束
                    joinRoom(hostActivity, roomInfo);
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils2.showShortToast(hostActivity, AppUtils.getString2(R.string.meeting_closed));
                    AppPrefs.setStringSetting("call_roomId", "");
                    CallManager.getInstance().reset();

                    if (hostActivity instanceof WaitAnswerActivity) {
                        ((WaitAnswerActivity) hostActivity).resetController();
                    }
                }
            }
        });
    }

    private void joinRoom(final FragmentActivity hostActivity, final RoomInfo roomInfo) {

        // An empty or unsupported productType is not joined; the loading dialog closes and the
        // call state is reset.
        if (!TextFormatUtil.isEmpty(roomInfo.productType) && MeetingManager.Companion.getInstance().isFoxconn(roomInfo.productType)) {
            // The room is saved before accessMember; if that call fails, the error path resets
            // CallManager.
            CallManager.getInstance().saveRoom(roomInfo);

            AudioVideoApi.accessMember(meetingId, new Response.Callback2<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    Logger.info("AVMEETING", "realJoin  roomInfo = " + roomInfo.toString());
                    // The dialog is dismissed later by the finish callback or by the 3000 ms timer
                    // below, whichever runs first.
                    LoadingDialogManager.getInstance().showLoadingDialog(hostActivity, AppUtils.getString2(R.string.going_to_meeting));
                    AppPrefs.setStringSetting("call_roomId", roomInfo.roomId);
                    // Stopping before scheduling leaves a single heartbeat, now for this room,
                    // starting with no delay.
                    CallManager.getInstance().stopHeartbeat();
                    CallManager.getInstance().scheduleHeartbeat(roomInfo.roomId, 0L);
                    if (hostActivity instanceof WaitAnswerActivity) {
                        ((WaitAnswerActivity) hostActivity).resetController();
                    }
                    // The video flag is the inverse of isAudio, so an audio room joins with video
                    // off.
                    MeetingManager.Companion.getInstance().joinMeeting2(hostActivity, roomInfo.roomNumber, roomInfo.password, !roomInfo.isAudio());
                    // When MeetingManager invokes this, the dialog closes, the room is left in the
                    // background and the calling flag is cleared.
                    MeetingManager.Companion.getInstance().setFinishCallback(() -> {
                        LoadingDialogManager.getInstance().dismiss();
                        WaitAnswerActivity.leaveMeetingInBackground(meetingId);
                        AppPrefs.setFlag("CALL_IsCalling", false);
                    });
                    // Three seconds after access succeeds, the dialog is dismissed and a waiting
                    // host is finished, whatever the join outcome.
                    MainHandler2.getHandler().postDelayed(()->{
                        LoadingDialogManager.getInstance().dismiss();
                        if (hostActivity instanceof WaitAnswerActivity ||
                                hostActivity instanceof WaitOnlyUserActivity) {
                            hostActivity.finish();
                        }
                    },3000L);
                }

                @Override
                protected void onError(NetworkException e) {
                    ToastUtils2.showShortToast(hostActivity, e.getErrorMessage());
                    LoadingDialogManager.getInstance().dismiss();
                    AppPrefs.setStringSetting("call_roomId", "");
                    if (hostActivity instanceof WaitAnswerActivity) {
                        ((WaitAnswerActivity) hostActivity).resetController();
                    }
                    CallManager.getInstance().reset();
                    if (hostActivity instanceof WaitAnswerActivity ||
                            hostActivity instanceof WaitOnlyUserActivity) {
                        hostActivity.finish();
                    }
                }
            });
        } else {
            LoadingDialogManager.getInstance().dismiss();
            AppPrefs.setStringSetting("call_roomId", "");
            CallManager.getInstance().reset();
            if (hostActivity instanceof WaitAnswerActivity) {
                ((WaitAnswerActivity) hostActivity).resetController();
            }
            if (hostActivity instanceof WaitAnswerActivity ||
                    hostActivity instanceof WaitOnlyUserActivity) {
                hostActivity.finish();
            }
        }
    }
}

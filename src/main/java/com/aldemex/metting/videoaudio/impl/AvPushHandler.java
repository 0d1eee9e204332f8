/*
 * Handles an incoming meeting push. It picks a timestamp, drops pushes without a roomId or that
 * CallManager rejects as old, and parses a RoomInfo. It dispatches that room only when no
 * "pushMessage" string is stored through TrayUtil. dispatchIncomingCall waits for the home
 * activity, then either fetches fresh room info and hands it to CallManager as an incoming call or
 * another room event, or broadcasts a close when the push names a different client.
 */
package com.aldemex.metting.videoaudio.impl;

import android.content.Intent;
import android.text.TextUtils;

import app.util2.Logger;
import app.util2.PrefsHelper;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.utils.TrayUtil;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.metting.videoaudio.push.MeetingPushCallback;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

public class AvPushHandler implements MeetingPushCallback {

    @Override
    public void onPush(JSONObject JSON, long pushReceiveTimestamp) {
        // optLong returns 0 for a missing key, so a missing or non-positive timestamp falls back
        // to the receive time.
        long timestamp = JSON.optLong("timestamp");
        if (timestamp <= 0) {
            // 没有配置的pushTime时，用pushReceiveTimestamp来替代
            timestamp = pushReceiveTimestamp;
        }
        final String roomId = JSON.optString("roomId");
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // The timestamp chosen above is what CallManager compares; a false result ends handling
        // before the RoomInfo is parsed.
        if (CallManager.getInstance().updateLastTime(roomId, timestamp) == false) {
            return;// 消息是旧的
        }
        final RoomInfo roomInfo = new RoomInfo();
        roomInfo.parse(JSON);
        // When a pushMessage string is stored, the push is parsed but not dispatched.
        String str = TrayUtil.getString(AppUtils.getAppContext(), "pushMessage");
        if (TextFormatUtil.isEmpty(str)) {
            Logger.warn("AVMEETING", "AvBasePushImpl  pushMessage = null");
            AvPushHandler.this.dispatchIncomingCall(roomInfo);
        }

    }

    private void dispatchIncomingCall(final RoomInfo roomInfo) {
        final MelvenixApplication application = MelvenixApplication.getInstance2();
        // While at least one activity is started and the home instance is finished, this retries
        // every 300 ms. With no started activities it proceeds at once.
        if (application.getStartedActivityCount() > 0 && HomeMainFragmentActivity.isInstanceFinished()) {
            // 主Activity没有准备好时，延迟处理
            MainHandler2.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dispatchIncomingCall(roomInfo);
                }
            }, 300L);
        } else {

            // An empty currentClientId, or the literal compared here, leads to a server fetch; any
            // other value is logged as answered on another device.
            if (TextFormatUtil.isEmpty(roomInfo.currentClientId) || roomInfo.currentClientId.equals("38882")) {
                AudioVideoApi.fetchRoomInfo(roomInfo.roomId, new Response.Callback2<RoomInfo>() {
                    @Override
                    protected void onError(NetworkException err) {
                        Logger.error("AvBasePushImpl", "AVMEETING = " + err.getErrorMessage());
                        ToastUtils2.showShortToast(AppUtils.getAppContext(), err.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(RoomInfo info) {
                        // Call details are saved to prefs only when CallManager holds no room or a
                        // different one, so an event for the current room keeps the earlier
                        // selection.
                        if (null == CallManager.getInstance().getRoomInfo() || !CallManager.getInstance().getRoomInfo().roomId.equals(roomInfo.roomId)) {
                            // 保存选择的参会人信息
                            String memberIds = NBSGsonInstrumentation.toJson(new Gson(), info.memberids);
                            PrefsHelper.putString(MelvenixApplication.getAppContext(), "audiovideo", "selectedPersons", memberIds);
                            PrefsHelper.putString(MelvenixApplication.getAppContext(), "audiovideo", "callType", "" + info.avType);
                            PrefsHelper.putString(MelvenixApplication.getAppContext(), "audiovideo", "confId", "" + info.avConfId);
                            PrefsHelper.putString(MelvenixApplication.getAppContext(), "audiovideo", "groupId", info.groupId);
                        }
                        // Push-only fields overwrite the server copy; groupType is taken from the
                        // push only when the server reports 0.
                        info.currentClientId = roomInfo.currentClientId;
                        info.parmType = roomInfo.parmType;
                        info.avCostTime = roomInfo.avCostTime;
                        if (0 == info.groupType) {
                            info.groupType = roomInfo.groupType;
                        }

                        // Status one with parmType 0 is treated as a new incoming call; every
                        // other combination goes to handleRoomEvent.
                        if (info.statusIsOne() && info.parmType == 0) {
                            Logger.info("AVMEETING", "avBasePushImpl  roomInfo = " + info.toString());
                            CallManager.getInstance().onIncomingCall(info);
                        } else {
                            Logger.error("AvBasePushImpl", "AVMEETING = pushOther");
                            CallManager.getInstance().handleRoomEvent(info);
                        }
                    }
                });
            } else {
                Logger.info("AVMEETING", "其他设备已接听");
                // The broadcast uses this action string exactly as spelled, so a receiver must
                // register the same string.
                Intent intent = new Intent("CALL_Colse");
                AppUtils.getAppContext().sendBroadcast(intent);
            }
        }
    }
}

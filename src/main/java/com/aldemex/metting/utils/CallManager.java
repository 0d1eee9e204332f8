/*
 * Keeps the state of one audio or video call in a lazily created singleton: the current room, the
 * newest time seen for each notification id, and a heartbeat loop run on a main-thread Handler.
 * onIncomingCall opens a waiting screen or posts a notification, and handleRoomEvent reacts to
 * later events by ending the call or broadcasting an intent action. The heartbeat is started by
 * calling stopHeartbeat and then scheduleHeartbeat. Each tick sends a request whose callback
 * reposts the same task ten seconds later, until heartbeatActive becomes true.
 */
package com.aldemex.metting.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.Me;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.WaitAnswerActivity;
import com.aldemex.metting.videoaudio.impl.DefaultMeetingBannerImpl;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;

import app.meeting.MeetingManager;
import e.q.h.meeting.ui.MeetingBannerHelper;
import app.util2.DateUtils;
import app.util2.Logger;
import app.util2.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 通话管理类
 */

public class CallManager {
    private static CallManager instance;

    /**
     * 通话信息
     */
    private RoomInfo roomInfo;

    /**
     * Holds the latest time seen for each id; entries are only added or raised, never removed.
     */
    private  Map<String, Long> lastSeenTimes = new HashMap<>();

    /**
     * Acts as a stop flag: while it is true, the next heartbeat tick or response cancels the loop
     * instead of continuing. It starts true, so nothing runs until stopHeartbeat clears it.
     */
    public boolean heartbeatActive = true;

    Handler handler;
    /**
     * Set by scheduleHeartbeat and reposted by the heartbeat callback; cancelHeartbeat removes it
     * from the handler and nulls it.
     */
    Runnable heartbeatTask;

    private CallManager(){
        // 防止创建对象
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Full teardown: drops the persisted room id, clears the in-memory room and the heartbeat,
     * then leaves the meeting and clears the calling flag.
     */
    final void endCall() {
        AppPrefs.removeValue("call_roomId");
        reset();
        stopCallSession();
    }


    public static CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    private void stopCallSession() {
        MeetingManager.Companion.getInstance().leaveMeeting();
        AppPrefs.setFlag("CALL_IsCalling", false);
    }

    /**
     * Has no effect when no task is set, so calling it twice changes nothing.
     */
    final void cancelHeartbeat() {
        if (handler != null && heartbeatTask != null) {
            handler.removeCallbacks(heartbeatTask);
            heartbeatTask = null;
        }
    }

    /**
     * Returns whether a notification for this id should be processed. For example, with 100
     * stored, a time of 150 stores 150 and returns true, while 90 or 100 returns false and keeps
     * 100. A time of 0 or below returns true without storing. An unseen id is stored and returns
     * true.
     */
    public boolean updateLastTime(String id, long time) {
        if (lastSeenTimes.containsKey(id)) {
            Long olderTime = lastSeenTimes.get(id);
            if (time > olderTime) {  // This incoming notify is newer, update and proceed
                lastSeenTimes.put(id, time);
            } else {  // This incoming notify is older, drop it
                return time <= 0L;
            }
        } else {  // Recored not found, add this new record and proceed
            lastSeenTimes.put(id, time);
        }
        return true;
    }

    public void scheduleHeartbeat(final String roomId, long delay) {
        // Each call builds a new runnable that captures roomId and replaces the field, so
        // cancelHeartbeat can only remove the newest task.
        heartbeatTask = () -> {
            if (heartbeatActive) {
                cancelHeartbeat();
                Logger.error("AVMEETING", "avHeartbeat 语音视频心跳终止");
            } else {
                AudioVideoApi.heartBeat(roomId, new CallHeartbeatCallback(CallManager.this));
            }
        };
        handler.postDelayed(heartbeatTask, delay);
    }

    /**
     * The stop flag is set before cancelling, so a response that arrives later ends the loop
     * rather than reposting it.
     */
    public void reset() {
        roomInfo = null;
        heartbeatActive = true;
        cancelHeartbeat();
        MeetingBannerHelper.getInstance().loadBanner();
    }

    public RoomInfo getRoomInfo(){
        return roomInfo;
    }


    public void showCallNotification(Context context, String roomId, String msg) {
        UiUtils.wakeScreenAndUnlock(context);

        Intent intent = new Intent(context, HomeMainFragmentActivity.class);
        intent.putExtra("isFromNotify", true);
        intent.putExtra("call_roomId", roomId);
        TrayUtil.putString(context, "call_roomId", roomId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        MeetingNotifier.showNotification(context, intent, roomId,"微v会议", msg);

    }

    public void openWaitPage(RoomInfo roomInfo) {
        Context context = AppUtils.getAppContext();
        // With at least one started activity, the room is saved, the calling flag is set and the
        // waiting screen is opened with the RoomInfo passed through the global cache. Otherwise
        // nothing is saved and only a notification with audio or video banner text is shown.
        if (MelvenixApplication.getInstance2().getStartedActivityCount() >0) {
            saveRoom(roomInfo);
            if (roomInfo.groupType != 1){
                MeetingBannerHelper.getInstance().loadBanner();
            }
            AppPrefs.setFlag("CALL_IsCalling", true);
            Intent intent = new Intent(context, WaitAnswerActivity.class);
            intent.putExtra("call_roomId", roomInfo.roomId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalCache.getInstance().putCached("call_roomInfo", roomInfo);

            Logger.info("AVMEETING","openWait startActivity roomInfo = "+roomInfo.toString());
            AppUtils.getAppContext().startActivity(intent);
        } else {
            Logger.info("AVMEETING","openWait screenOn roomInfo = "+roomInfo.toString());
            String roomName = RoomNameResolver.getRoomDisplayName(roomInfo);
            int resId;
            if (roomInfo.isAudio()) {
                resId = R.string.meeting_banner_content_single_audio_unit;
            } else {
                resId = R.string.meeting_banner_content_single_video_unit;
            }
            String msg = DefaultMeetingBannerImpl.formatBannerContent(roomName, roomInfo.avCreator, resId);
            showCallNotification(context, roomInfo.roomId, msg);
        }
    }

    public void onIncomingCall(RoomInfo roomInfo) {

        boolean isCalling = AppPrefs.getFlag("CALL_IsCalling",false);
        //creator 是创建人 如果是创建成员是自己则忽略
        if ((!Me.get().isCurrentMe(roomInfo.avCreator)) && (!isCalling)
        ) {
            long nowTime = System.currentTimeMillis();
            long calltime = roomInfo.avStartTime;
            // Gives the age of the call in whole seconds. For example, a start 45,000 ms ago gives
            // 45 and opens the page, while 75,000 ms gives 75 and the call is dropped without any
            // page.
            long miao = (nowTime - calltime) / 1000;
            Logger.error("AVMEETING", "准备打开接听页面了openWait...info.avStatus="+roomInfo.avStatus+"     miao="+miao);
            if (miao < 60) {
                openWaitPage(roomInfo);
            }
        }else {
            Logger.error("AVMEETING","creatorIsMe = "+Me.get().isCurrentMe(roomInfo.avCreator)+"---isCalling = "+isCalling);
        }
    }

    public void handleRoomEvent(RoomInfo roomInfo) {
        // Events for another room are ignored only while a room is saved; with no saved room,
        // every event is handled.
        if (this.roomInfo != null && !this.roomInfo.roomId.equals(roomInfo.roomId)){
            return;
        }
        Logger.info("AVMEETING","info.parmType =="+roomInfo.parmType);

        if (roomInfo.parmType == 1) {//1：离开信息

            Logger.info("AVMEETING","离开会议");
            // For groupType 1, a leave ends the whole call; for other types only the meeting
            // session is left, and roomInfo and the heartbeat are kept.
            if (roomInfo.groupType == 1) {
                endCall();
            }else {
                stopCallSession();
            }
            AppUtils.getAppContext().sendBroadcast(new Intent("CALL_Colse"));
        } else if (roomInfo.parmType == 4) {//4：拒绝信息

            Logger.info("AVMEETING","单人对方拒绝");
            endCall();
            AppUtils.getAppContext().sendBroadcast(new Intent("MeetingReject"));
        } else {
             // Codes 5, 3 and 6 are acted on only for groupType 1; other types react only to the
             // end condition below.
             if (roomInfo.groupType == 1) {
                 if (roomInfo.parmType == 5) {//5：无应答信息

                     Logger.info("AVMEETING","对方无人应答");
                     endCall();
                     AppUtils.getAppContext().sendBroadcast(new Intent("MeetingNoAnswer"));
                 } else if (roomInfo.parmType == 3) {//3：取消信息

                     Logger.info("AVMEETING","对方已取消");
                     endCall();
                     AppUtils.getAppContext().sendBroadcast(new Intent("CALL_Colse"));
                 } else if (roomInfo.parmType == 6){ //单人对方接听

                     Logger.info("AVMEETING","单人对方接听");
                     saveRoom(roomInfo);
                     AppUtils.getAppContext().sendBroadcast(new Intent("MeetingAccess"));
                 } else if(roomInfo.statusIsZero() || roomInfo.parmType == 2) { //会议结束

                     Logger.info("AVMEETING","会议结束");
                     endCall();
                     AppUtils.getAppContext().sendBroadcast(new Intent("CALL_Colse"));
                 }
            } else if (roomInfo.statusIsZero() || roomInfo.parmType == 2) {

                Logger.info("AVMEETING","会议结束");
                endCall();
                AppUtils.getAppContext().sendBroadcast(new Intent("CALL_Colse"));
            }
        }
    }

    public void saveRoom(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The time is stored under a key that includes the room id, so a time is kept for each
        // room.
        AppPrefs.setStringSetting("call_roomId", roomInfo.roomId);
        String timeData = DateUtils.formatEnglishDateTime(System.currentTimeMillis());
        AppPrefs.setStringSetting("call_roomId_time" + roomInfo.roomId, timeData);
    }

    public void stopHeartbeat() {
        // Clears the stop flag so that a following scheduleHeartbeat keeps looping, and drops any
        // pending tick so that only the new one runs.
        heartbeatActive = false;
        cancelHeartbeat();
    }
}

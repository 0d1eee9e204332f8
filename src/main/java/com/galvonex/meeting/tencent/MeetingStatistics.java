package com.galvonex.meeting.tencent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports what happens in a meeting (connects, master changes, mic requests, leaving, the video
 * users) to the room group as command messages, each carrying its {@link TencentCmdParams}.
 */
public class MeetingStatistics {

    private static final Gson GSON = new Gson();

    private MeetingStatistics() {
    }

    public static void recordConnect(String uid) {
        send("connect", withUser(uid), null);
    }

    public static void recordDisconnect(String uid) {
        send("disconnect", withUser(uid), null);
    }

    public static void recordRejected(String uid) {
        send("rejected", withUser(uid), null);
    }

    public static void forbid(String uid, ILiveCallBack<Object> callBack) {
        send("forbid", withUser(uid), callBack);
    }

    public static void setMaster(String uid, int srcType) {
        TencentCmdParams params = new TencentCmdParams();
        params.setLiveMasterUid(uid);
        params.setLiveMasterSrcType(srcType);
        send("setMaster", params, null);
    }

    public static void onOldMasterLeave(String uid) {
        send("oldMasterLeave", withUser(uid), null);
    }

    public static void requestMic() {
        send("requestMic", withUser(MeetingRoomManager.getInstance().getAccount()), null);
    }

    public static void onMicCancel() {
        send("micCancel", withUser(MeetingRoomManager.getInstance().getAccount()), null);
    }

    public static void agreeInvite() {
        send("agreeInvite", withUser(MeetingRoomManager.getInstance().getAccount()), null);
    }

    public static void rejectInvite() {
        send("rejectInvite", withUser(MeetingRoomManager.getInstance().getAccount()), null);
    }

    public static void onDownMic() {
        send("downMic", withUser(MeetingRoomManager.getInstance().getAccount()), null);
    }

    /**
     * Reports that the current user leaves; the callback ends either way.
     */
    public static void onLeave(ILiveCallBack<Object> callBack) {
        send("leave", withUser(MeetingRoomManager.getInstance().getAccount()), callBack);
    }

    public static void addInvitee(List<String> inviteeIds) {
        TencentCmdParams params = new TencentCmdParams();
        params.setInviteeIds(new ArrayList<>(inviteeIds));
        send("addInvitee", params, null);
    }

    public static void updateVideoUsers(List<TencentCmdParams.VideoUser> videoUsers) {
        TencentCmdParams params = new TencentCmdParams();
        params.setVideoUsers(videoUsers);
        send("videoUsers", params, null);
    }

    public static void updateUserVideo(List<TencentCmdParams.VideoUser> videoUsers, String uid) {
        TencentCmdParams params = withUser(uid);
        params.setVideoUsers(videoUsers);
        send("userVideo", params, null);
    }

    private static TencentCmdParams withUser(String uid) {
        TencentCmdParams params = new TencentCmdParams();
        params.setUserId(uid);
        return params;
    }

    private static void send(String cmd, TencentCmdParams params, ILiveCallBack<Object> callBack) {
        String json = GSON.toJson(new CmdBean(cmd, params));
        ILiveRoomManager.getInstance().sendGroupMessage(new ILiveTextMessage(json),
                callBack != null ? callBack : new GroupMessageCallback<Object>());
    }

    private static class CmdBean implements IProguardKeeper {

        @SerializedName("cmd")
        private final String cmd;

        @SerializedName("params")
        private final TencentCmdParams params;

        CmdBean(String cmd, TencentCmdParams params) {
            this.cmd = cmd;
            this.params = params;
        }
    }
}

/*
 * Event object carrying an int type and an untyped data payload, with two nested payload shapes.
 * LiveCmdMsg bundles a command code, the sender's account, a LiveCmdParam and an optional key
 * person attached after construction. LiveTextMsg holds a chat or tip message and serializes
 * itself to JSON through Gson.
 */
package com.galvonex.meeting.video.event;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.meeting.common.bean.MeetingPerson;
import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * Description : 腾讯消息发送实体类
 */
public class TencentMsgEvent {
    private int mType;
    /**
     * Stored as a plain Object with no check against mType, so the pairing of type and payload
     * class is set entirely by whoever builds the event.
     */
    private Object data;

    public static class LiveCmdMsg implements IProguardKeeper {
        private int mCmd;
        private String mSendAccount;
        private LiveCmdParam mParam;
        /**
         * Not set by the constructor; stays null until setKeyPerson is called.
         */
        private MeetingPerson mKeyPerson;

        public LiveCmdMsg(int cmd, String sendAccount, LiveCmdParam liveCmdParam) {
            mCmd = cmd;
            mSendAccount = sendAccount;
            mParam = liveCmdParam;
        }

        public MeetingPerson getKeyPerson() {
            return mKeyPerson;
        }

        public void setKeyPerson(MeetingPerson keyPerson) {
            mKeyPerson = keyPerson;
        }

        public int getCmd() {
            return mCmd;
        }

        public String getSendAccount() {
            return mSendAccount;
        }

        public LiveCmdParam getParam() {
            return mParam;
        }
    }

    /**
     * Gson-mapped command parameters; the constructor fills roomId, liveMasterUid and
     * liveMasterSrcType, while inviteeIds and account stay null until assigned directly.
     */
    public static class LiveCmdParam {
        @SerializedName("roomId")
        public int roomId; //房间ID，后台分配

        @SerializedName("liveMasterUid")
        public String liveMasterUid; //主讲人或老师ID

        @SerializedName("liveMasterSrcType")
        public int liveMasterSrcType;/*主讲人视频源，0 - 默认摄像头，1 - 屏幕录制'*/
        @SerializedName("inviteeIds")
        public List<String> inviteeIds;
        @SerializedName("webId")
        public String account; // the member a command names, sent as webId (see TencentCmdParams)

        public LiveCmdParam(int roomId, String liveMasterUid, int liveMasterSrcType) {
            this.roomId = roomId;
            this.liveMasterUid = liveMasterUid;
            this.liveMasterSrcType = liveMasterSrcType;
        }
    }

    @NBSInstrumented
    public static class LiveTextMsg implements IProguardKeeper {

        /*文本消息类型*/
        public static final int TEXT_MSG_TYPE = 0;
        public static final int USR_TIP_MSG_TYPE = 1;
        public static final int SYS_TIP_MSG_TYPE = 2;
        public static final int ZAN_TIP_MSG_TYPE = 3;

        @Expose
        @SerializedName("type")
        private int mType; //视频消息类型, 0 -> 纯文本, 1 -> 输出用户消息, 2 -> 输出系统消息, 3 -> 点赞消息

        @Expose
        @SerializedName("sendAccount")
        private String mSendAccount; //发送人账号
        /*视频消息发送人姓名*/
        @Expose
        @SerializedName("sendName")
        private String mSendName;
        /*视频消息内容*/
        @Expose
        @SerializedName("msg")
        private String mMsg;

        public LiveTextMsg(int type, String sendAccount, String sendName, String msg) {
            mType = type;
            mSendAccount = sendAccount;
            mSendName = sendName;
            mMsg = msg;
        }

        public String getMsg() {
            return mMsg;
        }

        public String getSendAccount() {
            return mSendAccount;
        }

        public String getSendName() {
            return mSendName;
        }

        public int getType() {
            return mType;
        }

        public String toJson() {
            // Uses a default Gson, which ignores @Expose and skips static fields, so the JSON
            // carries the four instance fields under the keys type, sendAccount, sendName and msg.
            return NBSGsonInstrumentation.toJson(new Gson(), this);
        }
    }

    public TencentMsgEvent(int type, Object object) {
        mType = type;
        data = object;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return mType;
    }
}

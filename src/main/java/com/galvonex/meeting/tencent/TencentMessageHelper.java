/*
 * Sends text and zan-tip messages to the current Tencent iLive room. sendText and sendZanTip
 * choose a MsgParamsBean type. sendMessage fills in the sender account from MeetingRoomManager,
 * the sender name from Me and the text. sendBean then turns the bean into JSON with the shared
 * Gson and sends it as an ILiveTextMessage group message.
 */
package com.galvonex.meeting.tencent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.galvonex.request.IProguardKeeper;

@NBSInstrumented
public class TencentMessageHelper {

    public static void sendText(String text) {
        sendMessage(MsgParamsBean.TEXT_MSG_TYPE, text);
    }

    public static void sendZanTip(String text) {
        sendMessage(MsgParamsBean.ZAN_TIP_MSG_TYPE, text);
    }

    private static void sendBean(MsgParamsBean bean) {
        Gson gson = GsonHolder.getGson();

        String json;
        if (gson instanceof Gson) {
            json = NBSGsonInstrumentation.toJson((Gson) gson, bean);
        } else {
            json = gson.toJson(bean);
        }

        // The outcome of the send is passed to a new GroupMessageCallback rather than returned.
        ILiveRoomManager.getInstance().sendGroupMessage(new ILiveTextMessage(json), new GroupMessageCallback());
    }

    private static void sendMessage(int type, String text) {
        MsgParamsBean bean = new MsgParamsBean(type);
        // The account comes from the room manager and the display name from Me, and both are read
        // at the moment of sending.
        bean.setSendAccount(MeetingRoomManager.getInstance().getAccount());
        bean.setSendName(Me.get().name);
        bean.setMsg(text);
        sendBean(bean);
    }

    public static class MsgParamsBean implements IProguardKeeper {

        /**
         * Only TEXT_MSG_TYPE and ZAN_TIP_MSG_TYPE are sent from this class; all four codes travel
         * in the same JSON type field.
         */
        public static final int SYS_TIP_MSG_TYPE = 2;
        public static final int TEXT_MSG_TYPE = 0;
        public static final int USR_TIP_MSG_TYPE = 1;
        public static final int ZAN_TIP_MSG_TYPE = 3;

        @SerializedName("msg")
        private String msg;

        @SerializedName("sendAccount")
        private String sendAccount;

        @SerializedName("sendName")
        private String sendName;

        @SerializedName("type")
        private int type;

        /**
         * The type is fixed at construction; sendMessage fills the sender and text afterwards,
         * before serialization.
         */
        public MsgParamsBean(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public String getSendAccount() {
            return sendAccount;
        }

        public String getSendName() {
            return sendName;
        }

        public int getType() {
            return type;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSendAccount(String sendAccount) {
            this.sendAccount = sendAccount;
        }

        public void setSendName(String sendName) {
            this.sendName = sendName;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}

/*
 * A chat message that can be built from a JSON object, copied with clone, and passed across
 * Android parcels; it also declares Serializable. parse fills only the transport fields from JSON.
 * groupId, userId, publicId, localPath, filePath and the notification fields keep their defaults.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, must keep the same
 * field order.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.util3.IoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YunMessage implements Cloneable, Parcelable, Serializable {
    public String content;
    public int direction;
    public String fromClientId;
    public String fromUserId;
    public String msgId;
    public int msgLen;
    public int msgType;
    public String nickname;
    public String param;
    public String sendTime;
    public String sourceMsgId;
    public int status;
    public String clientMsgId;
    public String notifyDesc;
    public int notifyType;
    public int notifyStatus = 1;
    public boolean important = false;
    public String groupId;
    public String userId;
    public String publicId;
    public String localPath;
    public boolean traceless;
    public List<String> filePath;

    /**
     * 解析消息
     */
    public static YunMessage parse(JSONObject object) throws Exception {
        // Each call reads the key named like its field. notifyStatus keeps its default of 1, and
        // important stays false, because parse never sets them.
        YunMessage msg = new YunMessage();

        msg.msgId = IoUtils.optString(object, "msgId");
        msg.clientMsgId = IoUtils.optString(object, "clientMsgId");
        msg.fromUserId = IoUtils.optString(object, "fromUserId");
        msg.nickname = IoUtils.optString(object, "nickname");
        msg.sendTime = IoUtils.optString(object, "sendTime");
        msg.content = IoUtils.optString(object, "content");

        msg.msgLen = IoUtils.optInt(object, "msgLen");
        msg.msgType = IoUtils.optInt(object, "msgType");

        msg.status = IoUtils.optInt(object, "status");
        msg.direction = IoUtils.optInt(object, "direction");
        msg.sourceMsgId = object.optString("sourceMsgId");
        msg.fromClientId = object.optString("fromClientId");
        msg.param = object.optString("param");

        return msg;
    }

    @Override
    public Object clone() {
        YunMessage o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the filePath list with the
            // original. Because the class implements Cloneable, the catch branch, which would
            // return null, is not taken.
            o = (YunMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor mirrors this sequence field for field. Booleans travel as ints, 1
        // for true and 0 for false.
        dest.writeString(content);
        dest.writeInt(direction);
        dest.writeString(fromClientId);
        dest.writeString(fromUserId);
        dest.writeString(msgId);
        dest.writeInt(msgLen);
        dest.writeInt(msgType);
        dest.writeString(nickname);
        dest.writeString(param);
        dest.writeString(sendTime);
        dest.writeString(sourceMsgId);
        dest.writeInt(status);
        dest.writeString(clientMsgId);
        dest.writeString(notifyDesc);
        dest.writeInt(notifyType);
        dest.writeInt(notifyStatus);
        dest.writeInt(important ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(userId);
        dest.writeString(publicId);
        dest.writeString(localPath);
        dest.writeInt(traceless? 1: 0);


        dest.writeStringList(filePath);
    }

    public YunMessage() {
    }

    /**
     * Private, so callers go through CREATOR. It reads back in writeToParcel's order and turns any
     * nonzero int into true for important and traceless.
     */
    private YunMessage(Parcel source) {
        this.content = source.readString();
        this.direction = source.readInt();
        this.fromClientId = source.readString();
        this.fromUserId = source.readString();
        this.msgId = source.readString();
        this.msgLen = source.readInt();
        this.msgType = source.readInt();
        this.nickname = source.readString();
        this.param = source.readString();
        this.sendTime = source.readString();
        this.sourceMsgId = source.readString();
        this.status = source.readInt();
        this.clientMsgId = source.readString();
        this.notifyDesc = source.readString();
        this.notifyType = source.readInt();
        this.notifyStatus = source.readInt();
        this.important = source.readInt() != 0;
        this.groupId = source.readString();
        this.userId = source.readString();
        this.publicId = source.readString();
        this.localPath = source.readString();
        this.traceless = source.readInt() != 0;

        // filePath has no initializer, so it is always null here, and a fresh ArrayList is made
        // for readStringList to fill.
        if (this.filePath == null) {
            this.filePath = new ArrayList<String>();
        }
        source.readStringList(filePath);
    }

    /**
     * Used by Parcel.readParcelable, for example in Group's parcel constructor for lastMessage and
     * lastMsg.
     */
    public static final Creator<YunMessage> CREATOR = new Creator<YunMessage>() {

        @Override
        public YunMessage createFromParcel(Parcel source) {
            return new YunMessage(source);
        }

        @Override
        public YunMessage[] newArray(int size) {
            return new YunMessage[size];
        }

    };
}

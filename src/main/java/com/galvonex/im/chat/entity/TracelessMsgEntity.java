/*
 * Traceless message whose original type and content come from paramJson, with isTracelessImage
 * testing that original type. The constructor copies the common fields of a received
 * RecMessageItem and runs parseParam when paramJson is non-null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TracelessMsgEntity extends RecMessageItem {

    /**
     * From the JSON "content" key; the inherited content field is left as copied.
     */
    public String oriContent;
    /**
     * From the JSON "msgType" key, kept apart from the inherited msgType of this message itself.
     */
    public int oriMsgType;

    /**
     * Compares the parsed original type, so it is false before parsing or when "msgType" is
     * absent, since optInt then gives 0.
     */
    public boolean isTracelessImage() {
        return oriMsgType == 4;
    }

    public TracelessMsgEntity(RecMessageItem other) {
        super();
        this.content = other.content;
        this.direction = other.direction;
        this.fromClientId = other.fromClientId;
        this.fromUserId = other.fromUserId;
        this.msgId = other.msgId;
        this.msgLen = other.msgLen;
        this.msgType = other.msgType;
        this.nickname = other.nickname;
        this.sendTime = other.sendTime;
        this.sourceMsgId = other.sourceMsgId;
        this.status = other.status;
        this.paramJson = other.paramJson;
        this.ftype = other.ftype;

        this.notifyDesc = other.notifyDesc;
        this.notifyType = other.notifyType;
        this.notifyStatus = other.notifyStatus;
        this.important = other.important;
        this.unReadUserCount = other.unReadUserCount;
        this.clientMsgId = other.clientMsgId;
        this.groupId = other.groupId;
        this.isImg = other.isImg;
        this.isGif = other.isGif;
        this.syncFlag = other.syncFlag;
        this.isMiddle = other.isMiddle;
        this.localPath = other.localPath;
        if (other.paramJson != null) {
            parseParam();
        }
    }


    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // A missing or non-numeric "msgType" yields 0 and a missing "content" yields an empty
            // string.
            this.oriMsgType = jsonObject.optInt("msgType");
            this.oriContent = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

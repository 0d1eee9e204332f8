/*
 * Holds an event message whose paramJson names a withdrawn message. The copy constructor takes the
 * shared fields of a RecMessageItem, leaving out the reply fields, and parses paramJson when it is
 * non-null. parseParam fills type, withdrawMsgType and withdrawMsgId.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EventMsgEntity extends RecMessageItem {
    public String withdrawMsgId;
    public String withdrawMsgType;

    /**
     * Nothing is parsed here, so the withdraw fields stay null until parseParam runs on a set
     * paramJson.
     */
    public EventMsgEntity() {

    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)
                || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // The inherited type field is overwritten with the JSON value, or with "" when the key
            // is missing.
            this.type = jsonObject.optString("type");
            withdrawMsgType = jsonObject.optString("withdrawMsgType");
            withdrawMsgId = jsonObject.optString("withdrawMsgId");
        } catch (JSONException e) {
            // Malformed JSON leaves all three fields as they were.
            e.printStackTrace();
        }
    }

    public EventMsgEntity(RecMessageItem messageItem) {
        this.content = messageItem.content;
        this.direction = messageItem.direction;
        this.fromClientId = messageItem.fromClientId;
        this.fromUserId = messageItem.fromUserId;
        this.msgId = messageItem.msgId;
        this.msgLen = messageItem.msgLen;
        this.msgType = messageItem.msgType;
        this.nickname = messageItem.nickname;
        this.sendTime = messageItem.sendTime;
        this.sourceMsgId = messageItem.sourceMsgId;
        this.status = messageItem.status;
        this.paramJson = messageItem.paramJson;
        this.ftype = messageItem.ftype;

        this.notifyDesc = messageItem.notifyDesc;
        this.notifyType = messageItem.notifyType;
        this.notifyStatus = messageItem.notifyStatus;
        this.important = messageItem.important;
        this.unReadUserCount = messageItem.unReadUserCount;

        this.clientMsgId = messageItem.clientMsgId;
        this.groupId = messageItem.groupId;
        this.isImg = messageItem.isImg;
        this.isGif = messageItem.isGif;
        this.syncFlag = messageItem.syncFlag;
        this.isMiddle = messageItem.isMiddle;
        this.localPath = messageItem.localPath;
        // An empty string or the text "null" passes this check, but parseParam then returns
        // without changing anything.
        if (this.paramJson != null)
            parseParam();
    }
}

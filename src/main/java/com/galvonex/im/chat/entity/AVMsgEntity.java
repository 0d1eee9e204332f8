/*
 * Holds an audio or video call message. The copy constructor takes every shared field of a
 * RecMessageItem, including the reply fields, and then parses paramJson. parseParam reads the
 * conference, room, creator, status, type, cost time, password and product details from the JSON.
 * Keys missing from a valid JSON object give empty strings, 0 or false.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AVMsgEntity extends RecMessageItem {

    public String avConfId;//会议id
    public String roomId;
    public String roomNumber;
    public String avCreator;//创建对象
    public String avStatus;
    public String avType;//1、语音
    public String avDisable;
    public String avChannelId;
    public long avCostTime;
    public String parmType;
    public boolean hide;
    public String password;//会议密码
    public String productType;


    public boolean isAudio(){
        // Returns false if avType was never set, which happens when paramJson was empty, "null" or could
        // not be parsed.
        return "1".equals(avType);
    }
    /**
     * A message counts as its own only when direction is exactly 1.
     */
    public boolean isSelf(){
        return direction ==1;
    }

        /**
         * Fields are copied by reference from the source item; the source is left unchanged.
         */
        public AVMsgEntity(RecMessageItem item) {
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;

        this.replyMsgId = item.replyMsgId;
        this.replyPersonName = item.replyPersonName;
        this.replySummary = item.replySummary;
        this.replyType = item.replyType;
        this.replyTitle = item.replyTitle;
        this.replyImgUrl = item.replyImgUrl;
        this.replyURI = item.replyURI;

        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;

        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        this.isMiddle = item.isMiddle;
        this.localPath = item.localPath;

        // Parsing is skipped when paramJson is null; parseParam itself also returns for an empty
        // string or the text "null".
        if ((this.paramJson = item.paramJson) != null)
            parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            // Only this call can throw JSONException, because the opt getters do not, so malformed
            // JSON leaves every call field unchanged.
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(paramJson);
            // After a successful parse, every string field is non-null, because optString returns
            // "" for a missing key.
            this.type = jsonObj.optString("type");
            this.avCostTime = jsonObj.optLong("avCostTime");
            this.avConfId = jsonObj.optString("avConfId");
            // The creator comes from the key avCreatorPid, not avCreator.
            this.avCreator = jsonObj.optString("avCreatorPid");
            this.avChannelId = jsonObj.optString("avChannelId");
            this.avStatus = jsonObj.optString("avStatus");
            this.avType = jsonObj.optString("avType");
            this.roomId = jsonObj.optString("roomId");
            this.parmType = jsonObj.optString("parmType");
            this.hide = jsonObj.optBoolean("hide");
            this.roomNumber = jsonObj.optString("roomNumber");
            this.password = jsonObj.optString("password");
            this.productType = jsonObj.optString("productType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

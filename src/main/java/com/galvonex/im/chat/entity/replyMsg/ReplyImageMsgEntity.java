/*
 * Builds a reply-to-image message from a received item in two passes. The constructor first copies
 * the common message fields and the reply and notify fields by hand. If paramJson is not null,
 * parseParam then reads the reply, notify and forward fields again from the JSON, and those values
 * replace the copied ones. notifyStatus and the flags such as isImg are set only by the copy,
 * while notifyToAll and the forward fields are set only by the JSON.
 */
package com.galvonex.im.chat.entity.replyMsg;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.TextMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Class Note:
 * 图片的回复消息的实体类
 * </p>
 */

public class ReplyImageMsgEntity extends TextMsgEntity {
    /**
     * No super call takes the item, so the no-argument TextMsgEntity constructor runs first, and a
     * field is carried over only if it is listed here; a null item throws NullPointerException on
     * the first copy.
     */
    public ReplyImageMsgEntity(RecMessageItem recMessageItem) {
        content = recMessageItem.content;
        direction = recMessageItem.direction;
        fromClientId = recMessageItem.fromClientId;
        fromUserId = recMessageItem.fromUserId;
        msgId = recMessageItem.msgId;
        msgLen = recMessageItem.msgLen;
        msgType = recMessageItem.msgType;
        nickname = recMessageItem.nickname;
        sendTime = recMessageItem.sendTime;
        sourceMsgId = recMessageItem.sourceMsgId;
        status = recMessageItem.status;
        paramJson = recMessageItem.paramJson;
        ftype = recMessageItem.ftype;

        //上面都是公共属性。下面是ParamJson内的属性
        replyMsgId = recMessageItem.replyMsgId;
        replyPersonName = recMessageItem.replyPersonName;
        replySummary = recMessageItem.replySummary;
        replyType = recMessageItem.replyType;
        replyTitle = recMessageItem.replyTitle;
        replyImgUrl = recMessageItem.replyImgUrl;
        replyURI = recMessageItem.replyURI;
        notifyDesc = recMessageItem.notifyDesc;
        notifyType = recMessageItem.notifyType;
        notifyStatus = recMessageItem.notifyStatus;

        important = recMessageItem.important;
        unReadUserCount = recMessageItem.unReadUserCount;
        clientMsgId = recMessageItem.clientMsgId;
        groupId = recMessageItem.groupId;
        isImg = recMessageItem.isImg;
        isGif = recMessageItem.isGif;
        syncFlag = recMessageItem.syncFlag;
        isMiddle = recMessageItem.isMiddle;
        this.localPath = recMessageItem.localPath;

        // This catches only a null paramJson; parseParam itself screens out the empty string and
        // the literal "null".
        if (paramJson != null) {
            parseParam();
        }
    }

    /**
     * 解析ParamJson里面的内容，并为相应的变量赋值
     */
    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            replyMsgId = jsonObject.optString("replyMsgId");
            replyPersonName = jsonObject.optString("replyPersonName");
            replySummary = jsonObject.optString("replySummary");
            // replyType falls back to 1, while notifyType falls back to 0; for {"replyMsgId":"a"}
            // the result is replyType 1, notifyType 0, notifyToAll false and replySummary "".
            replyType = jsonObject.optInt("replyType", 1);
            replyTitle = jsonObject.optString("replyTitle");
            replyImgUrl = jsonObject.optString("replyImgUrl");
            replyURI = jsonObject.optString("replyURI");

            notifyType = jsonObject.optInt("notifyType");
            notifyToAll = jsonObject.optBoolean("notifyToAll");
            notifyDesc = jsonObject.optString("notifyDesc");

            // The forward fields have no copy in the constructor, so they stay null unless JSON
            // parsing succeeds.
            forwardPersonName = jsonObject.optString("forwardPersonName");
            forwardSendTime = jsonObject.optString("forwardSendTime");
            forwardGroupName = jsonObject.optString("forwardGroupName");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

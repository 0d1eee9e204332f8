/*
 * Text chat message that adds reply, mention-all, forward and image-size data read from paramJson,
 * and builds the strings shown for replies. The copy constructor copies common and reply fields
 * from a received RecMessageItem, lets parseParam overwrite them from the JSON, then copies the
 * translation fields last. Reply rendering depends on isReplyMsg, which is true only when
 * replyMsgId is non-empty.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TextMsgEntity extends RecMessageItem {

    /**
     * 是否at全部人
     */
    public boolean notifyToAll;
    /**
     * 图片宽度
     */
    public int width;
    /**
     * 图片高度
     */
    public int height;
    /**
     * 合并转发人
     */
    public String forwardPersonName;
    /**
     * 合并转发时间
     */
    public String forwardSendTime;
    /**
     * 合并转发群
     */
    public String forwardGroupName;

    /**
     * 图文展现模式
     */
    public int text_img_type;

    /**
     * For a reply, prefixes content with "回复@", the replier name and " : ", e.g. name "A" and
     * content "ok" give "回复@A : ok"; otherwise returns content unchanged.
     */
    @Override
    public String getMsgContentForShowing() {
        if (isReplyMsg()) {
            StringBuilder showContent = new StringBuilder();
            // A null name is replaced by "**" in the field itself, so the change persists for
            // later calls.
            if (replyPersonName == null) {
                replyPersonName = "**";
            }
            if (replyPersonName != null) {
                showContent.append("回复@").append(replyPersonName).append(" : ");
            }
            showContent.append(content);
            return showContent.toString();
        }
        return content;
    }

    /**
     * Returns the replier name, " : " and replySummary with line feeds removed, e.g. "A :
     * line1line2"; for a non-reply it falls back to content.
     */
    @Override
    public String getMsgReplyForShowing() {
        if (isReplyMsg()) {
            StringBuilder showContent = new StringBuilder();
            if (replyPersonName == null) {
                replyPersonName = "**";
            }
            if (replyPersonName != null) {
                showContent.append(replyPersonName).append(" : ");
            }
            if (replySummary != null) {
                // The regex \n matches a line feed, so each one is deleted rather than replaced by
                // a space.
                showContent.append(replySummary.replaceAll("\\n", ""));
            }
            return showContent.toString();
        }
        return content;
    }

    @Override
    public boolean isReplyMsg() {
        return !TextUtils.isEmpty(replyMsgId);
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // Each reply field is overwritten even when its key is absent, so values copied by the
            // constructor become empty strings, and an empty replyMsgId makes isReplyMsg false.
            replyMsgId = jsonObject.optString("replyMsgId");
            replyPersonName = jsonObject.optString("replyPersonName");
            replySummary = jsonObject.optString("replySummary");
            // replyType defaults to 1 and text_img_type to -1 when absent, while the other ints
            // default to 0.
            replyType = jsonObject.optInt("replyType", 1);
            replyTitle = jsonObject.optString("replyTitle");
            replyImgUrl = jsonObject.optString("replyImgUrl");
            replyURI = jsonObject.optString("replyURI");
            notifyType = jsonObject.optInt("notifyType");
            notifyToAll = jsonObject.optBoolean("notifyToAll");
            notifyDesc = jsonObject.optString("notifyDesc");
            forwardPersonName = jsonObject.optString("forwardPersonName");
            forwardSendTime = jsonObject.optString("forwardSendTime");
            forwardGroupName = jsonObject.optString("forwardGroupName");

            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");

            text_img_type = jsonObject.optInt("text_img_type", -1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public TextMsgEntity(RecMessageItem other) {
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

        this.replyMsgId = other.replyMsgId;
        this.replyPersonName = other.replyPersonName;
        this.replySummary = other.replySummary;
        this.replyType = other.replyType;
        this.replyTitle = other.replyTitle;
        this.replyImgUrl = other.replyImgUrl;
        this.replyURI = other.replyURI;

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

        if (null != other.paramJson) {
            parseParam();
        }
        // Translation and expression fields are copied from the source as they are; parseParam
        // does not read them.
        this.translationState = other.translationState;
        this.translation = other.translation;
        this.translationExtra = other.translationExtra;
        this.expressionTextStatus = other.expressionTextStatus;
    }


    /**
     * Leaves every field at its default and does not parse; set paramJson and call parseParam to
     * fill the parsed fields.
     */
    public TextMsgEntity() {
    }

}

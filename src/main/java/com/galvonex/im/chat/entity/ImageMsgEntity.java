/*
 * Image chat message that extends the file message with pixel width, height and an app name read
 * from the message's JSON parameters. The copy constructor takes a received RecMessageItem, copies
 * its common fields, and runs parseParam only when paramJson is non-null. parseParam first lets
 * FileMsgEntity parse its own part, then adds the image fields.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ImageMsgEntity extends FileMsgEntity {
    /**
     * 图片高度
     */
    public int height;
    /**
     * 图片宽度
     */
    public int width;
    public String appName;

    public ImageMsgEntity() {
    }

    @Override
    public void parseParam() {
        // The parent's parsing runs before the empty and "null" check below, so it happens even
        // when this class adds nothing.
        super.parseParam();
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // optInt gives 0 for a missing or non-numeric key, so an image without sizes has width
            // and height of 0.
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");

            appName = jsonObject.optString("appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ImageMsgEntity(RecMessageItem other) {
        super(other);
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
        // All fields are copied before parsing, so parseParam sees the final paramJson; an empty
        // string or "null" still reaches parseParam and returns early there.
        if (other.paramJson != null) {
            parseParam();
        }
    }
}

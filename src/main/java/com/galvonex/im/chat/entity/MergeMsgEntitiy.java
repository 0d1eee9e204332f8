/*
 * Merged-forward message whose id, title and merged text come from the JSON in paramJson. The
 * constructor copies the common fields of a received RecMessageItem, then runs parseParam when
 * paramJson is non-null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MergeMsgEntitiy extends RecMessageItem {
    public String mergeId;
    public String title;
    /**
     * Filled from the JSON "content" key; the inherited content field is left as copied.
     */
    public String mergeContent;


    public MergeMsgEntitiy(RecMessageItem other) {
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
        // With empty or literal "null" paramJson the three fields keep their previous values,
        // which are null on a newly built object.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // optString yields an empty string for a missing key, so after a successful parse none
            // of the three fields is null.
            this.mergeId = jsonObject.optString("mergeId");
            this.title = jsonObject.optString("title");
            this.mergeContent = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

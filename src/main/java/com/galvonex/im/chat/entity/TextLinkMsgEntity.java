/*
 * Text message carrying a list of name/value link attachments plus a count, bill id and app id,
 * all read from paramJson. The constructor copies the common fields of a received RecMessageItem,
 * sets isMiddle to true, and calls parseParam when paramJson is non-null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TextLinkMsgEntity extends RecMessageItem {

    /**
     * Read from JSON "attachCount" as given; it is not derived from the size of msgAttaches.
     */
    public int attachCount;
    public String billId;
    public String appid;
    public List<MsgAttach> msgAttaches;


    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        // A fresh list on each parse, so repeated calls do not duplicate attachments.
        msgAttaches = new ArrayList<TextLinkMsgEntity.MsgAttach>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            if (jsonObject.has("attach") && !jsonObject.isNull("attach")) {
                JSONArray array = jsonObject.getJSONArray("attach");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String name = item.optString("name");
                    String value = item.optString("value");
                    String appid = item.optString("appid");
                    // An entry with both name and value empty is dropped; one with only a value is
                    // kept.
                    if (StringUtils2.isEmpty(name) && StringUtils2.isEmpty(value)) {
                        continue;
                    }
                    MsgAttach attach = new MsgAttach();
                    attach.name = name;
                    attach.value = value;
                    attach.appid = appid;
                    msgAttaches.add(attach);
                }
            }
            // These three are read after the list, so a non-object element that throws in the loop
            // leaves them at their previous values.
            attachCount = jsonObject.optInt("attachCount");
            billId = jsonObject.optString("billId");
            appid = jsonObject.optString("appid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TextLinkMsgEntity(RecMessageItem other) {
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
        // isMiddle is set to true here whatever the source item holds.
        this.isMiddle = true;
        this.localPath = other.localPath;
        if (other.paramJson != null) {
            parseParam();
        }
    }

    /**
     * One attachment line; as an inner non-static class, each instance holds a reference to its
     * enclosing entity.
     */
    public class MsgAttach implements Serializable {
        public String name;
        public String value;
        public String appid;
    }
}

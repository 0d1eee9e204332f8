/*
 * Red packet message whose title, text, app details, link, type, template id and list of
 * designated users are read from paramJson. The constructor copies the common fields of a received
 * RecMessageItem and runs parseParam when paramJson is non-null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RedPacketMsgEntity extends RecMessageItem {
    /**
     * Taken from the JSON "content" key, separate from the inherited content.
     */
    public String redpkgContent;
    public String appId;
    public String appName;
    public String fromAppName;
    public String webpageUrl;
    public String title;
    public String redpkgExtType;
    /**
     * Rebuilt as a new list on each parse that gets past the empty check; empty when the JSON has
     * no "users" array.
     */
    public List<ExclusiveRedPacketPerson> users;
    public String redpkgTemplateId;

    public RedPacketMsgEntity(RecMessageItem other) {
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
        users = new ArrayList<>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            this.title = jsonObject.optString("title");
            redpkgContent = jsonObject.optString("content");
            appId = jsonObject.optString("appId");
            appName = jsonObject.optString("appName");
            webpageUrl = jsonObject.optString("webpageUrl");
            redpkgExtType = jsonObject.optString("redpkgExtType");
            fromAppName = jsonObject.optString("fromAppName");
            JSONArray array = jsonObject.optJSONArray("users");
            // Every scalar field is read before the users loop, so a failing user entry cannot
            // leave them unset.
            redpkgTemplateId = jsonObject.optString("redpkgTemplateId");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each entry must be an object with "wbUseId", "name" and "avatarUrl";
                    // getString throws JSONException when one is missing, which ends the loop.
                    // With three users and the second lacking "name", users holds only the first.
                    users.add(new ExclusiveRedPacketPerson(
                            array.getJSONObject(i).getString("wbUseId")
                            , array.getJSONObject(i).getString("name")
                            , array.getJSONObject(i).getString("avatarUrl")
                    ));
                }
            }


        } catch (JSONException e) {
            // The exception is only printed; the entity stays usable with whatever fields were
            // filled.
            e.printStackTrace();
        }
    }
}

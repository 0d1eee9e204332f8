/*
 * Holds a shared app or link message built from a RecMessageItem. parseParam reads the app name,
 * title, thumbnail, link URLs, action, style, creator name, permission, open id and WPS file
 * details from paramJson. The empty constructor does no parsing. The two copy constructors copy
 * the shared fields, leaving out the reply fields, and parse paramJson when it is non-null.
 * Missing keys give empty strings, 0, or -1 for text_img_type.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppShareMsgEntity extends RecMessageItem {
    public String appParamContent;
    public String appName;
    public String title;
    public String lightAppId;
    public String thumbUrl;
    public String pubAccId;
    public int unreadMonitor;
    public String webpageUrl;
    public String primaryContent;
    public int customStyle;
    public String contentUrl;
    public String actionName;
    public String actionUrl;
    public String createPersonName;
    public String permission;

    public int text_img_type;

    public String openId;

    public String wpsFile;//wps文件信息
    public String fileIcon;

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)
                || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // The JSON key content goes into appParamContent, so the inherited content field is
            // left as it was copied.
            appParamContent = jsonObject.optString("content");
            appName = jsonObject.optString("appName");
            title = jsonObject.optString("title");
            lightAppId = jsonObject.optString("lightAppId");
            thumbUrl = jsonObject.optString("thumbUrl");
            //获取公共帐号id
            pubAccId = jsonObject.optString("pubAccId");

            unreadMonitor = jsonObject.optInt("unreadMonitor");
            webpageUrl = jsonObject.optString("webpageUrl");
            primaryContent = jsonObject.optString("primaryContent");
            customStyle = jsonObject.optInt("customStyle");
            contentUrl = jsonObject.optString("contentUrl");
            actionName = jsonObject.optString("actionName");
            actionUrl = jsonObject.optString("actionUrl");
            // A missing key gives -1, which overwrites any value set by the two-argument
            // constructor. Example: new AppShareMsgEntity(item, 1) whose JSON has no text_img_type
            // ends with -1, but with a null, empty or "null" paramJson it keeps 1.
            text_img_type = jsonObject.optInt("text_img_type", -1);
            permission = jsonObject.optString("permission");
            // The creator name falls back in this order: personName, then createPersonName, then
            // createPerson; the first non-empty value wins.
            createPersonName = jsonObject.optString("personName");
            if (TextUtils.isEmpty(createPersonName))
                createPersonName = jsonObject.optString("createPersonName");

            if (TextUtils.isEmpty(createPersonName))
                createPersonName = jsonObject.optString("createPerson");

            openId = jsonObject.optString("openId");

            wpsFile = jsonObject.optString("wpsFile");
            fileIcon = jsonObject.optString("fileIcon");

            // The url key is used as a fallback only when text_img_type is 1 and TextFormatUtil
            // finds webpageUrl empty.
            if (text_img_type == 1 && TextFormatUtil.isEmpty(webpageUrl)) {
                webpageUrl = jsonObject.optString("url");
            }
        } catch (JSONException e) {
            // On malformed JSON the parse fails before any field is assigned, so every field keeps
            // its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is parsed here; a caller that sets paramJson later has to call parseParam itself.
     */
    public AppShareMsgEntity() {

    }

    public AppShareMsgEntity(RecMessageItem message) {
        this.content = message.content;
        this.direction = message.direction;
        this.fromClientId = message.fromClientId;
        this.fromUserId = message.fromUserId;
        this.msgId = message.msgId;
        this.msgLen = message.msgLen;
        this.msgType = message.msgType;
        this.nickname = message.nickname;
        this.sendTime = message.sendTime;
        this.sourceMsgId = message.sourceMsgId;
        this.status = message.status;
        this.paramJson = message.paramJson;
        this.ftype = message.ftype;

        this.notifyDesc = message.notifyDesc;
        this.notifyType = message.notifyType;
        this.notifyStatus = message.notifyStatus;
        this.important = message.important;
        this.unReadUserCount = message.unReadUserCount;

        this.clientMsgId = message.clientMsgId;
        this.groupId = message.groupId;
        this.isImg = message.isImg;
        this.isGif = message.isGif;
        this.syncFlag = message.syncFlag;
        this.isMiddle = message.isMiddle;
        this.localPath = message.localPath;
        if (this.paramJson != null)
            parseParam();
    }

    /**
     * text_img_type is set first, so parseParam replaces it whenever the JSON is parsed.
     */
    public AppShareMsgEntity(RecMessageItem messageItem, int text_img_type) {
        this.text_img_type = text_img_type;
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
        if (this.paramJson != null)
            parseParam();
    }
}

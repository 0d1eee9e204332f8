/*
 * Holds a file message: the copy constructor takes the shared fields of a RecMessageItem and
 * parses paramJson when it is non-null. parseParam fills the encryption flag, file id, name,
 * upload date, extension, size, preview id, emoji type and folder details. Missing keys give empty
 * strings or false.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FileMsgEntity extends RecMessageItem {

    public boolean isEncrypted;// 文件是否加密
    public String fileId;
    public String uploadDate; // 上传日期
    public String ext; // 文件扩展类型
    public String name; // 文件名称
    public String previewId;
    public String size; // 文件大小
    public String emojiType; //表情文件属性类型
    public String folderId;

    public String folderName;

    public FileMsgEntity() {

    }

    /**
     * Matches "original" in any letter case; it returns false while emojiType is still null,
     * before a successful parse.
     */
    @Override
    public boolean isOriginalEmoji() {
        return "original".equalsIgnoreCase(emojiType);
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            isEncrypted = jsonObject.optBoolean("isEncrypted");
            // The file id is read from the snake-case key file_id, unlike the camel-case keys
            // around it.
            fileId = jsonObject.optString("file_id");
            name = jsonObject.optString("name");
            uploadDate = jsonObject.optString("uploadDate");
            ext = jsonObject.optString("ext");
            // Size is kept as the string from the JSON, with no conversion to a number.
            size = jsonObject.optString("size");
            previewId = jsonObject.optString("previewId");
            emojiType = jsonObject.optString("emojiType");
            folderId = jsonObject.optString("folderId");
            folderName = jsonObject.optString("folderName");
        } catch (JSONException e) {
            // Only the JSON parse can throw, so malformed JSON leaves every file field unchanged.
            e.printStackTrace();
        }
    }

    /**
     * The source item's fields are copied by reference; the reply fields are not copied.
     */
    public FileMsgEntity(RecMessageItem messageItem) {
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

/*
 * Voice message that adds recognized speech text and a flag saying whether that text is already
 * fixed, both read from paramJson. The copy constructor transfers the common and notify fields
 * from a received item, then parses paramJson if it is non-null. isCanFix combines that parsed
 * state with the local voice file, the message's side and time, and a team setting to decide if
 * the text may still be corrected.
 */
package com.galvonex.im.chat.entity.voice;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMsgEntity extends RecMessageItem {

    //语音识别后的文字
    public String recognizedText;
    /**
     * Read from the "recognizedTextIsFixed" key; optBoolean gives false when the key is absent, so
     * text counts as unfixed by default.
     */
    public boolean recognizedTextIsFixed;

    public VoiceMsgEntity() {
    }

    /**
     * The file check runs first, so a missing plain voice file for msgId returns false before any
     * setting or time window is consulted.
     */
    public boolean isCanFix() {
        File file = new File(VoiceFileUtils.plainPath(msgId));
        if (!file.exists()) {
            return false;
        }
        // All of these must hold, and && stops at the first false: not shown on the left, still
        // inside ifMsgCanWithdraw for the configured sync minutes, voice transfer enabled, text
        // non-empty, and not already fixed.
        return !isLeftShow()
                && ChatMsgHelper.ifMsgCanWithdraw(this, AppConfig.getSyncIntervalMinutes())
                && TeamPrefs.isVoiceTransferEnabled()
                && !TextUtils.isEmpty(recognizedText) && !recognizedTextIsFixed;
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            // An absent key gives "", which isCanFix treats the same as having no text.
            recognizedText = jsonObject.optString("recognizedText");
            recognizedTextIsFixed = jsonObject.optBoolean("recognizedTextIsFixed");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the reply entities, no reply fields are copied; only common, notify and state fields
     * are transferred before parsing.
     */
    public VoiceMsgEntity(RecMessageItem recMessageItem) {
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

        // The empty and literal "null" cases are left for parseParam to reject.
        if (paramJson != null) {
            parseParam();
        }
    }
}

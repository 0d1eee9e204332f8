/*
 * System notice message whose logo, keyword, link, app, type, color, original content, body,
 * keyword labels, buttons and tip strings come from paramJson. The constructor copies the common
 * fields of a received RecMessageItem, sets isMiddle to true, and runs parseParam when paramJson
 * is non-null. parseParam reads the plain strings first, then the three optional arrays in order.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.im.chat.entity.appLink.AppLabelItem;
import com.galvonex.im.chat.entity.appLink.AppLinkItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SystemMsgEntity extends RecMessageItem implements Serializable {

    public String logo;
    public String keyword;
    public String webpageUrl;
    public String appId;
    public String appName;
    public String sysType;
    public String color;
    public String originContent;
    public String body;
    /**
     * Built from "keywords" only when that key exists; otherwise left as it was, null on a new
     * object.
     */
    public List<AppLabelItem> sysKeywords;
    /**
     * Built from "buttons" on the same rule as sysKeywords.
     */
    public List<AppLinkItem> sysButtons;
    /**
     * 全量实体信息提示列表
     * */
    public List<String> fullTipsList;

    public SystemMsgEntity(RecMessageItem other) {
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

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            // Every string field is read first, so it is set even when a later array fails to
            // parse; a missing key gives an empty string.
            logo = jsonObject.optString("logo");
            keyword = jsonObject.optString("keyword");
            webpageUrl = jsonObject.optString("webpageUrl");
            appId = jsonObject.optString("appId");
            color = jsonObject.optString("color");
            appName = jsonObject.optString("appName");
            sysType = jsonObject.optString("sysType");
            originContent = jsonObject.optString("originContent");
            body = jsonObject.optString("body");

            // has() is true even for a JSON null value, and optJSONArray then returns null, so
            // array is checked for null before length() is called.
            if (jsonObject.has("keywords")) {
                JSONArray array = jsonObject.optJSONArray("keywords");
                sysKeywords = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // A non-object element makes getJSONObject throw; the catch below then skips
                    // the remaining keywords and both later arrays, which keep their previous
                    // values.
                    sysKeywords.add(new AppLabelItem(array.getJSONObject(i)));
                }
            }
            if (jsonObject.has("buttons")) {
                JSONArray array = jsonObject.optJSONArray("buttons");
                sysButtons= new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    sysButtons.add(new AppLinkItem(array.getJSONObject(i)));
                }
            }
            if (jsonObject.has("fullTipsList")) {
                fullTipsList = new ArrayList<>();
                JSONArray array = jsonObject.optJSONArray("fullTipsList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // optString turns a non-string element into its string form, so a number 5
                    // becomes "5".
                    fullTipsList.add(array.optString(i));
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so callers get a partly filled entity rather than an
            // error.
            e.printStackTrace();
        }
    }

}

/*
 * Parses one saved chat record from JSON into public fields, keeping the media both as raw text
 * and as a parsed MarkMedia. A static helper opens a record's jump link: web addresses go to a web
 * view, and other scheme links go to SchemeRouter.
 */
package com.melvenix.android.domain;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeRouter;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聊天记录
 */
@NBSInstrumented
public class ChatRecord implements Serializable {
    public static final int SHOW_TYPE_TEXT = 1;         //文本
    public static final int SHOW_TYPE_IMAGE = 2;        //图片
    public static final int SHOW_TYPE_MEDIA = 3;        //图文混编
    public static final int SHOW_TYPE_VOICE = 4;        //语音
    public static final String BUNDLE_KEY_MARKINFO = "bundle_key_chatRecord";
    public String id;//消息id
    public String title;//标题
    public String titleDesc;
    public String headUrl;//头像
    public long createTime;//创建时间
    public String calendarId = "";//日程Id
    public long updateTime = 0;//更新时间戳
    public String sourceId;
    public int status = 0;
    public MarkMedia media;
    public String mediaJson;
    /**
     * 原消息创建时间
     */
    public String sourceCreateTime;

    /**
     * A null input returns at once and leaves calendarId empty, updateTime and status 0 and the
     * rest null. Missing string keys become empty strings through optString.
     */
    public ChatRecord(JSONObject markInfo) {
        if (markInfo == null) {
            return;
        }
        id = markInfo.optString("id");
        title = markInfo.optString("title");
        titleDesc = markInfo.optString("titleDesc");
        headUrl = markInfo.optString("headUrl");
        sourceId=markInfo.optString("sourceId");
        JSONObject mediaJobject = markInfo.optJSONObject("media");
        if (mediaJobject != null) {
            mediaJson = mediaJobject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(mediaJobject) : mediaJobject.toString();
            media = new MarkMedia(mediaJobject);
        }
        createTime = markInfo.optLong("createTime");
        updateTime = markInfo.optLong("updateTime");
        // updateTime may arrive as a number or as an object. For {"updateTime":{"time":1700}},
        // optLong finds no number and returns 0, so the nested time 1700 is used.
        if (updateTime <= 0) {
            JSONObject updateObject = markInfo.optJSONObject("updateTime");
            if (updateObject != null) {
                updateTime = updateObject.optLong("time");
            }
        }
    }

    public static void checkJumpUri(Activity context, String uri, String sendTime) {
        if (TextUtils.isEmpty(uri)) return;

        // Links the router does not accept as scheme links are ignored.
        if(SchemeRouter.isSchemeUri(uri)){
            if(uri.startsWith("http://") || uri.startsWith("https://")){
                LightAppNavigator.openWebView(context, uri, null);
            }else{
                if(!TextUtils.isEmpty(sendTime)){
                    if(uri.contains("?")){
                        uri += "&scheme_todomsg_sendtime=" + sendTime;
                    }else{
                        uri += "?scheme_todomsg_sendtime=" + sendTime;
                    }
                }
                SchemeRouter.handleScheme(context, uri, null);
            }
        }

    }
}

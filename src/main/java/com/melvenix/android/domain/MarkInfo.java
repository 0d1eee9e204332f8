/*
 * Models a message or to-do bookmark with its display media. It is built from a server JSON
 * object, a database row, or a JSON array of objects. checkJumpUri opens a bookmark's target,
 * changeToCalendarModel derives a calendar title and description from the media, and hasRing tells
 * whether a calendar id is stored.
 */
package com.melvenix.android.domain;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MarkInfo implements Serializable {
    public static final int MARK_TYPE_MSG = 1;
    /**
     * 待办（任务）书签
     */
    public static final int MARK_TYPE_TODO = 2;

    public static final int SHOW_TYPE_TEXT = 1;
    public static final int SHOW_TYPE_IMAGE = 2;
    public static final int SHOW_TYPE_MEDIA = 3;

    public static final String BUNDLE_KEY_MARKINFO = "bundle_key_markinfo";

    public static final int PAGESIZE = 10;

    public String tagId;
    public String title;
    public String titleDesc;
    public String headUrl;
    public MarkMedia media;
    public long createTime;
    public long updateTime;
    public String mediaJson;

    public String calendarId = "";

    public MarkInfo() {

    }


    public MarkInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.tagId = jsonObject.optString("id");
            this.title = jsonObject.optString("title");
            this.titleDesc = jsonObject.optString("titleDesc");
            this.headUrl = jsonObject.optString("headUrl");
            // The raw media object is kept as text beside the parsed MarkMedia; both stay null
            // when "media" is absent.
            JSONObject media1JsonObject = jsonObject.optJSONObject("media");
            if (media1JsonObject != null) {
                this.mediaJson = NBSJSONObjectInstrumentation.toString(media1JsonObject);
                this.media =new MarkMedia(media1JsonObject);
            }
            this.createTime = jsonObject.optLong("createTime");
            this.updateTime = jsonObject.optLong("updateTime");
            // updateTime arrives either as a number or as an object holding "time". optLong yields
            // 0 for an object value, which triggers the second read.
            if (this.updateTime <= 0) {
                JSONObject updateTimeJson = jsonObject.optJSONObject("updateTime");
                if (updateTimeJson != null) {
                    this.updateTime = updateTimeJson.optLong("time");
                }
            }
        }
    }

    /**
     * 按 uri 跳转：网页地址在轻应用中打开，其余按 scheme 处理
     */
    public static void checkJumpUri(Activity context, String jumpUri, String sendTime) {
        // Empty URIs, and any URI SchemeRouter does not accept, are ignored.
        if (TextUtils.isEmpty(jumpUri)) {
            return;
        }
        if (SchemeRouter.isSchemeUri(jumpUri)) {
            String uri = jumpUri;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                LightAppNavigator.openWebView(context, uri, null);
            } else {
                if (!TextUtils.isEmpty(sendTime)) {
                    if (uri.contains("?")) {
                        uri += "&scheme_todomsg_sendtime=" + sendTime;
                    } else {
                        uri += "?scheme_todomsg_sendtime=" + sendTime;
                    }
                }
                SchemeRouter.handleScheme(context, uri, null);
            }
        }
    }

    public static MarkInfo fromCursor(Cursor cursor) {
        MarkInfo markInfo = new MarkInfo();
        // Any exception, such as a missing column, stops filling, and the partly filled object is
        // still returned.
        try {
            markInfo.tagId = cursor.getString(cursor.getColumnIndex("tagId"));
            markInfo.title = cursor.getString(cursor.getColumnIndex("title"));
            markInfo.titleDesc = cursor.getString(cursor.getColumnIndex("titleDesc"));
            markInfo.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
            // The row stores media fields flat, so a MarkMedia is always created here, but its
            // description is not read.
            markInfo.media = new MarkMedia();
            markInfo.media.type = cursor.getInt(cursor.getColumnIndex("type"));
            markInfo.media.text = cursor.getString(cursor.getColumnIndex("text"));
            markInfo.media.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
            markInfo.media.icon = cursor.getString(cursor.getColumnIndex("icon"));
            markInfo.media.header = cursor.getString(cursor.getColumnIndex("header"));
            markInfo.media.uri = cursor.getString(cursor.getColumnIndex("uri"));
            markInfo.media.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
            markInfo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            markInfo.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
            markInfo.calendarId = cursor.getString(cursor.getColumnIndex("calendarId"));
        } catch (Exception e) {
        }
        return markInfo;
    }

    public static List<MarkInfo> getTagList(JSONArray jsonArray) {
        // A null or empty array gives null, not an empty list. A non-object element yields a
        // MarkInfo with default fields.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<MarkInfo> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new MarkInfo(jsonArray.optJSONObject(i)));
            }
            return list;
        }
        return null;
    }


    public CalendarModel changeToCalendarModel() {
        CalendarModel calendarModel = new CalendarModel();
        if (this.media != null) {
            // Text and unknown types use the media text and description, and images use the
            // localized image label plus the title. Media types use the text when the icon is
            // empty or starts with "http", falling back to the header if the text is empty;
            // otherwise they use the header. Without media, the model stays unfilled.
            switch (this.media.type) {
                default:
                    calendarModel.title = this.media.text;
                    calendarModel.description = this.media.description;
                    break;
                case SHOW_TYPE_IMAGE:
                    calendarModel.title = MelvenixApplication.getAppContext().getString(R.string.image) + "-" + title;
                    break;
                case SHOW_TYPE_MEDIA:
                    if (TextUtils.isEmpty(media.icon) || media.icon.startsWith("http")) {
                        calendarModel.title = this.media.text;
                        if (TextUtils.isEmpty(calendarModel.title)) {
                            calendarModel.title = this.media.header;
                        }
                    } else {
                        calendarModel.title = this.media.header;
                    }
                    break;
            }
        }
        return calendarModel;
    }

    /**
     * 是否有日程预约
     */
    public boolean hasRing() {
        return !StringUtils2.isBlank(calendarId);
    }

}

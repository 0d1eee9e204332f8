package com.galvonex.todonoticenew.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.util.DateUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * 待办列表展现DATA
 */
public class TodoNoticeData {
    public final static int TYPE_UNDO = 0; //未办
    public final static int TYPE_DONE = 1; //已办

    public static final int PAGESIZE = 10;

    public int todoType;

    /**
     * 展现不点击按钮
     */
    public String content;
    public String todosourceid;
    public int read;
    public int deal;
    public int delete;
    public String title;
    public String headimg;
    public String appid;
    public String createdate;
    public String url;
    public String passUrl;
    public boolean isApproval;

    /**
     * 展现子项部分，图片/标题
     */
    public String itemtitle = "";

    /**
     * 控制按钮的数量
     */
    public TodoNoticeDataBtnParams btnParams = null;

    public boolean checked;
    public String sourceitem;//数据全集

    public TodoNoticeData() {
    }

    public static TodoNoticeData fromCursor(Cursor cursor) {
        TodoNoticeData notice = new TodoNoticeData();
        try {
            notice.content =
                    cursor.getString(cursor.getColumnIndex("content"));
            notice.todosourceid =
                    cursor.getString(cursor.getColumnIndex("todosourceid"));
            notice.read =
                    cursor.getInt(cursor.getColumnIndex("read"));
            notice.deal =
                    cursor.getInt(cursor.getColumnIndex("deal"));
            // The column is named deletestatus, not delete.
            notice.delete =
                    cursor.getInt(cursor.getColumnIndex("deletestatus"));
            notice.title =
                    cursor.getString(cursor.getColumnIndex("title"));
            notice.headimg =
                    cursor.getString(cursor.getColumnIndex("headimg"));
            notice.appid =
                    cursor.getString(cursor.getColumnIndex("appid"));
            notice.createdate =
                    cursor.getString(cursor.getColumnIndex("createdate"));
            notice.url =
                    cursor.getString(cursor.getColumnIndex("url"));
            notice.itemtitle =
                    cursor.getString(cursor.getColumnIndex("itemtitle"));

            notice.sourceitem =
                    cursor.getString(cursor.getColumnIndex("sourceitem"));

            notice.btnParams = new TodoNoticeDataBtnParams();
        } catch (Exception ex) {
        }
        return notice;
    }

    /**
     * True exactly when passUrl is non-empty; cursor-built items never set it.
     */
    public boolean canQuickApproval() {
        if (TextUtils.isEmpty(passUrl)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * optString returns an empty string for absent keys, so the string fields read here are not
     * null when a key is missing.
     */
    public TodoNoticeData(JSONObject json) {
        if (json != null) {
            this.todoType = json.optInt("todoType");
            this.content = json.optString("content");
            this.todosourceid = json.optString("todosourceid");
            this.read = json.optInt("read");
            this.deal = json.optInt("deal");
            this.delete = json.optInt("delete");
            this.title = json.optString("title");
            this.headimg = json.optString("headimg");
            this.appid = json.optString("appid");
            this.createdate = json.optString("createdate");
            this.url = json.optString("url");
            this.passUrl = json.optString("passUrl");
            this.isApproval = json.optBoolean("isApproval", false);
            this.sourceitem = json.optString("sourceitem");
            this.btnParams = new TodoNoticeDataBtnParams();
            // The button list depends on the type: type 3 gets only the ignore button.
            this.btnParams.btnParamList = TodoNoticeDataBtnParams.getBtnParams(todoType);
            this.itemtitle = json.optString("itemtitle");
            // Falls back to the title when no item title is given.
            if (TextUtils.isEmpty(itemtitle)) {
                itemtitle = title;
            }

            // For appid -1, every occurrence of the item title followed by a newline is removed
            // from content. With title Meeting, content Meeting\nAt 3pm becomes At 3pm.
            if (!TextUtils.isEmpty(appid) && "-1".equalsIgnoreCase(appid)) {
                String temp = itemtitle + "\n";
                content = content.replace(temp, "");

            }
        }
    }

    /**
     * Parses createdate as epoch milliseconds and formats it. A value that is not a number is
     * returned unchanged, and an empty one yields null.
     */
    public String getTodoTimeDateStr() {
        if (TextUtils.isEmpty(createdate)) {
            return null;
        }
        try {
            long ts = Long.parseLong(createdate);
            return DateUtils.formatDateTime(new Date(ts));

        } catch (Exception e) {
            return createdate;
        }
    }


}

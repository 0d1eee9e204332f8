/*
 * Link-share result with url, timestamp, title and description, filled either by hand or from a
 * JSON reply.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * 用于分享连接的实体类
 */
public class ShareLinkInfo {
    // 链接
    public String   url         = null;
    // 时间戳
    public String   timeline    = null;

    public String   title       = null;

    public String   description = null;

    // 错误码
    public int      errorCode   = 0;

    // 是否存在
    public boolean  isExistAcc  = false;

    public ShareLinkInfo() {
    }

    /**
     * optString turns missing keys into empty strings, so parsed fields are never null, unlike the
     * defaults.
     */
    public ShareLinkInfo(JSONObject obj) {
        url = obj.optString("url");

        timeline = obj.optString("timeline");

        title = obj.optString("title");

        description = obj.optString("description");

        isExistAcc = obj.optBoolean("isExistAcc");

        // errorCode depends only on isExistAcc: 5018 when true, 5019 when false or absent.
        if (isExistAcc) {
            errorCode = 5018;
        } else {
            errorCode = 5019;
        }

    }

}

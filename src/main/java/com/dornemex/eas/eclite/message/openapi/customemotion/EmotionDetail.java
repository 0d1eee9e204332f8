package com.dornemex.eas.eclite.message.openapi.customemotion;

import org.json.JSONObject;

/**
 * 我的一个表情：类型、时间、表情图片 id，以及静态与动态缩略图 id
 */
public class EmotionDetail {

    private int type;
    private String time;
    private String emojiId;
    private String sThumbnailId;
    private String dThumbnailId;

    public static EmotionDetail parse(JSONObject o) {
        EmotionDetail d = new EmotionDetail();
        d.type = o.optInt("type");
        d.time = o.optString("time");
        d.emojiId = o.optString("emojiId");
        d.sThumbnailId = o.optString("sThumbnailId");
        d.dThumbnailId = o.optString("dThumbnailId");
        return d;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getSThumbnailId() {
        return sThumbnailId;
    }

    public String getDThumbnailId() {
        return dThumbnailId;
    }
}

package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A row of the Emotion table: a custom emotion of a user in an emotion pack, with its type, the
 * time it was added, and the ids of its static and animated thumbnails.
 */
public class EmotionDBEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String emotionPack;
    private int type;
    private String emotionId;
    private String time;
    private String staticThumbnailId;
    private String dynmicThumbnailId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmotionPack() {
        return emotionPack;
    }

    public void setEmotionPack(String emotionPack) {
        this.emotionPack = emotionPack;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStaticThumbnailId() {
        return staticThumbnailId;
    }

    public void setStaticThumbnailId(String staticThumbnailId) {
        this.staticThumbnailId = staticThumbnailId;
    }

    public String getDynmicThumbnailId() {
        return dynmicThumbnailId;
    }

    public void setDynmicThumbnailId(String dynmicThumbnailId) {
        this.dynmicThumbnailId = dynmicThumbnailId;
    }
}

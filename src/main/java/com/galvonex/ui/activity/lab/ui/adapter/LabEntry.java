/*
 * Serializable description of one lab feature row: an id taken from the constants below, a title,
 * optional content text, a small and a large image resource, and tip and info strings. Either
 * constructor sets every field it takes; none can be changed afterwards.
 */
package com.galvonex.ui.activity.lab.ui.adapter;

import java.io.Serializable;

public class LabEntry implements Serializable{
    /**
     * Known values for id, one per feature.
     */
    public static final int GROUP_FILTER = 0;
    public static final int VOICE_TRANSFER = 1;
    public static final int VOICE_ASSISTANT = 2;
    public static final int TWO_LINE_SHOW = 3;
    public static final int AUTO_UPLOAD_SCREENSHOT = 4;//自动上传截屏

    private int id;
    private String labTitle;//标题
    private String labContent;
    private int resId;
    private int bigResId;
    private String switchTips;//开启描述
    private String info;

    /**
     * Leaves labContent null and resId 0; LabViewHolder then shows empty content text and clears
     * the row image's background.
     */
    public LabEntry(int id,String labTitle,String switchTips,String info,int bigResId){
        this.id = id;
        this.labTitle = labTitle;
        this.switchTips = switchTips;
        this.info = info;
        this.bigResId = bigResId;
    }

    /**
     * Full form that also sets the row's content text and the small image resId that LabViewHolder
     * displays.
     */
    public LabEntry(int id, String labTitle, String labContent, int resId, int bigResId, String switchTips, String info) {
        this.id = id;
        this.labTitle = labTitle;
        this.labContent = labContent;
        this.resId = resId;
        this.bigResId = bigResId;
        this.switchTips = switchTips;
        this.info = info;
    }

    public int getBigResId() {
        return bigResId;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getLabContent() {
        return labContent;
    }

    public String getLabTitle() {
        return labTitle;
    }

    public int getResId() {
        return resId;
    }

    public String getSwitchTips() {
        return switchTips;
    }

}

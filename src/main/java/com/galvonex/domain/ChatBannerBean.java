/*
 * A serializable chat banner record. Its display fields come from setters or from parseParam,
 * which reads them out of the JSON string held in params. Identifiers, times, the deleted flag and
 * dynamicType come only from setters, because parseParam never touches them.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBannerBean implements Serializable {

    /**
     * Keeping this constant unchanged lets previously serialized banners still deserialize after
     * the class changes.
     */
    private static final long serialVersionUID = 9103318155226652092L;
    private String content;
    private String contentUrl;
    private String createTime;
    /**
     * False until setDeleted is called; parseParam does not read it.
     */
    private boolean deleted;
    private String dynamicType;
    private String extendUpdateTime;
    private String groupId;
    private String lightAppId;
    private String params;
    private String personId;
    private String primaryContent;
    private String sourceId;
    private String thumbUrl;
    private String title;
    private String webpageUrl;


    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getParams() {
        return params;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPrimaryContent() {
        return primaryContent;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns without changes when params is null or empty, so setParams must come first.
     * Otherwise it overwrites seven fields, and optString yields an empty string for a missing
     * key. For example, params {"title":"A"} sets title to "A" but replaces any existing content,
     * thumbUrl or URLs with "". Malformed JSON fails in the JSONObject constructor before any
     * assignment, so no field changes.
     */
    public void parseParam() {
        if (TextUtils.isEmpty(params)) return;
        try {
            JSONObject mJsonObject = new JSONObject(params);

            content = mJsonObject.optString("content");
            title = mJsonObject.optString("title");
            lightAppId = mJsonObject.optString("lightAppId");
            thumbUrl = mJsonObject.optString("thumbUrl");
            webpageUrl = mJsonObject.optString("webpageUrl");
            primaryContent = mJsonObject.optString("primaryContent");
            contentUrl = mJsonObject.optString("contentUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setExtendUpdateTime(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setPrimaryContent(String primaryContent) {
        this.primaryContent = primaryContent;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /**
     * Static access to the serialization constant; it always returns the same value.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

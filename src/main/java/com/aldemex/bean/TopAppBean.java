/*
 * Builds and carries one top-app record parsed from JSON. parse creates a bean and fills eight
 * string fields, each read through BaseResponse2.getString. The fragment field is left for a
 * caller to attach with setFragment. All fields are public and also have getters and setters, so
 * values can change after parsing without any checks.
 */
package com.aldemex.bean;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.io.Serializable;

import org.json.JSONObject;

public class TopAppBean implements Serializable {
    public String appId;
    /**
     * Not read from JSON; stays null until setFragment is called.
     */
    public Fragment fragment;

    public String content;
    public String createDate;
    public String eid;
    public String id;
    public String imageUrl;
    /**
     * Kept as a string, so no numeric parsing or validation happens here.
     */
    public String num;
    public String url;

    /**
     * Fills the fields one key at a time in a fixed order; if any BaseResponse2.getString call
     * throws, the exception propagates and no bean is returned.
     */
    public static TopAppBean parse(JSONObject json) throws Exception {
        TopAppBean hotAppBean = new TopAppBean();
        hotAppBean.setContent(BaseResponse2.getString(json, "content"));
        // The JSON key is fappID, not appId; its value is stored in appId.
        hotAppBean.setAppId(BaseResponse2.getString(json, "fappID"));
        hotAppBean.setCreateDate(BaseResponse2.getString(json, "createDate"));
        hotAppBean.setEid(BaseResponse2.getString(json, "eid"));
        hotAppBean.setId(BaseResponse2.getString(json, "id"));
        hotAppBean.setImageUrl(BaseResponse2.getString(json, "imageUrl"));
        hotAppBean.setNum(BaseResponse2.getString(json, "num"));
        hotAppBean.setUrl(BaseResponse2.getString(json, "url"));
        return hotAppBean;
    }

    public String getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEid() {
        return eid;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNum() {
        return num;
    }

    public String getUrl() {
        return url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints the eight parsed fields but not fragment.
     */
    @Override
    public String toString() {
        return "TopAppBean{" +
                "content='" + content + '\'' +
                "appId='" + appId + '\'' +
                ", createDate='" + createDate + '\'' +
                ", eid='" + eid + '\'' +
                ", id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", num='" + num + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}

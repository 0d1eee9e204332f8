/*
 * Pulls banner text and weather values out of a JSON response and exposes them through getters and
 * setters. decodeBody reads only the "data" object and fills the fields from its "soulsoother" and
 * "weather" sections, skipping any section that is missing.
 */
package com.aldemex.workbench.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerBean implements Serializable {
    public String bgUrl;
    public String appId;
    public String content;
    public String wind;
    public String currentTemperature;

    /**
     * A missing "data" object returns early and leaves every field as it was. Within a present
     * section, optString stores "" for an absent key, so null means the section was missing and ""
     * means only the key was.
     */
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            return;
        }

        JSONObject soulsootherJson = dataJson.optJSONObject("soulsoother");
        if(soulsootherJson != null){
            bgUrl = soulsootherJson.optString("bgUrl");
            appId = soulsootherJson.optString("appId");
            JSONObject contentJson = soulsootherJson.optJSONObject("content");
            if(contentJson != null){
                // content is assigned only when the nested object really has a "content" key, so
                // otherwise it keeps its earlier value instead of becoming "".
                if(contentJson.has("content")){
                    content = contentJson.optString("content");
                }
            }
        }

        JSONObject weatherJson = dataJson.optJSONObject("weather");
        if(weatherJson != null){
            wind = weatherJson.optString("wind");
            currentTemperature = weatherJson.optString("currentTemperature");
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public String getWind() {
        return wind;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}

package com.aldemex.bean;

import java.io.Serializable;

/**
 * A recommended app of the app centre's banner: its id, app id, name, team (eId) and banner
 * image.
 */
public class RecommendAppBean implements Serializable {
    private String id;
    private String appId;
    private String appName;
    private String eId;
    private String recommendImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEId() {
        return eId;
    }

    public void setEId(String eId) {
        this.eId = eId;
    }

    public String getRecommendImg() {
        return recommendImg;
    }

    public void setRecommendImg(String recommendImg) {
        this.recommendImg = recommendImg;
    }
}

/*
 * Holds the display values for one portal card plus a list of PortalModel entries. Accessors read
 * and write fields directly. The two initializers keep totalrds and modelList non-null until a
 * setter replaces them.
 */
package com.aldemex.workbench.bean;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.data.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class PortalCardBean extends JsonBean {
    private String title;
    private String location;
    private String content;
    /**
     * Defaults to "0" rather than null, so a card that never receives a count still has a
     * printable value.
     */
    private String totalrds = "0";
    private String bgUrl;
    private String appId;
    private String heat;
    private String heatHint;

    /**
     * Starts as an empty list so that the getter returns a usable list. getModelList hands out
     * this same instance, so changes a caller makes to it change the card. setModelList(null)
     * gives up that guarantee.
     */
    private List<PortalModel> modelList = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getHeat() {
        return heat;
    }

    public String getHeatHint() {
        return heatHint;
    }

    public String getLocation() {
        return location;
    }

    public List<PortalModel> getModelList() {
        return modelList;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalrds() {
        return totalrds;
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

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public void setHeatHint(String heatHint) {
        this.heatHint = heatHint;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModelList(List<PortalModel> modelList) {
        this.modelList = modelList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalrds(String totalrds) {
        this.totalrds = totalrds;
    }
}

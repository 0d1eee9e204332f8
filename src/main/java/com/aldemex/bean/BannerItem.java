/*
 * Mutable serializable holder for one banner record: each of its eight private fields is exposed
 * through a plain getter and setter pair with no validation, so every value is exactly what the
 * last setter call stored.
 */
package com.aldemex.bean;

import java.io.Serializable;

/**
 * Fields left unset stay at Java defaults: null for the seven strings and 0 for id. Nothing checks
 * that url, urlType and imageUrl agree with each other.
 */
public class BannerItem implements Serializable {
    private String carousel;
    private String fappID;
    private String filePath;
    private int id;
    private String imageUrl;
    private String smartorder;
    private String url;
    private String urlType;

    public String getCarousel() {
        return carousel;
    }

    public String getFappID() {
        return fappID;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSmartorder() {
        return smartorder;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }

    public void setFappID(String fappID) {
        this.fappID = fappID;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSmartorder(String smartorder) {
        this.smartorder = smartorder;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
}

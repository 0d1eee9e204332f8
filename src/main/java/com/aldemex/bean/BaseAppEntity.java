/*
 * Abstract description of a downloadable app package. The public string fields hold its identity,
 * version and location, while subclasses supply the storage directories and archive name through
 * the abstract methods. The path getters combine those subclass answers with the fields, so a
 * subclass only decides where things live and this class builds the full paths.
 */
package com.aldemex.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 轻应用或者H5++应用的抽象实体
 */
public abstract class BaseAppEntity implements Serializable {
    /**
     * The fields are public as well as settable, so they can be changed directly without going
     * through the setters.
     */
    public String appId;
    public String appName;
    public String domain;
    public String downloadUrl;
    public String indexPage;
    public String urlParam;
    public String versionCode;
    public String versionName;
    public String virtualPath;

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Joins the subclass's archive directory and archive file name; on a system whose separator is
     * a slash, directory d and name a.zip give d/a.zip.
     */
    public String getAppZipSavePath() {
        return zipRresSaveDir() + File.separator + zipFileName();
    }

    public String getConfingFilePath() {
        return unzipResSaveDir() + File.separator + "conf.txt";
    }

    public String getDomain() {
        return this.domain;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * Built by string concatenation with File.separator, so a null domain, virtual path or index
     * page appears as the text null in the result.
     */
    public String getHomePageUrl() {
        return getDomain() + File.separator + getVirtualPathPath() + File.separator + getIndexPage();
    }

    public String getIndexPage() {
        return this.indexPage;
    }

    public String getUrlParam() {
        return this.urlParam;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getVirtualPathPath() {
        return this.virtualPath;
    }

    public abstract boolean isEmbedded();

    public abstract boolean isHybridpp();

    public abstract boolean iszipResFileExists();

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setAppName(String str) {
        this.appName = str;
    }

    public void setDomain(String str) {
        this.domain = str;
    }

    public void setDownloadUrl(String str) {
        this.downloadUrl = str;
    }

    public void setIndexPage(String str) {
        this.indexPage = str;
    }

    public void setUrlParam(String str) {
        this.urlParam = str;
    }

    public void setVersionCode(String str) {
        this.versionCode = str;
    }

    public void setVersionName(String str) {
        this.versionName = str;
    }

    public void setVirtualPath(String str) {
        this.virtualPath = str;
    }

    public abstract String unzipResSaveDir();

    public abstract String zipFileName();

    public abstract String zipRresSaveDir();
}

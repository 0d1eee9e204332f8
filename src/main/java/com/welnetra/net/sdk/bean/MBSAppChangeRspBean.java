/*
 * Carries a server answer about which apps to install or update and which to remove, in three
 * layers: the outer response, a data holder, and one record per app. The outer type adds a single
 * data field on top of MBSBaseRspBean. Its DataBean splits the work into an update list of full
 * app records and a delete list of plain strings. Each AppInfosBean is a flat set of fields with
 * paired getters and setters. No method validates, copies or derives anything, so every value read
 * back is the last one stored, and unset fields keep Java defaults: null for strings and lists,
 * zero for numbers.
 */
package com.welnetra.net.sdk.bean;

import java.util.List;

/**
 * Description :请求应用是否更新返回的数据bean实体类   上架更新用
 */
public class MBSAppChangeRspBean extends MBSBaseRspBean{

    /**
     * Stays null until setData runs, so a caller reading getData().getUpdateApps() must null-check
     * both levels first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The two lists are independent, and nothing checks that a string in deleteApps matches no
     * package in updateApps, so a caller handling both must pick the order itself.
     */
    public static class DataBean {
        private List<AppInfosBean> updateApps;//需要下载应用的集合
        private List<String> deleteApps;//需要删除的应用的集合

        /**
         * Returns the stored list reference itself, so changes the caller makes to it show up in
         * this bean; null means the list was never set, which differs from an empty list.
         */
        public List<AppInfosBean> getUpdateApps() {
            return updateApps;
        }

        public void setUpdateApps(List<AppInfosBean> updateApps) {
            this.updateApps = updateApps;
        }

        /**
         * Entries are bare strings, so no version, id or other field travels with a removal.
         */
        public List<String> getDeleteApps() {
            return deleteApps;
        }

        public void setDeleteApps(List<String> deleteApps) {
            this.deleteApps = deleteApps;
        }

        /**
         * Has the same field names and types as MBSApplistRspBean.DataBean.AppInfosBean but is a
         * separate Java type, so a record of one kind cannot be passed where the other is expected
         * without copying it field by field.
         */
        public static class AppInfosBean {

            private int dlpType;
            private String engineVersion;
            private String osLimit;
            private int itune;
            private String pkgName;
            private long updateTime;
            /**
             * As an int, appSize holds at most 2,147,483,647, while the id and time fields around
             * it are long and take far larger values.
             */
            private int appSize;
            /**
             * Held as a String, so comparing two codes as text puts "10" before "9"; comparing
             * them as numbers needs Integer.parseInt or Long.parseLong first, and those throw
             * NumberFormatException on non-digit text.
             */
            private String versionCode;
            private String versionName;
            private long appId;
            private long fileId;
            /**
             * Stored exactly as given; nothing here computes a digest or compares one with any
             * file's contents.
             */
            private String fileMd5;
            private String appEnName;
            private int appProperty;
            private int platform;
            private String urlScheme;
            private String ituneUrl;
            /**
             * status, forceUpgrade, itune, appProperty, dlpType and platform are plain ints, so
             * their setters accept any value and none is mapped to named constants.
             */
            private int status;
            private int forceUpgrade;
            private long iconFileId;
            private long deployTime;
            private String appName;
            private String appAbstract;
            private String publisher;
            private int downloadCounts;
            private String updateDesc;

            public int getDlpType() {
                return dlpType;
            }

            public void setDlpType(int dlpType) {
                this.dlpType = dlpType;
            }

            public String getEngineVersion() {
                return engineVersion;
            }

            public void setEngineVersion(String engineVersion) {
                this.engineVersion = engineVersion;
            }

            public String getOsLimit() {
                return osLimit;
            }

            public void setOsLimit(String osLimit) {
                this.osLimit = osLimit;
            }

            public int getItune() {
                return itune;
            }

            public void setItune(int itune) {
                this.itune = itune;
            }

            public String getPkgName() {
                return pkgName;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public int getAppSize() {
                return appSize;
            }

            public void setAppSize(int appSize) {
                this.appSize = appSize;
            }

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public long getAppId() {
                return appId;
            }

            public void setAppId(long appId) {
                this.appId = appId;
            }

            public long getFileId() {
                return fileId;
            }

            public void setFileId(long fileId) {
                this.fileId = fileId;
            }

            public String getFileMd5() {
                return fileMd5;
            }

            public void setFileMd5(String fileMd5) {
                this.fileMd5 = fileMd5;
            }

            public String getAppEnName() {
                return appEnName;
            }

            public void setAppEnName(String appEnName) {
                this.appEnName = appEnName;
            }

            public int getAppProperty() {
                return appProperty;
            }

            public void setAppProperty(int appProperty) {
                this.appProperty = appProperty;
            }

            public int getPlatform() {
                return platform;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public String getUrlScheme() {
                return urlScheme;
            }

            public void setUrlScheme(String urlScheme) {
                this.urlScheme = urlScheme;
            }

            public String getItuneUrl() {
                return ituneUrl;
            }

            public void setItuneUrl(String ituneUrl) {
                this.ituneUrl = ituneUrl;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getForceUpgrade() {
                return forceUpgrade;
            }

            public void setForceUpgrade(int forceUpgrade) {
                this.forceUpgrade = forceUpgrade;
            }

            public long getIconFileId() {
                return iconFileId;
            }

            public void setIconFileId(long iconFileId) {
                this.iconFileId = iconFileId;
            }

            public long getDeployTime() {
                return deployTime;
            }

            public void setDeployTime(long deployTime) {
                this.deployTime = deployTime;
            }

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public String getAppAbstract() {
                return appAbstract;
            }

            public void setAppAbstract(String appAbstract) {
                this.appAbstract = appAbstract;
            }

            public String getPublisher() {
                return publisher;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public int getDownloadCounts() {
                return downloadCounts;
            }

            public void setDownloadCounts(int downloadCounts) {
                this.downloadCounts = downloadCounts;
            }

            public String getUpdateDesc() {
                return updateDesc;
            }

            /**
             * Like every setter in this record, it overwrites the previous value with no null
             * check, so passing null clears the field.
             */
            public void setUpdateDesc(String updateDesc) {
                this.updateDesc = updateDesc;
            }
        }
    }



}

/*
 * Models a list response whose items sit one level down: the outer bean holds a DataBean, which
 * holds a hasmore integer and a list of AppInfosBean items. A reader calls getData, then
 * getAppInfos, then each item's getters; the first two return null when never set, so each result
 * needs a check before the next call. Unlike AppInfo, the item type is neither Parcelable nor
 * Serializable, and nothing in these files turns an item into an AppInfo.
 */
package com.gardatia.portal.network.bean;

import java.util.List;

public class AppListBeanV3NJ extends BaseResponseBean {

    /**
     * Null until setData is called; getData hands back this same DataBean reference, so edits
     * through it change this response.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an instance of the outer bean.
     */
    public static class DataBean {

        /**
         * Spelled in lower case, unlike hasMore in AppListBean, so the accessors differ too:
         * getHasmore here, getHasMore there.
         */
        private int hasmore;
        /**
         * Declared as List, so any List implementation can be set; the getter returns that same
         * list, and an empty list and null are different states.
         */
        private List<AppInfosBean> appInfos;

        public int getHasmore() {
            return hasmore;
        }

        public void setHasmore(int hasmore) {
            this.hasmore = hasmore;
        }

        public List<AppInfosBean> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(List<AppInfosBean> appInfos) {
            this.appInfos = appInfos;
        }

        /**
         * Repeats the 26 fields of AppNewVersionBeanV3NJ.DataBean.UpdateAppsBean with the same
         * names and types, but the two are separate classes, so an item of one can't be cast to
         * the other and a field added to one is not added to the other.
         */
        public static class AppInfosBean {

            private String appAbstract;
            private String appEnName;
            /**
             * A long, matching AppInfo.appId, which takes part in AppInfo.equals.
             */
            private long appId;
            private String appName;
            /**
             * An int here, while AppInfo keeps appProperty as a String.
             */
            private int appProperty;
            /**
             * An int, so it holds at most 2147483647; AppInfo stores appSize as a String instead.
             */
            private int appSize;
            private long deployTime;
            private int dlpType;
            /**
             * Plural name, unlike downloadCount in AppInfo, so the two classes don't share
             * accessor names for this value.
             */
            private int downloadCounts;
            private String engineVersion;
            /**
             * A long id, whereas AppInfo keeps its file id as the String appFid that getAppUrl
             * puts into the fId query value.
             */
            private long fileId;
            private String fileMd5;
            private int forceUpgrade;
            /**
             * A long, whose AppInfo counterpart is the String iconFid used by getIconUrl.
             */
            private long iconFileId;
            private int itune;
            private String ituneUrl;
            private String osLimit;
            /**
             * Same name and type as AppInfo.pkgName, which feeds AppInfo.hashCode.
             */
            private String pkgName;
            private int platform;
            private String publisher;
            private int status;
            private String updateDesc;
            /**
             * A long, while AppPoliciesBeanV3NJ keeps its updateTime as a String.
             */
            private long updateTime;
            private String urlScheme;
            private String versionCode;
            private String versionName;

            public String getAppAbstract() {
                return appAbstract;
            }

            public void setAppAbstract(String appAbstract) {
                this.appAbstract = appAbstract;
            }

            public String getAppEnName() {
                return appEnName;
            }

            public void setAppEnName(String appEnName) {
                this.appEnName = appEnName;
            }

            public long getAppId() {
                return appId;
            }

            public void setAppId(long appId) {
                this.appId = appId;
            }

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public int getAppProperty() {
                return appProperty;
            }

            public void setAppProperty(int appProperty) {
                this.appProperty = appProperty;
            }

            public int getAppSize() {
                return appSize;
            }

            public void setAppSize(int appSize) {
                this.appSize = appSize;
            }

            public long getDeployTime() {
                return deployTime;
            }

            public void setDeployTime(long deployTime) {
                this.deployTime = deployTime;
            }

            public int getDlpType() {
                return dlpType;
            }

            public void setDlpType(int dlpType) {
                this.dlpType = dlpType;
            }

            public int getDownloadCounts() {
                return downloadCounts;
            }

            public void setDownloadCounts(int downloadCounts) {
                this.downloadCounts = downloadCounts;
            }

            public String getEngineVersion() {
                return engineVersion;
            }

            public void setEngineVersion(String engineVersion) {
                this.engineVersion = engineVersion;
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

            public int getItune() {
                return itune;
            }

            public void setItune(int itune) {
                this.itune = itune;
            }

            public String getItuneUrl() {
                return ituneUrl;
            }

            public void setItuneUrl(String ituneUrl) {
                this.ituneUrl = ituneUrl;
            }

            public String getOsLimit() {
                return osLimit;
            }

            public void setOsLimit(String osLimit) {
                this.osLimit = osLimit;
            }

            public String getPkgName() {
                return pkgName;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }

            public int getPlatform() {
                return platform;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public String getPublisher() {
                return publisher;
            }

            public void setPublisher(String publisher) {
                this.publisher = publisher;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUpdateDesc() {
                return updateDesc;
            }

            public void setUpdateDesc(String updateDesc) {
                this.updateDesc = updateDesc;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public String getUrlScheme() {
                return urlScheme;
            }

            public void setUrlScheme(String urlScheme) {
                this.urlScheme = urlScheme;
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
        }
    }
}

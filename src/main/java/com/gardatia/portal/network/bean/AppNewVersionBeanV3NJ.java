/*
 * Models an update response nested one level down: the outer bean holds a DataBean whose
 * updateApps list carries UpdateAppsBean items. Callers walk getData, then getUpdateApps, then
 * each item; getData and getUpdateApps return null until their setters have run. The item class
 * repeats AppListBeanV3NJ.DataBean.AppInfosBean field for field, while AppNewVersionBean carries
 * AppInfo objects instead, so code handling both responses deals with two unrelated item types.
 */
package com.gardatia.portal.network.bean;

import java.util.List;

public class AppNewVersionBeanV3NJ extends BaseResponseBean{

    /**
     * Returned by reference, so a caller that edits the DataBean changes this response.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike AppListBeanV3NJ.DataBean, it has no hasmore value, only the list.
     */
    public static class DataBean {
        /**
         * A plain List reference with no copy on get or set; an empty list and null are different
         * states, and only an empty list can be iterated without a null check.
         */
        private List<UpdateAppsBean> updateApps;

        public List<UpdateAppsBean> getUpdateApps() {
            return updateApps;
        }

        public void setUpdateApps(List<UpdateAppsBean> updateApps) {
            this.updateApps = updateApps;
        }

        /**
         * Static nested and public with an implicit no-argument constructor, so it can be built on
         * its own and filled through setters; it is not Parcelable, so it can't be written to a
         * Parcel the way AppInfo is.
         */
        public static class UpdateAppsBean {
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
             * An int, so it holds at most 2147483647; AppInfo stores appSize as a String.
             */
            private int appSize;
            private long deployTime;
            private int dlpType;
            /**
             * Plural name, unlike downloadCount in AppInfo.
             */
            private int downloadCounts;
            private String engineVersion;
            /**
             * A long id, whereas AppInfo keeps its file id as the String appFid used by getAppUrl.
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
            private String pkgName;
            private int platform;
            private String publisher;
            private int status;
            private String updateDesc;
            /**
             * A long, while AppPoliciesBeanV3NJ keeps updateTime as a String.
             */
            private long updateTime;
            private String urlScheme;
            /**
             * A String as in AppInfo, where versionCode feeds both equals and hashCode.
             */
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

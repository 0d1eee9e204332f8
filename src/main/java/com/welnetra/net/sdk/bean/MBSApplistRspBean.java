/*
 * Models one page of an app listing. The outer type adds a data holder to MBSBaseRspBean, DataBean
 * pairs a more-pages flag with a list of app records, and each AppInfosBean carries the fields
 * described beside it. All members are plain getters and setters; nothing parses, validates or
 * derives values, so unset fields read back as null or zero.
 */
package com.welnetra.net.sdk.bean;

import java.util.List;

/**
 * Adds only the data field; every other response member is inherited from MBSBaseRspBean.
 */
public class MBSApplistRspBean extends MBSBaseRspBean {

    /**
     * Null if never set, in which case getData().getAppInfos() throws NullPointerException, so
     * check getData first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Any int can be stored even though only 0 and 1 are described, so the checks hasmore != 0
         * and hasmore == 1 give different answers for a value such as 2.
         */
        private int hasmore;//是否有更多；0表示无，1表示有；
        /**
         * A null list and an empty list are different states here, and nothing ties this field to
         * hasmore, so hasmore can be 1 with either.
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
         * Has the same field set as MBSAppChangeRspBean.DataBean.AppInfosBean but is a separate
         * nested type, so records cannot be assigned between the two without copying.
         */
        public static class AppInfosBean {

            private int dlpType;//应用来源
            private String engineVersion;//客户端引擎要求的版本
            private String osLimit;//操作系统限制
            private int itune;//是否需要加载itune（1为加载）
            private String pkgName;//包名
            private long updateTime;//应用上下架时间
            /**
             * As an int, the largest size this holds is 2,147,483,647, while fileId and appId
             * beside it are long.
             */
            private int appSize;//应用包大小
            /**
             * Held as a String, so text ordering ranks "10" below "9"; comparing builds as numbers
             * needs Integer.parseInt or Long.parseLong, which throw NumberFormatException on
             * non-numeric text.
             */
            private String versionCode;//版本号字段内部值
            private String versionName;//版本名称
            private long appId;//应用id
            private long fileId;//应用包文件ID
            private String fileMd5;//文件的MD5值
            private String appEnName;//英文名
            /**
             * The listed codes are not enforced: setAppProperty stores 2 or -1 just as readily as
             * 1, 3 or 5.
             */
            private int appProperty;//应用属性 1-原生，3-H5，5-第三方
            private int platform;//平台
            private String urlScheme;//scheme
            private String ituneUrl;//itune地址
            /**
             * Three states are documented, so this cannot be treated as a boolean; 2 is neither 0
             * nor 1 and needs its own branch in any check.
             */
            private int status;//状态 0-下架 1-上架 2-灰度上架
            private int forceUpgrade;//是否强制升级 0-否  1-是
            private long iconFileId;//应用图标文件id
            private long deployTime;//部署时间
            private String appName;//应用中文名称
            private String appAbstract;//应用摘要
            private String publisher;//应用发布者
            private int downloadCounts;//下载计数
            private String updateDesc;//版本升级说明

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
             * Overwrites the stored value without checks, so passing null clears the description.
             */
            public void setUpdateDesc(String updateDesc) {
                this.updateDesc = updateDesc;
            }
        }
    }


}

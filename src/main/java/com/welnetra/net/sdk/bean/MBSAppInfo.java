/*
 * Holds one app's identity and version details as a mutable record. It is built either empty and
 * then filled through setters, or all at once through the seven-argument constructor. No field is
 * validated; strings start as null and dlpType as zero.
 */
package com.welnetra.net.sdk.bean;

public class MBSAppInfo {
            private String appname;         //应用名称（ 对应 App表的 name字段）
            private String pkgName;         //包名
            private String versionCode;     //版本号字段内部值
            private String versionName;     //版本名称
            private String engineVersion;     //引擎版本
            private int dlpType;            //从哪个渠道来注册进来
            /**
             * Starts at 1, so the no-argument constructor leaves it at 1, while the seven-argument
             * constructor always replaces it with its platform argument, even when that argument
             * is 0.
             */
            private int platform = 1;

    /**
     * Leaves every field at its Java default except platform, which stays 1 from its initializer.
     */
    public MBSAppInfo() {
    }

    public String getAppname() {
                return appname;
            }

            public void setAppname(String appname) {
                this.appname = appname;
            }

            public String getPkgName() {
                return pkgName;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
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

            public int getDlpType() {
                return dlpType;
            }

            public void setDlpType(int dlpType) {
                this.dlpType = dlpType;
            }

            public int getPlatform() {
                return platform;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public String getEngineVersion() {
                return engineVersion;
            }

            public void setEngineVersion(String engineVersion) {
                this.engineVersion = engineVersion;
            }

    /**
     * The parameters run in a different order from the fields, and four Strings come in a row
     * after platform. Swapping versionName with versionCode, or engineVersion with appname,
     * therefore compiles without error and stores the values in the wrong fields.
     */
    public MBSAppInfo(String pkgName, int platform, String versionName, String versionCode, String engineVersion, String appname, int dlpType) {
        this.pkgName = pkgName;
        this.platform = platform;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.engineVersion = engineVersion;
        this.appname = appname;
        this.dlpType = dlpType;
    }
}

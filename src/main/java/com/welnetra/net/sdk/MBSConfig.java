/*
 * Holds the SDK's process-wide settings in one lazily created instance that Apis reads when it
 * builds headers and request bodies. One of the init overloads should run first; until then the
 * fields keep their defaults and the server URL stays null. The server URL is not stored on the
 * instance: every setter and getter for it goes through the static Apis.SERVER_SURL.
 */
package com.welnetra.net.sdk;

public class MBSConfig {

    public static final String LogTag = "MbsNetSdk";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MBSConfig mbsConfig = null;

    private String deviceUniqueId = "";

    private String orgCode = "";

    private String mdmType = "0";

    /**
     * 5 is also what the five-argument init sets; in getLoginRequestParam it falls into the
     * appkey/loginName/secretkey credential branch.
     */
    private int loginType = 5;

    private String sandboxVersion = "";
    private String pkgName = "";
    private String appkey = "";
    private String secretkey = "";

    private boolean logEnabled = false;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public static MBSConfig getInstance() {
        if ( mbsConfig == null ) mbsConfig = new MBSConfig();
        return mbsConfig;
    }

    /**
     * Leaves appkey, secretkey, pkgName and sandboxVersion as they were, so the credential branch
     * for type 5 would use whatever those held before.
     */
    public void init(int loginType,String serverUrl,String orgCode,String deviceUniqueId) {
        this.loginType = loginType;
        Apis.SERVER_SURL = serverUrl;
        this.deviceUniqueId = deviceUniqueId;
        this.orgCode = orgCode;
    }

    /**
     * Always sets loginType to 5, so setLoginType has to be called afterwards if another login
     * type is needed.
     */
    public void init(String serverUrl,String orgCode,String deviceUniqueId,String appkey,String secretkey) {
        this.loginType = 5;
        Apis.SERVER_SURL = serverUrl;
        this.deviceUniqueId = deviceUniqueId;
        this.orgCode = orgCode;
        this.appkey = appkey;
        this.secretkey = secretkey;
    }

    public String getSandboxVersion() {
        return sandboxVersion;
    }

    public void setSandboxVersion(String sboxVersion) {
        this.sandboxVersion = sboxVersion;
    }

    /**
     * Writes the static field in Apis, so the value is shared process-wide and not held by this
     * instance.
     */
    public void setServerUrl(String serverUrl) {
        Apis.SERVER_SURL = serverUrl;
    }
    public String getServerUrl() {
        return Apis.SERVER_SURL;
    }

    public void setMdmType(String mdmType) {
        this.mdmType = mdmType;
    }

    public String getMdmType() {
        return mdmType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }
}

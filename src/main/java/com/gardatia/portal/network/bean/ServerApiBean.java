/*
 * Carries server connection settings: a base URL and a push URL, an org code, a password, and
 * certificate data given both as a path and as separate server, client and CA certificate strings
 * plus a client key string. Every field is stored and returned unchanged, with no validation,
 * parsing or file access in this class.
 */
package com.gardatia.portal.network.bean;

public class ServerApiBean extends BaseResponseBean {

    private String serverUrl;
    private String orgCode;
    private String password;
    private String pushUrl;
    /**
     * Nothing here links the path to the separate certificate fields; both can be set at once, and
     * choosing between them is left to the caller.
     */
    private String certificatePath;
    private String serverCrt;
    private String clientCrt;
    private String cacertCrt;
    private String clientKeyPem;

    public String getCacertCrt() {
        return cacertCrt;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public String getClientCrt() {
        return clientCrt;
    }

    public String getClientKeyPem() {
        return clientKeyPem;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getServerCrt() {
        return serverCrt;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setCacertCrt(String cacertCrt) {
        this.cacertCrt = cacertCrt;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public void setClientCrt(String clientCrt) {
        this.clientCrt = clientCrt;
    }

    public void setClientKeyPem(String clientKeyPem) {
        this.clientKeyPem = clientKeyPem;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setServerCrt(String serverCrt) {
        this.serverCrt = serverCrt;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}

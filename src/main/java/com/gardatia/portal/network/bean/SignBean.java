/*
 * Carries VPN credentials, a file server address, the package-level SecParamBean and a list of
 * ComplParamBean rules. Each rule pairs a trigger condition with an operation code.
 */
package com.gardatia.portal.network.bean;

import java.util.List;

public class SignBean extends BaseResponseBean {


    private String vpnUsername;
    private String vpnPassword;
    private String fileServer;
    private SecParamBean secParam;
    /**
     * A String here, unlike the int frequency in LoginBeanV3NJ's nested SecParamBean, so numeric
     * use needs parsing.
     */
    private String frequency;// 轮询频率
    private List<ComplParamBean> complianceParam;

    public List<ComplParamBean> getComplianceParam() {
        return complianceParam;
    }

    public String getFileServer() {
        return fileServer;
    }

    public String getFrequency() {
        return frequency;
    }

    public SecParamBean getSecParam() {
        return secParam;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public String getVpnUsername() {
        return vpnUsername;
    }

    /**
     * Stores the given list reference itself, so later changes to that list are visible through
     * getComplianceParam.
     */
    public void setComplianceParam(List<ComplParamBean> complParam) {
        this.complianceParam = complParam;
    }

    public void setFileServer(String fileServer) {
        this.fileServer = fileServer;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setSecParam(SecParamBean secParam) {
        this.secParam = secParam;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    public void setVpnUsername(String vpnUsername) {
        this.vpnUsername = vpnUsername;
    }
}

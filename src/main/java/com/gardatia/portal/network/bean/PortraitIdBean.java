/*
 * Carries one portrait URL string, with a plain getter and setter.
 */
package com.gardatia.portal.network.bean;

public class PortraitIdBean extends BaseResponseBean {
    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}

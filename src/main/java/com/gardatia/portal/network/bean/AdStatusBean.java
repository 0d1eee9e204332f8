/*
 * Adds a single integer ad status to BaseResponseBean, exposed through a plain getter and setter.
 */
package com.gardatia.portal.network.bean;

/**
 * 广告状态信息
 */
public class AdStatusBean extends BaseResponseBean {

    private int adStatus;

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

}

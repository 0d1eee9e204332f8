package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of the page's config (ticket check) call.
 */
public class ConfigJsData implements IProguardKeeper {
    private String appId;
    private String nonceStr;
    private String signature;
    private String timeStamp;
    private String[] jsApiList;
    private String[] jsEventList;

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String[] getJsApiList() {
        return jsApiList;
    }

    public String[] getJsEventList() {
        return jsEventList;
    }
}

/*
 * Builds the request for a light app URL: genMetaData sets type 2 and the action name, and
 * getParams sends mid, appid and urlParam. The setters must run before getParams, or the unset
 * values are passed as null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class LightAppURLRequest extends Request {
    private String mid;
    private String appid;
    private String urlParam;
    private String openToken;

    @Override
    public Pair[] getParams() {
        // Only these three values are sent; openToken is stored by its setter but is not among the
        // parameters.
        return Pair.p("mid", mid).p("appid", appid).p("urlParam", urlParam).get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(2, "getLightAppURL.action");
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }
}

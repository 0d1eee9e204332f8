package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 取得企业可添加的应用（appType 0 为全部）
 */
public class AppAcquireRequest extends Request {

    private String mID;
    private String userName;
    private int appType;

    @Override
    public void genMetaData() {
        setTypeAndAction(2, "appAcquire.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("mID", mID).p("userName", userName).p("appType", appType).get();
    }

    public void setMID(String mID) {
        this.mID = mID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}

package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 按关键字搜索企业的应用
 */
public class AppSearchRequest extends Request {

    private String mID;
    private String userName;
    private String key;

    @Override
    public void genMetaData() {
        setTypeAndAction(2, "appSearch.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("mID", mID).p("userName", userName).p("key", key).get();
    }

    public void setMID(String mID) {
        this.mID = mID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

// Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth), which no registry here serves:
// the app id that a share is made for.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), which no registry here serves: an
// analytics service, so events are taken and sent nowhere.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private String uploadUrl;
    private String backupUrl;

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void setUploadURL(String url, String backupUrl) {
        this.uploadUrl = url;
        this.backupUrl = backupUrl;
    }

    public void init(Context context) {
    }

    public void track(Context context, String eventName) {
    }

    public void track(Context context, String eventName, JSONObject properties) {
    }
}

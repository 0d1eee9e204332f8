/*
 * Holds one app entry read from a JSON object, copying its icon, name, url, appId and urlParam
 * strings once in the constructor; the getters only read them back.
 */
package app.medal;

import org.json.JSONObject;

public class AppInfo {
    private String appid;

    private String icon;

    private String name;

    private String url;

    private String urlParam;

    /**
     * A null object leaves every field null; otherwise optString turns any missing key into an
     * empty string rather than null.
     */
    public AppInfo(JSONObject json) {
        if (json != null) {
            this.icon = json.optString("icon");
            this.name = json.optString("name");
            this.url = json.optString("url");
            this.appid=json.optString("appId");
            this.urlParam=json.optString("urlParam");
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlParam() {
        return urlParam;
    }
}

/*
 * Posts a group id, an app id and URL parameters to obtain an app URL, and parses the reply into
 * LightAppUrlInfo. The three setters must run before sending, since getParams reads the fields
 * then and puts them even when they are null. parse never throws: a malformed reply gives an info
 * object whose fields are all null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用获取url
 */
public class LightAppURLReq extends Request<LightAppURLReq.LightAppUrlInfo> {
    // 群ID
    private String mid;
    // 轻应用ID
    private String appid;
    // 轻应用相关参数
    private String urlParam;

    public LightAppURLReq(final Response.ResponseCallback<LightAppUrlInfo> callback) {
        // Takes a ResponseCallback rather than the Callback2 that most sibling requests use.
        super(METHOD.POST, UrlUtils.getDefaultUrl("/openapi/v1/ticket/acquire.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", mid);
        map.put("appid", appid);
        map.put("urlParam", urlParam);
        return map;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    protected LightAppUrlInfo parse(String json) throws ParseException {
        LightAppUrlInfo info = new LightAppUrlInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // readFrom uses optString, so missing keys become empty strings; the fields stay null
            // only when the JSON itself fails to parse.
            info.readFrom(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 链接信息
     */
    public static class LightAppUrlInfo {
        private String url;
        private String titlePbColor;//标题背景色
        private String titleBgColor;//标题字色

        public String getUrl() {
            return url;
        }

        public String getTitleBgColor() {
            return titlePbColor;
        }

        public String getTitlePbColor() {
            return titleBgColor;
        }

        public void readFrom(JSONObject jsonObject) {
            // Each key is read with optString, so a missing key gives "" and a non-string value
            // gives its text; for example, 12 becomes "12".
            this.url = jsonObject.optString("url");
            this.titleBgColor = jsonObject.optString("titleBgColor");
            this.titlePbColor = jsonObject.optString("titlePbColor");
        }
    }
}

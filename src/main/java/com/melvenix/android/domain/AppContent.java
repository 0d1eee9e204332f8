/*
 * Serializable record for an app entry, built from a JSON object field by field, from JSON text by
 * Gson, or from a database row whose json column holds that text. The paths differ on missing
 * data: the JSONObject constructor stores empty strings and false for absent keys, while Gson
 * leaves absent fields null. Some accessor names differ from their fields: getAppName reads name
 * and getDownloadUrl reads installUrl. Gson matches JSON keys to the field names, not to the
 * accessor names.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.exception.WeiboException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AppContent extends JsonBean implements Serializable, IProguardKeeper {
    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible;
     * changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 5102886245827733337L;
    private String key;
    private String name;
    private String desc;
    private String detailDesc;
    private String iconUrl;
    private String httpUrl;
    private String schemeUrl;
    private String installUrl;
    private String version;
    private boolean needAuth;
    private String mobileType;
    private String networkId;
    private String id;// 应用广场的ID
    private String tenantId;

    public AppContent() {
    }

    /**
     * Builds one record per array slot, in order, into a list sized up front. A slot that is not a
     * JSON object becomes a record with every field null or false, and such records are kept
     * rather than filtered.
     */
    public static ArrayList<AppContent> constructAppContentList(JSONArray array) throws WeiboException {
        int len = array.length();
        ArrayList<AppContent> appContentList = new ArrayList<AppContent>(len);

        for (int i = 0; i < len; i++) {
            AppContent commentObj = new AppContent(array.optJSONObject(i));
            appContentList.add(commentObj);
        }
        return appContentList;
    }

    /**
     * Only the json column is read. A null value there makes Gson return null, so callers get null
     * for such rows.
     */
    public static AppContent fromCursor(Cursor cursor) {
        Gson gson = new Gson();
        AppContent mc = NBSGsonInstrumentation.fromJson(gson, cursor.getString(cursor.getColumnIndex("json")),
                AppContent.class);
        return mc;
    }

    /**
     * Gson returns null for null or empty text and throws JsonSyntaxException for malformed text.
     */
    public static AppContent fromJson(String appContent) {
        Gson gson = new Gson();
        AppContent content = NBSGsonInstrumentation.fromJson(gson, appContent, AppContent.class);
        return content;
    }

    public String getAppName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public String getDownloadUrl() {
        return installUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getMobileType() {
        return mobileType;
    }

    public boolean getNeedAuth() {
        return needAuth;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getVersion() {
        return version;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public void setDownloadUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A null json leaves every field null and needAuth false. Otherwise, absent keys become empty
     * strings and a missing needAuth becomes false.
     */
    public AppContent(JSONObject json) throws WeiboException {
        if (json != null) {
            this.key = json.optString("key");
            this.name = json.optString("name");
            this.desc = json.optString("desc");
            this.detailDesc = json.optString("detailDesc");
            this.iconUrl = json.optString("iconUrl");
            this.httpUrl = json.optString("httpUrl");
            this.schemeUrl = json.optString("schemeUrl");
            this.installUrl = json.optString("installUrl");
            this.version = json.optString("version");
            this.needAuth = json.optBoolean("needAuth");
            this.mobileType = json.optString("mobileType");
            this.networkId = json.optString("networkId");
            this.id = json.optString("id");
            this.tenantId = json.optString("tenantId");

        }
    }
}

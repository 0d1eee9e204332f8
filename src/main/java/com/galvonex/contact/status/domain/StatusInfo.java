/*
 * Holds one person's work status read from server JSON, and keeps the JSON text beside the
 * extracted fields so StatusManager can store it as is. Both parsing constructors read the same
 * keys and turn the emoji text "null" into an empty string. When the UI language is not Chinese,
 * they also replace status with status_en unless status_en is empty or "null". The no-argument
 * constructor and the setters let callers build one by hand.
 */
package com.galvonex.contact.status.domain;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.language.LanguageUtils;

import java.io.Serializable;

import org.json.JSONObject;

@NBSInstrumented
public class StatusInfo implements Serializable {

    private String eid;
    private String personId;
    private String status;
    private String emoji;
    private String type;
    private String status_en;
    private String jsonObject;

    /**
     * optString gives an empty string for a missing key, so absent fields become "" rather than
     * null.
     */
    public StatusInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            eid = jsonObj.optString("eid");
            personId = jsonObj.optString("personId");
            status = jsonObj.optString("status");
            emoji = jsonObj.optString("emoji");
            type = jsonObj.optString("type");
            status_en = jsonObj.optString("status_en");
            // jsonObject keeps the parsed object serialized again through
            // NBSJSONObjectInstrumentation.
            if (jsonObj instanceof JSONObject) {
                jsonObject = NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj);
            } else {
                jsonObject = jsonObj.toString();
            }
            // optString returns a JSON null as the text "null", so that text is cleared here.
            if (!TextUtils.isEmpty(emoji) && TextUtils.equals(
                    emoji, "null")) {
                emoji = "";
            }
            // For example, status "Busy" with status_en "Meeting" becomes "Meeting" outside
            // Chinese, while status_en "null" leaves "Busy".
            if (!LanguageUtils.isChinese()) {
                if (!TextUtils.isEmpty(status_en) && !status_en.equals("null")) {
                    status = status_en;
                }
            }
        }
    }

    /**
     * Keeps the given text itself as jsonObject. If parsing throws, the exception is swallowed and
     * every field stays null.
     */
    public StatusInfo(String json) {
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
            if (jsonObj != null) {
                eid = jsonObj.optString("eid");
                personId = jsonObj.optString("personId");
                status = jsonObj.optString("status");
                emoji = jsonObj.optString("emoji");
                type = jsonObj.optString("type");
                status_en = jsonObj.optString("status_en");
                jsonObject = json;
                if (!TextUtils.isEmpty(emoji) && TextUtils.equals(emoji, "null")) {
                    emoji = "";
                }
                if (!LanguageUtils.isChinese()) {
                    if (!TextUtils.isEmpty(status_en) && !status_en.equals("null")) {
                        status = status_en;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private String fromType;
    public static final String THIRD = "third";
    public static final String SYSTEM = "system";
    public static final String CUSTOMER = "custom";

    public StatusInfo() {
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Two statuses with the same non-empty type are equal when their statuses match or when either
     * status is empty. For example, type "custom" with status "A" equals type "custom" with status
     * "". Every other case falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StatusInfo) {
            StatusInfo other = (StatusInfo) o;
            if (!TextUtils.isEmpty(this.type) && !TextUtils.isEmpty(other.type)) {
                if (this.type.equals(other.type)) {
                    if (!TextUtils.isEmpty(this.status) && !TextUtils.isEmpty(other.status)) {
                        return this.status.equals(other.status);
                    } else {
                        return true;
                    }
                }
            }
        }
        return super.equals(o);
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPersonId() {
        return personId;
    }

    public String getStatus() {
        return status;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getType() {
        return type;
    }

    public String getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getStatus_en() {
        return status_en;
    }

    public void setStatus_en(String status_en) {
        this.status_en = status_en;
    }

}

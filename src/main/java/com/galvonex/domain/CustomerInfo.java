/*
 * Turns a customer JSON object, or explicit arguments, into public fields for company, responsible
 * person, follow status and a URL parameter.
 */
package com.galvonex.domain;

import org.json.JSONObject;

public class CustomerInfo {
    public String appId;
    public String id;
    public String companyName;
    public String responsiblePersonName;
    public int status;
    public String urlParam;

    /**
     * The JSON keys differ from the field names, for example "customerName" feeds companyName.
     * Absent keys give "" for strings and 0 for status, and appId stays null on this path.
     */
    public CustomerInfo(JSONObject customerObj) {
        id = customerObj.optString("id");
        companyName = customerObj.optString("customerName");
        responsiblePersonName = customerObj.optString("chargeUserName");
        status = customerObj.optInt("followStatus");
        urlParam = customerObj.optString("urlParam");
    }

    public CustomerInfo(String appId, String id, String companyName, String responsiblePersonName, int status, String urlParam) {
        this.appId = appId;
        this.id = id;
        this.companyName = companyName;
        this.responsiblePersonName = responsiblePersonName;
        this.status = status;
        this.urlParam = urlParam;
    }
}

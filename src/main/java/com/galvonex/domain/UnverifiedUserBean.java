package com.galvonex.domain;

import org.json.JSONObject;

/**
 * An external user created from a phone contact and not verified yet: the id the server gave
 * it, its name, phone and status flags.
 */
public class UnverifiedUserBean {
    private String extId;
    private String name;
    private String phone;
    private int status;

    /** From one item of the server's list; a null object leaves every field empty. */
    public UnverifiedUserBean(JSONObject json) {
        if (json == null) return;
        extId = json.optString("extId");
        name = json.optString("name");
        phone = json.optString("phone");
        status = json.optInt("status");
    }

    public String getExtId() {
        return extId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }
}

package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * A contact to be created from a name and a mobile number (see BatchContactCreator).
 */
public class ContactDraft implements Serializable {

    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

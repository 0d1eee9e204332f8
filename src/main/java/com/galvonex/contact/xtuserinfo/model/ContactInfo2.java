/*
 * Plain holder for a person's mobile, email, position and office strings, with a getter and setter
 * for each and no checks; all four stay null until set.
 */
package com.galvonex.contact.xtuserinfo.model;

public class ContactInfo2 {
    private String mobile;
    private String email;
    /**
     * Here position is a text value, not an index.
     */
    private String position;
    private String office;

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getOffice() {
        return office;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

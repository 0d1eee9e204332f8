package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 人员的一条联系方式。type：1 手机，2 电话，3 邮箱，4 其他号码
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_OTHER = 4;

    public String text;
    public String value;
    public int type;

    public Contact() {
    }

    public Contact(String text, String value, int type) {
        this.text = text;
        this.value = value;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}

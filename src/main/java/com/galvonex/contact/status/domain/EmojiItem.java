package com.galvonex.contact.status.domain;

/**
 * One emoji of the status picker: its name (the text key of the emoji) and drawable resource id.
 */
public class EmojiItem {

    private String name;
    private int resId = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}

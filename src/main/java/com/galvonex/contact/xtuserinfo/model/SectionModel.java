/*
 * Groups a list of MedalInfo under a title and a separate key string. All three start null and are
 * read and written only through the accessors.
 */
package com.galvonex.contact.xtuserinfo.model;

import app.medal.MedalInfo;

import java.util.List;

public class SectionModel {

    private String title;
    private List<MedalInfo> items;
    private String key;

    public String getTitle() {
        return title;
    }

    public List<MedalInfo> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<MedalInfo> items) {
        this.items = items;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

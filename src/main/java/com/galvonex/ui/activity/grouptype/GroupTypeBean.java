/*
 * Serializable holder for one group type: an id, a display name and a color string, filled either
 * by Gson from the server's JSON or by hand from a Group.
 */
package com.galvonex.ui.activity.grouptype;

import java.io.Serializable;

public class GroupTypeBean implements Serializable {
    private String titleId;
    private String name;
    private String color;

    public String getColor() {
        return color;
    }

    /**
     * Reads the titleId field, which setId also writes; Gson's default field naming fills it from
     * the JSON key titleId.
     */
    public String getId() {
        return titleId;
    }

    public String getName() {
        return name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String titleId) {
        this.titleId = titleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GroupTypeBean{" +
                "titleId='" + titleId + '\'' +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}

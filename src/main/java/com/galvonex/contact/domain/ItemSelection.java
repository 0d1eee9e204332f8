/*
 * Holds a display name together with a checked flag. checked starts as false and both values are
 * read and written only through the accessors.
 */
package com.galvonex.contact.domain;

public class ItemSelection {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {

        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds a label, its value, a hint and a count for one labelled field. count starts at 0, and the
 * hint can be set but has no getter in this class.
 */
package com.galvonex.contact.xtuserinfo.model;

public class InfoLabel {
    private String label;
    private String value;
    private String hint;
    private int count = 0;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

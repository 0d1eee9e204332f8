/*
 * Plain holder pairing a sign-in label text with an integer sequence value, read and set through
 * getters and setters.
 */
package com.galvonex.checkin.domain;

/**
 * 签到标签项
 */
public class SignLabelItem {
    private String label;
    private int sequence;

    public String getLabel() {
        return label;
    }

    public int getSequence() {
        return sequence;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}

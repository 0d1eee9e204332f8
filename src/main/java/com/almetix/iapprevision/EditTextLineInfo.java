package com.almetix.iapprevision;

public class EditTextLineInfo {
    private int baseline;
    private float height;
    private int index;
    private String text;
    private int total_height;
    private int total_width;
    private float width;

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTotal_height() {
        return total_height;
    }

    public void setTotal_height(int total_height) {
        this.total_height = total_height;
    }

    public int getTotal_width() {
        return total_width;
    }

    public void setTotal_width(int total_width) {
        this.total_width = total_width;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}

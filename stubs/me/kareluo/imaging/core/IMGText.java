// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves: a text sticker: its text and colour.
package me.kareluo.imaging.core;

import android.text.TextUtils;

public class IMGText {

    private String text;
    private int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    public int length() {
        return isEmpty() ? 0 : text.length();
    }
}

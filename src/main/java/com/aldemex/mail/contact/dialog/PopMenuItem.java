/*
 * Holds one menu entry for PopMenuDialog. The label is either a string resource or a literal
 * string, and the icon resource defaults to -1, which PopMenuDialog treats as no icon.
 */
package com.aldemex.mail.contact.dialog;

/**
 * 弹出式菜单项
 *
 */

public class PopMenuItem {
    public Integer iconRes = -1;
    public Integer textRes;
    public String text;

    public PopMenuItem(Integer textRes, Integer iconRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public PopMenuItem(String text) {
        this.text = text;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public Integer getTextRes() {
        return textRes;
    }
}

/*
 * Model for a button row in the department list, holding its label text; getText returns an empty
 * string, never null.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

/**
 * 按钮模型
 */
public class ButtonItem {
    private String text;

    public ButtonItem(String text) {
        this.text = text;
    }

    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}

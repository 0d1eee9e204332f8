/*
 * Model for a section heading row, holding its text; getText returns an empty string, never null.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

/**
 * title类型model
 */
public class TitleItem {
    private String text;

    public TitleItem(String text) {
        this.text = text;
    }

    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}

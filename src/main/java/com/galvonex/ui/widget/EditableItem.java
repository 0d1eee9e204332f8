/*
 * A LinearLayout that inflates a title label and an editable value field. It fills them from the
 * EditableItem XML attributes when constructed. Its getters return trimmed text, and its setters
 * turn null or empty input into an empty string.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;

/**
 * 可编辑项的控件
 */
public class EditableItem extends LinearLayout {

    private TextView titleView;
    private EditText valueView;

    public EditableItem(Context context) {
        this(context, null);
    }

    /**
     * @return 标题名称，不会为null
     */
    @NonNull
    public String getTitle() {
        // Trims the shown text, so leading and trailing spaces are never returned; an empty label
        // yields "".
        return titleView.getText().toString().trim();
    }

    /**
     * @return 项目值，不会为null
     */
    @NonNull
    public String getValue() {
        return valueView.getText().toString().trim();
    }

    /**
     * @param editable 项目值默认是可编辑的，可以根据业务要求动态设置能否编辑
     */
    public void setEditable(boolean editable) {
        valueView.setEnabled(editable);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // TextUtils.isEmpty treats null and "" alike, so a missing title clears the label rather
        // than passing null to setText.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleView.setText(title);
    }

    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        valueView.setText(value);
    }

    public void setValueHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            hint = "";
        }
        valueView.setHint(hint);
    }

    /**
     * Inflation must come before findViewById, since the child views exist only after it.
     * Attributes are read by index: 0 is editable (default true), 1 title, 2 value, 3 hint. Absent
     * strings come back null and the setters blank them.
     */
    public EditableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_editable_item, this);

        titleView = findViewById(com.aldemex.vvsdk.R.id.tv_title);
        valueView = findViewById(R.id.tv_value);
        TypedArray array = context.obtainStyledAttributes(attrs, com.melvenix.client.R.styleable.EditableItem);
        String title = array.getString(1);
        String value = array.getString(2);
        String valueHint = array.getString(3);
        boolean editable = array.getBoolean(0, true);

        setTitle(title);
        setValue(value);
        setValueHint(valueHint);
        setEditable(editable);

        array.recycle();
    }
}

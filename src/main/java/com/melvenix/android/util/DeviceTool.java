package com.melvenix.android.util;

import android.text.Editable;
import android.widget.EditText;

/**
 * Small helpers for input widgets.
 */
public final class DeviceTool {

    private DeviceTool() {
    }

    /** Puts the cursor after the last character of the edit text. */
    public static void setEditTextIndex(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        if (text != null) {
            editText.setSelection(text.length());
        }
    }
}

package com.melvenix.android.util;

import android.widget.TextView;

/**
 * Reads what the user typed in a person's fields.
 */
public class PersonStore {

    /** The field's text without surrounding or inner blanks; "" for no field. */
    public static String getTrimmedText(TextView field) {
        if (field == null || field.getText() == null) {
            return "";
        }
        return field.getText().toString().replace(" ", "").trim();
    }

    private PersonStore() {
    }
}

package com.melvenix.android.util;

import android.text.Editable;
import android.widget.EditText;

/** Phone number fields shown as "138 1234 5678". */
public final class PhoneInputUtils {

    private PhoneInputUtils() {
    }

    /** The digits (and a leading '+') of the field's text. */
    public static String getPlainNumber(EditText input) {
        return input == null ? "" : getPlainNumber(input.getText() == null ? "" : input.getText().toString());
    }

    public static String getPlainNumber(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c) || (c == '+' && digits.length() == 0)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /** Regroups an 11-digit mobile number as 3-4-4, keeping the cursor at the end. */
    public static void formatInput(EditText input) {
        if (input == null) {
            return;
        }
        String plain = getPlainNumber(input);
        String formatted = format(plain);
        Editable current = input.getText();
        if (current != null && formatted.equals(current.toString())) {
            return;
        }
        input.setText(formatted);
        input.setSelection(formatted.length());
    }

    static String format(String plain) {
        if (plain.startsWith("+") || plain.length() > 11) {
            return plain;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(plain.charAt(i));
        }
        return out.toString();
    }
}

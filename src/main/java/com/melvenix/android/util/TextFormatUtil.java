package com.melvenix.android.util;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Text checks and small formatting helpers shared across the app.
 */
public class TextFormatUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /** A blank text, or the literal "null" a server sends for a missing value. */
    public static boolean isStickBlank(String text) {
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    public static boolean isValid(String text) {
        return !isEmpty(text);
    }

    public static boolean isValidText(String text) {
        return !isStickBlank(text);
    }

    /** Empty or the literal "null". */
    public static boolean e(String text) {
        return isEmpty(text) || "null".equals(text);
    }

    public static boolean f(String text) {
        return isBlank(text);
    }

    public static boolean h(String text) {
        return isStickBlank(text);
    }

    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The number the text holds, 0 when it holds none. */
    public static int parseInt(String text) {
        if (isBlank(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isValidPath(String path) {
        return !isBlank(path) && new File(path).isFile();
    }

    public static boolean fileExists(String path) {
        return !isBlank(path) && new File(path).exists();
    }

    /** An app without an id can't be opened. */
    public static boolean isExcludedApp(String appId) {
        return isBlank(appId);
    }

    /** Shows the text as a short toast; false when there is no text to show. */
    public static boolean showToast(String text) {
        if (isBlank(text)) {
            return false;
        }
        Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT).show();
        return true;
    }

    /** The width in Latin characters: a CJK or other wide character counts two. */
    public static int getDisplayLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return length;
    }

    /** 512 gives "512B", 1536 gives "1.50KB", and so on up to GB. */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private TextFormatUtil() {
    }
}

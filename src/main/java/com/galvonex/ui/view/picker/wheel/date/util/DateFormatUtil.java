package com.galvonex.ui.view.picker.wheel.date.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to Date with a pattern.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }
}

package com.dornemex.eas.eclite.ui.utils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 友好的时间格式：今天、昨天、前天的时间按 format 格式化，其中的 "#" 换成“今天/昨天/前天”；更早的按 fullFormat 格式化（解析也按 fullFormat）
 */
public class PrettyDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;
    private static final String[] DAY_WORDS = {"今天", "昨天", "前天"};

    private final String format;

    public PrettyDateFormat(String format, String fullFormat) {
        super(fullFormat);
        this.format = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        int days = daysBefore(date);
        if (days >= 0 && days < DAY_WORDS.length) {
            String pattern = format.replace("#", "'" + DAY_WORDS[days] + "'");
            SimpleDateFormat recent = new SimpleDateFormat(pattern);
            recent.setTimeZone(getTimeZone());
            return recent.format(date, toAppendTo, pos);
        }
        return super.format(date, toAppendTo, pos);
    }

    /** 距今天的自然日数；将来的时间为负 */
    private int daysBefore(Date date) {
        Calendar today = Calendar.getInstance(getTimeZone());
        Calendar day = Calendar.getInstance(getTimeZone());
        day.setTime(date);
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        return (int) Math.floor(diff / (24d * 60 * 60 * 1000) + 0.5);
    }
}

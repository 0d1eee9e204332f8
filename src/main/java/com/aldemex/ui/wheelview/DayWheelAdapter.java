package com.aldemex.ui.wheelview;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The days of the time picker: count days, starting 30 days before the given time, so that item
 * 30 is that time's day. Each item reads like "2024-05-01 周三" ("yyyy-MM-dd EEE").
 */
public class DayWheelAdapter implements WheelAdapter<String> {

    private static final int DAYS_BEFORE = 30;

    private final int count;
    private final long firstDay;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault());

    public DayWheelAdapter(int count, long time) {
        this.count = count;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE);
        this.firstDay = calendar.getTimeInMillis();
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public String getItem(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstDay);
        calendar.add(Calendar.DAY_OF_MONTH, index);
        return format.format(calendar.getTime());
    }

    @Override
    public int indexOf(String item) {
        for (int i = 0; i < count; i++) {
            if (getItem(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }
}

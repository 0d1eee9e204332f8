package app.calendarview.listener;

/** Told when the calendar turns to another month. */
public interface OnPagerChangeListener {
    /** date is {year, month} of the month now shown. */
    void onPagerChanged(int[] date);
}

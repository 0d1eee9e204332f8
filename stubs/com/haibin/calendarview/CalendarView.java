// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves:
// the week bar above a month view (or, shrunk by its CalendarLayout, a week view). A tap selects
// a day, a sideways swipe turns the month (or week), and the listeners hear of the selection and of
// month and year changes. The month view, week view and week bar classes come from the layout's
// month_view, week_view and week_bar attributes or from the setters.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private int mWeekStart = 1;
    private WeekBar mWeekBar;
    private MonthView mMonthView;
    private WeekView mWeekView;
    private boolean mWeekMode;
    private int mShownYear;
    private int mShownMonth;
    private Calendar mSelectedCalendar;
    private final Calendar mCurrentDate;
    private final Map<String, Calendar> mSchemeDates = new HashMap<String, Calendar>();
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnViewChangeListener mViewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCurrentDate = CalendarUtil.today();
        mSelectedCalendar = mCurrentDate;
        mShownYear = mCurrentDate.getYear();
        mShownMonth = mCurrentDate.getMonth();
        String weekBar = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "week_bar_view");
        String monthView = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "month_view");
        String weekView = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "week_view");
        setWeekBar(weekBar == null ? WeekBar.class : classOf(weekBar));
        setMonthView(monthView == null ? DefaultMonthView.class : classOf(monthView));
        setWeekView(weekView == null ? DefaultWeekView.class : classOf(weekView));
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no calendar view class " + name, e);
        }
    }

    private <T extends View> T newView(Class<?> cls, Class<T> type) {
        try {
            return type.cast(cls.getConstructor(Context.class).newInstance(getContext()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't make " + cls.getName(), e);
        }
    }

    public void setWeekBar(Class<?> cls) {
        if (mWeekBar != null) {
            removeView(mWeekBar);
        }
        mWeekBar = newView(cls, WeekBar.class);
        addView(mWeekBar, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeekBar.onWeekStartChange(mWeekStart);
    }

    public void setMonthView(Class<?> cls) {
        if (mMonthView != null) {
            removeView(mMonthView);
        }
        mMonthView = newView(cls, MonthView.class);
        addView(mMonthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMonthView.setVisibility(mWeekMode ? GONE : VISIBLE);
        mMonthView.setup(this, mShownYear, mShownMonth);
    }

    public void setWeekView(Class<?> cls) {
        if (mWeekView != null) {
            removeView(mWeekView);
        }
        mWeekView = newView(cls, WeekView.class);
        addView(mWeekView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeekView.setVisibility(mWeekMode ? VISIBLE : GONE);
        mWeekView.setup(this, mSelectedCalendar);
    }

    int getWeekStart() {
        return mWeekStart;
    }

    Calendar getSchemeCalendar(Calendar day) {
        return mSchemeDates.get(day.toString());
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    public int getCurYear() {
        return mCurrentDate.getYear();
    }

    public int getCurMonth() {
        return mCurrentDate.getMonth();
    }

    public int getCurDay() {
        return mCurrentDate.getDay();
    }

    /** Marks the days: each key is a day's toString() (yyyyMMdd), each value its schemes. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates.clear();
        if (schemeDates != null) {
            mSchemeDates.putAll(schemeDates);
        }
        refresh();
    }

    public void clearSchemeDate() {
        mSchemeDates.clear();
        refresh();
    }

    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        scrollToCalendar(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay(), smoothScroll);
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** Shows and selects this day; the listener hears of it as not clicked. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        select(CalendarUtil.day(year, month, day, true), false);
    }

    public void scrollToNext() {
        turn(true);
    }

    public void scrollToPre() {
        turn(false);
    }

    boolean isMonthMode() {
        return !mWeekMode;
    }

    /** Shows the selected week only (true) or the whole month (false). */
    void setWeekMode(boolean weekMode) {
        if (mWeekMode == weekMode) {
            return;
        }
        mWeekMode = weekMode;
        mMonthView.setVisibility(weekMode ? GONE : VISIBLE);
        mWeekView.setVisibility(weekMode ? VISIBLE : GONE);
        mWeekView.setup(this, mSelectedCalendar);
        if (mViewChangeListener != null) {
            mViewChangeListener.onViewChange(!weekMode);
        }
    }

    void onSwipe(BaseView view, boolean next) {
        turn(next);
    }

    private void turn(boolean next) {
        if (mWeekMode) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(mSelectedCalendar.getYear(), mSelectedCalendar.getMonth() - 1, mSelectedCalendar.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, next ? 7 : -7);
            select(CalendarUtil.day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH), true), false);
        } else {
            int year = mShownYear;
            int month = mShownMonth + (next ? 1 : -1);
            if (month > 12) {
                month = 1;
                year++;
            } else if (month < 1) {
                month = 12;
                year--;
            }
            int day = Math.min(mSelectedCalendar.getDay(), CalendarUtil.getMonthDaysCount(year, month));
            select(CalendarUtil.day(year, month, day, true), false);
        }
    }

    void onMonthDayClicked(Calendar calendar, MonthView view, int left, int top, int width, int height, int column) {
        select(calendar, true);
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarClick(calendar, view, left, top, width, height, column);
        }
    }

    void onWeekDayClicked(Calendar calendar) {
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        Calendar selected = CalendarUtil.day(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
        selected.mergeScheme(getSchemeCalendar(selected));
        mSelectedCalendar = selected;
        int oldYear = mShownYear;
        boolean monthChanged = selected.getYear() != mShownYear || selected.getMonth() != mShownMonth;
        mShownYear = selected.getYear();
        mShownMonth = selected.getMonth();
        refresh();
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mShownYear, mShownMonth);
        }
        if (oldYear != mShownYear && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(mShownYear);
        }
        mWeekBar.onDateSelected(selected, mWeekStart, isClick);
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(selected, isClick);
        }
    }

    private void refresh() {
        mMonthView.setup(this, mShownYear, mShownMonth);
        mWeekView.setup(this, mSelectedCalendar);
    }

    /** Told which day is selected. */
    public interface OnCalendarSelectListener {

        /** A day outside the allowed range was picked. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);

        /** A day of the month view was tapped: its cell's bounds and its column (0 to 6). */
        void onCalendarClick(Calendar calendar, MonthView monthView, int left, int top, int width, int height, int column);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        /** True when the whole month shows, false for one week. */
        void onViewChange(boolean isMonthView);
    }
}

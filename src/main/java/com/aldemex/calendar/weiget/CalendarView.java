package com.aldemex.calendar.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldemex.calendar.bean.CalendarNote;

import java.util.List;

import app.calendar.util.CalendarUtils;
import app.calendarview.listener.OnPagerChangeListener;
import app.calendarview.listener.OnSingleChooseListener;

/**
 * The month calendar of the new-event screen: one month of day cells (Sunday first); a
 * horizontal swipe turns to the previous or next month within the month range (the
 * OnPagerChangeListener hears the new year and month), a tap on a day of the shown month inside
 * the day range selects it (the OnSingleChooseListener hears it). Dates are written "yyyy.M" and
 * "yyyy.M.d".
 */
public class CalendarView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private int[] monthStart = {1970, 1};
    private int[] monthEnd = {2038, 12};
    private int[] dayStart = {1970, 1, 1};
    private int[] dayEnd = {2038, 12, 31};
    private int[] shownMonth;
    private int[] selected;
    private List<CalendarNote> days;
    private CalendarNote singleDate;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        selectPaint.setColor(Color.parseColor("#3B6BF5"));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    turnMonth(velocityX < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        this.singleChooseListener = listener;
    }

    public void setMonthRange(String start, String end) {
        monthStart = parse(start, 2);
        monthEnd = parse(end, 2);
    }

    public void setDayRange(String start, String end) {
        dayStart = parse(start, 3);
        dayEnd = parse(end, 3);
    }

    public void setInitMonth(String month) {
        shownMonth = parse(month, 2);
    }

    public void setSelectedDate(String date) {
        selected = parse(date, 3);
    }

    /** The chosen day, or null before one is chosen or set. */
    public CalendarNote getSingleDate() {
        return singleDate;
    }

    /** Builds the month to show; call after the ranges, the first month and the selection are set. */
    public void init() {
        if (shownMonth == null) {
            int[] now = CalendarUtils.currentDateParts();
            shownMonth = new int[]{now[0], now[1]};
        }
        if (selected != null) {
            singleDate = CalendarUtils.createDay(selected[0], selected[1], selected[2]);
        }
        loadMonth();
    }

    private static int[] parse(String text, int parts) {
        String[] pieces = text.split("\\.");
        int[] values = new int[parts];
        for (int i = 0; i < parts && i < pieces.length; i++) {
            values[i] = Integer.parseInt(pieces[i].trim());
        }
        return values;
    }

    private static int compare(int[] a, int[] b, int parts) {
        for (int i = 0; i < parts; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    private void loadMonth() {
        days = CalendarUtils.buildMonthDays(shownMonth[0], shownMonth[1], null, null);
        requestLayout();
        invalidate();
    }

    private void turnMonth(int step) {
        int year = shownMonth[0];
        int month = shownMonth[1] + step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        int[] target = {year, month};
        if (compare(target, monthStart, 2) < 0 || compare(target, monthEnd, 2) > 0) {
            return;
        }
        shownMonth = target;
        loadMonth();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{year, month});
        }
    }

    private void onTap(float x, float y) {
        if (days == null || days.isEmpty()) {
            return;
        }
        int rows = days.size() / 7;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        int index = (int) (y / cellHeight) * 7 + (int) (x / cellWidth);
        if (index < 0 || index >= days.size()) {
            return;
        }
        CalendarNote day = days.get(index);
        int[] parts = day.getDateParts();
        if (parts[1] != shownMonth[1] || compare(parts, dayStart, 3) < 0 || compare(parts, dayEnd, 3) > 0) {
            return;
        }
        selected = new int[]{parts[0], parts[1], parts[2]};
        singleDate = day;
        invalidate();
        if (singleChooseListener != null) {
            singleChooseListener.onSingleChoose(this, day);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = days == null ? 6 : Math.max(1, days.size() / 7);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (rows * 44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (days == null || days.isEmpty()) {
            return;
        }
        int rows = days.size() / 7;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < days.size(); i++) {
            int[] parts = days.get(i).getDateParts();
            float cx = (i % 7 + 0.5f) * cellWidth;
            float cy = (i / 7 + 0.5f) * cellHeight;
            boolean inMonth = parts[1] == shownMonth[1];
            boolean isSelected = selected != null && inMonth && compare(parts, selected, 3) == 0;
            if (isSelected) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, selectPaint);
            }
            textPaint.setColor(isSelected ? Color.WHITE : inMonth ? Color.parseColor("#141E2A") : Color.parseColor("#C6C9CC"));
            canvas.drawText(String.valueOf(parts[2]), cx, cy + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}

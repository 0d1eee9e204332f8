package com.aldemex.calendar.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The timeline of one day: 24 hour rows scrolled vertically, the day's timed events drawn as
 * blocks at their start and end times (overlapping events share the width), an optional line at
 * the current time, and a temporary "add" block. Taps, long presses and taps on empty time are
 * handed to the listeners; a tap on a place where several events overlap asks the
 * EventClickListener to show them all.
 */
public class CalendarDayView extends View {

    public interface EventClickListener {
        void onEventClick(CalendarDayEvent event, RectF eventRect);

        void showAllDayPopup(List<EventRect> events, RectF eventRect, float x, float y);
    }

    public interface EventLongPressListener {
        void onEventLongPress(CalendarDayEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    public interface EventSingleTapUpListener {
        void onEventSingleTapUp(CalendarDayEvent event, RectF eventRect);
    }

    /** An event and the rectangle it is drawn in. */
    public static class EventRect {
        public final CalendarDayEvent event;
        public RectF rectF;

        EventRect(CalendarDayEvent event) {
            this.event = event;
        }
    }

    private static final int DEFAULT_HOUR = 8;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float hourHeight;
    private final float timeColumnWidth;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;

    private List<CalendarDayEvent> events = new ArrayList<>();
    private final List<EventRect> eventRects = new ArrayList<>();
    private CalendarDayEvent addEvent;
    private boolean showNowLine;
    private float scrollY;
    private boolean scrolling;

    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;
    private EventSingleTapUpListener eventSingleTapUpListener;
    private DayTextFormatter dateTimeInterpreter;

    public CalendarDayView(Context context) {
        this(context, null);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 60 * density;
        timeColumnWidth = 52 * density;
        linePaint.setColor(Color.parseColor("#E6E8EB"));
        linePaint.setStrokeWidth(density / 2);
        timePaint.setColor(Color.parseColor("#A8A8A8"));
        timePaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        eventTextPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
        nowPaint.setColor(Color.parseColor("#F25643"));
        nowPaint.setStrokeWidth(density);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                scrollTo(scrollY + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(0, (int) scrollY, 0, (int) -velocityY, 0, 0, 0, (int) maxScroll());
                scrolling = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                List<EventRect> hits = hits(e.getX(), e.getY());
                if (!hits.isEmpty()) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(hits.get(0).event, hits.get(0).rectF);
                    }
                } else if (emptyViewLongPressListener != null) {
                    emptyViewLongPressListener.onEmptyViewLongPress(timeAt(e.getY()));
                }
            }
        });
    }

    public void setOnEventClickListener(EventClickListener listener) {
        this.eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.emptyViewLongPressListener = listener;
    }

    public void setEventSingleTapUpListener(EventSingleTapUpListener listener) {
        this.eventSingleTapUpListener = listener;
    }

    public void setDateTimeInterpreter(DayTextFormatter interpreter) {
        this.dateTimeInterpreter = interpreter;
    }

    public void setEventDatas(List<CalendarDayEvent> events) {
        this.events = events == null ? new ArrayList<CalendarDayEvent>() : events;
    }

    /** Lays the events out again and redraws. */
    public void notifyDataChanged() {
        eventRects.clear();
        for (CalendarDayEvent event : events) {
            if (!event.isAllDay()) {
                eventRects.add(new EventRect(event));
            }
        }
        invalidate();
    }

    public void setShowNowLine(boolean show) {
        this.showNowLine = show;
        invalidate();
    }

    /** Shows (or hides) the temporary block of a new event at its time. */
    public void showAddEvent(boolean show, CalendarDayEvent event) {
        addEvent = show ? event : null;
        invalidate();
    }

    public boolean isAddEventShowing() {
        return addEvent != null;
    }

    public void dismissAddEvent() {
        addEvent = null;
        invalidate();
    }

    public void scrollToCurrentTime() {
        Calendar now = Calendar.getInstance();
        scrollToHour(now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f - 1);
    }

    public void scrollToDefaultTime() {
        scrollToHour(DEFAULT_HOUR);
    }

    public boolean isScrolledToTop() {
        return scrollY <= 0;
    }

    public boolean isScrolling() {
        return scrolling || !scroller.isFinished();
    }

    private void scrollToHour(float hour) {
        if (getHeight() == 0) {
            final float target = hour;
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(target * hourHeight);
                }
            });
            return;
        }
        scrollTo(hour * hourHeight);
    }

    private float maxScroll() {
        return Math.max(0, 24 * hourHeight - getHeight());
    }

    private void scrollTo(float y) {
        scrollY = Math.max(0, Math.min(y, maxScroll()));
        invalidate();
    }

    private float yOf(Calendar time) {
        return (time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60f) * hourHeight - scrollY;
    }

    private Calendar timeAt(float y) {
        float hours = (y + scrollY) / hourHeight;
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, Math.max(0, Math.min(23, (int) hours)));
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private List<EventRect> hits(float x, float y) {
        List<EventRect> hits = new ArrayList<>();
        for (EventRect rect : eventRects) {
            if (rect.rectF != null && rect.rectF.contains(x, y)) {
                hits.add(rect);
            }
        }
        return hits;
    }

    private void onTap(float x, float y) {
        if (addEvent != null) {
            dismissAddEvent();
        }
        List<EventRect> hits = hits(x, y);
        if (hits.size() > 1 && eventClickListener != null) {
            eventClickListener.showAllDayPopup(hits, hits.get(0).rectF, x, y);
        } else if (hits.size() == 1) {
            if (eventSingleTapUpListener != null) {
                eventSingleTapUpListener.onEventSingleTapUp(hits.get(0).event, hits.get(0).rectF);
            }
            if (eventClickListener != null) {
                eventClickListener.onEventClick(hits.get(0).event, hits.get(0).rectF);
            }
        } else if (emptyViewClickListener != null && x > timeColumnWidth) {
            emptyViewClickListener.onEmptyViewClicked(timeAt(y));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        Paint.FontMetrics metrics = timePaint.getFontMetrics();
        for (int hour = 0; hour <= 24; hour++) {
            float y = hour * hourHeight - scrollY;
            if (y < -hourHeight || y > getHeight() + hourHeight) {
                continue;
            }
            canvas.drawLine(timeColumnWidth, y, width, y, linePaint);
            if (hour < 24) {
                String label = (hour < 10 ? "0" : "") + hour + ":00";
                canvas.drawText(label, timeColumnWidth / 6, y - (metrics.ascent + metrics.descent) / 2, timePaint);
            }
        }
        layoutEvents(width);
        for (EventRect rect : eventRects) {
            drawEvent(canvas, rect.event, rect.rectF);
        }
        if (addEvent != null) {
            RectF rect = new RectF(timeColumnWidth, yOf(addEvent.getStartTime()), width, yOf(addEvent.getEndTime()));
            drawEvent(canvas, addEvent, rect);
        }
        if (showNowLine) {
            float y = yOf(Calendar.getInstance());
            canvas.drawLine(timeColumnWidth, y, width, y, nowPaint);
            canvas.drawCircle(timeColumnWidth, y, nowPaint.getStrokeWidth() * 3, nowPaint);
        }
    }

    /** Gives each event its rectangle; events that overlap in time split the width in columns. */
    private void layoutEvents(int width) {
        float available = width - timeColumnWidth;
        int i = 0;
        while (i < eventRects.size()) {
            List<EventRect> group = new ArrayList<>();
            group.add(eventRects.get(i));
            long groupEnd = eventRects.get(i).event.getEndTime().getTimeInMillis();
            int j = i + 1;
            while (j < eventRects.size() && eventRects.get(j).event.getStartTime().getTimeInMillis() < groupEnd) {
                group.add(eventRects.get(j));
                groupEnd = Math.max(groupEnd, eventRects.get(j).event.getEndTime().getTimeInMillis());
                j++;
            }
            float columnWidth = available / group.size();
            for (int k = 0; k < group.size(); k++) {
                EventRect rect = group.get(k);
                float left = timeColumnWidth + k * columnWidth;
                float top = yOf(rect.event.getStartTime());
                float bottom = Math.max(top + hourHeight / 4, yOf(rect.event.getEndTime()));
                rect.rectF = new RectF(left, top, left + columnWidth, bottom);
            }
            i = j;
        }
    }

    private void drawEvent(Canvas canvas, CalendarDayEvent event, RectF rect) {
        float density = getResources().getDisplayMetrics().density;
        eventPaint.setColor(event.getBackgroundColor() != 0 ? event.getBackgroundColor() : Color.parseColor("#1A3B6BF5"));
        canvas.drawRect(rect.left + density, rect.top + density, rect.right - density, rect.bottom - density, eventPaint);
        eventPaint.setColor(event.getLineColor() != 0 ? event.getLineColor() : Color.parseColor("#3B6BF5"));
        canvas.drawRect(rect.left + density, rect.top + density, rect.left + 4 * density, rect.bottom - density, eventPaint);
        String text = !TextUtils.isEmpty(event.getDescription()) ? event.getDescription() : "";
        eventTextPaint.setColor(event.getTextColor() != 0 ? event.getTextColor() : Color.parseColor("#141E2A"));
        float available = rect.width() - 10 * density;
        if (available > 0) {
            CharSequence shown = TextUtils.ellipsize(text, new android.text.TextPaint(eventTextPaint), available, TextUtils.TruncateAt.END);
            canvas.drawText(shown.toString(), rect.left + 8 * density, rect.top - eventTextPaint.ascent() + 2 * density, eventTextPaint);
        }
    }
}

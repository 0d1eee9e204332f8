package app.calendarview.listener;

import android.view.View;

import com.aldemex.calendar.bean.CalendarNote;

/** Told when a day is picked in the calendar. */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, CalendarNote date);
}

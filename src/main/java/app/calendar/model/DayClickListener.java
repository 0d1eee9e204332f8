/*
 * Callback for a tap on a day cell, with its note and selection flag.
 */
package app.calendar.model;

import android.view.View;

import com.aldemex.calendar.bean.CalendarNote;

public interface DayClickListener {

    void onDayClick(View dayView, CalendarNote day, boolean isSelected);
}

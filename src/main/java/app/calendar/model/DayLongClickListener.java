/*
 * Callback for a long press on a day cell and that day's note.
 */
package app.calendar.model;

import android.view.View;

import com.aldemex.calendar.bean.CalendarNote;

public interface DayLongClickListener {

    void onDayLongClick(View dayView, CalendarNote day);
}

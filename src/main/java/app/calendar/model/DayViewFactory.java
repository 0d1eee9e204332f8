/*
 * Builds the text views shown inside one day cell from its note.
 */
package app.calendar.model;

import android.view.View;
import android.widget.TextView;

import com.aldemex.calendar.bean.CalendarNote;

public interface DayViewFactory {

        TextView[] createDayViews(View dayView, final CalendarNote day);

}

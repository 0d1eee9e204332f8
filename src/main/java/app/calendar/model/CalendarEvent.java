/*
 * Carries an integer type together with a CalendarModel as one event.
 */
package app.calendar.model;

import com.melvenix.android.domain.CalendarModel;

public class CalendarEvent {

    public int type;
    public CalendarModel calendarModel;


}

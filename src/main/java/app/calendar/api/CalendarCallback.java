/*
 * Receives either a parsed event list or any other result object.
 */
package app.calendar.api;

import com.melvenix.android.domain.CalendarModel;

import java.util.List;

public interface CalendarCallback {
    public void onEventsLoaded(List<CalendarModel> events);

    public void onResult(Object result);
}

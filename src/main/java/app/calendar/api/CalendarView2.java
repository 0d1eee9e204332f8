/*
 * A finishable view that shows a result or an error object.
 */
package app.calendar.api;

import e.q.h.callback.Finishable;

public interface CalendarView2 extends Finishable {
    void showData(Object reslut);

    void showError(Object error );
}

/*
 * Bridge operation that clears the events of each phone calendar linked to a stored calendar
 * model. execute checks that params exist, queues the work on TaskManager and reports success at
 * once, before the background loop has run. Each processed model has its phone calendar id reset
 * to 0 and saved, so a later run skips it.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CalendarUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.tencent.mars.xlog.Log;
import com.aldemex.melvenix.client.R;

import java.util.List;

import app.database.dao.CalendarDao;
import e.k.a.task.TaskManager;

public class DeleteCalendarsOp extends BaseJsOperation {

    /**
     * Kept from the constructor and passed to deleteAllCalendars as its context.
     */
    private Activity activity5;

    public DeleteCalendarsOp(Activity activity, Object... extras) {
        super(activity, extras);
        activity5 = activity;
    }

    @Override
    public void execute(final JsRequest2 request, JsResponse jsResponse) throws Exception {
        if (request.getParams() == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.done();
            return;
        }
        // Runs in the background, so the success below does not wait for the deletion.
        deleteAllCalendars(activity5);
        response.success("");
    }

    public void deleteAllCalendars(final Context context) {
        Log.d("Calendar", "----正在删除全部日历系统日历---");
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String v) throws AbsException {
                // The empty category means only rows stored under that category for the current
                // network are visited.
                CalendarDao calendarDao = new CalendarDao("");
                List<CalendarModel> models = calendarDao.findAll();
                for (int i = 0; i < models.size(); i++) {
                    CalendarModel model = models.get(i);
                    // An id of 0 marks a model with no linked phone calendar, so it is skipped.
                    if (model == null || model.getPhoneCalendarID() == 0) {
                        continue;
                    }
                    Log.d("Calendar", "数据库查出来的ID----" + model.getPhoneCalendarID());
                    CalendarUtils.clearCalendarEvent(activity, model.getPhoneCalendarID());
                    model.setPhoneCalendarID(0);
                    // Saving the 0 back means a repeat call won't clear the same calendar again.
                    calendarDao.save(model);
                }
            }

            @Override
            public void onSuccess(String v) {

            }

            // Errors from the background work are dropped here, and the page has already been told
            // success.
            @Override
            public void onError(String v, AbsException e) {

            }
        });
    }
}

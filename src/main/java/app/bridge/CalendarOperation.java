/*
 * Reads "type" and "id" from the web page's parameters into fields, then posts a Runnable that
 * opens one calendar screen: the new-event screen, an event's detail screen, or the calendar list.
 * The Runnable reads the fields when it runs, so it uses whatever the most recent execute stored.
 * Nothing in execute writes a result to the response.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.dialog.CalendarViewSetDailog;
import com.aldemex.ui.activity.CalendarActivity;
import com.aldemex.ui.activity.CalendarDetailsActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.aldemex.ui.fragment.CalendarFragment;
import com.aldemex.ui.fragment.CalendarMonthViewFragment;

import org.json.JSONObject;

public class CalendarOperation extends BaseJsOperation {
    /**
     * Starts as "list", so a request with no parameters, or with a type other than "add" or
     * "detail", ends in the final branch and opens the calendar list.
     */
    private String action = "list";
    private String eventId;

    public CalendarOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = request.getParams();
        if (jsonObject != null) {
            // optString returns the fallback "list" when "type" is absent, and returns an empty
            // string rather than null when "id" is absent.
            action = jsonObject.optString("type", "list");
            eventId = jsonObject.optString("id");
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The tracking event is logged once for every request, before the action is
                // chosen.
                SigninEventTracker.trackZhugeEvent(activity, "mailb_calendar");
                // 新增一个event
                if ("add".equals(action)) {
                    Intent intent = new Intent(activity, NewEventActivity.class);
                    // Both the new-event and detail screens open in month view. Their request
                    // codes let the host activity's onActivityResult tell the two results apart.
                    intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.MONTH);
                    activity.startActivityForResult(intent, CalendarMonthViewFragment.REQUEST_CODE_NEW_EVENT);
                } else if ("detail".equals(action)) {
                    Intent intent = new Intent(activity, CalendarDetailsActivity.class);
                    // The event id is passed under the key "mid". A "detail" request without an
                    // "id" passes an empty string here.
                    intent.putExtra("mid", eventId);
                    intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.MONTH);
                    activity.startActivityForResult(intent, CalendarFragment.REQUEST_DETAIL);
                } else {
                    CalendarActivity.launchWithPermission(activity);
                }
            }
        });
    }
}

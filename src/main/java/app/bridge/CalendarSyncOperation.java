/*
 * Saves the web page's calendar-sync choice in the calendar preferences. When sync is turned on,
 * it may also save a month value and then asks CalendarPresenter to check for missing calendars.
 * If the parameters are missing, the request ends with error code 1.
 */
package app.bridge;

import android.app.Activity;

import app.util2.Logger;
import app.util2.PrefsHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarFragment;
import com.aldemex.ui.presenter.CalendarPresenter;

import org.json.JSONObject;

public class CalendarSyncOperation extends BaseJsOperation {
    private String syncValue = "1";
    private Activity hostActivity;

    public CalendarSyncOperation(Activity activity, Object... objects) {
        super(activity, objects);
        this.hostActivity = activity;
    }

    @Override
    public void execute(final JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = request.getParams();
        // With no params object, the request fails with error code 1 and returns before any
        // preference is written.
        if (null == jsonObject) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            this.response.finish();

            return;
        }
        // optBoolean gives false when "sync" is absent, so a request without it turns sync off.
        boolean syncEvent = jsonObject.optBoolean("sync");
        if (!syncEvent) {
            // NumberValue is stored inverted: 1 means sync is off and 0 means sync is on.
            PrefsHelper.putInt(activity, CalendarFragment.PREFS_NAME, "NumberValue", 1);
            Logger.debug("Calendar", "关闭同步按钮");
        } else {
            PrefsHelper.putInt(activity, CalendarFragment.PREFS_NAME, "NumberValue", 0);
            // isNull is true both when "month" is missing and when it is JSON null. In either case
            // TextValue keeps its earlier value.
            if (!jsonObject.isNull("month")) {
                double monthNum = jsonObject.optDouble("month");
                // The month is stored in the double's string form, so a month of 3 is saved as
                // "3.0".
                PrefsHelper.putString(activity, CalendarFragment.PREFS_NAME, "TextValue", String.valueOf(monthNum));

            }
            CalendarPresenter presenter = new CalendarPresenter(activity);
            presenter.checkMissingCalendars();
        }
        // Both branches reach this line, so an empty success is sent once the preferences are
        // written.
        this.response.success("");
    }


}

/*
 * Shows a wheel date-time picker dialog for a JS request, then reports the chosen value, or an
 * error if the dialog closes without a choice. execute reads the year range, preselected time,
 * title, offset and minute step on the calling thread, then uses post to build and show the
 * dialog. The cancelOnDismiss field links the two listeners: a selection clears it so that a later
 * dismiss does not also send an error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.view.picker.dialog.wheel.datetime.DatePickerDialog2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerOperation extends BaseJsOperation {
    /**
     * Shared by both dialog listeners. Only the selection listener changes it.
     */
    private boolean cancelOnDismiss = true;

    public DatePickerOperation(Activity activity, Object... extras) {
        super(activity, extras);

    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse jsResponse) throws Exception {
        // Kept open because the answer comes from a dialog listener after execute returns.
        jsResponse.setKeepCallback(true);
        // The current year is the default range start, and the end defaults to start plus one, so
        // a start of Y with no end gives Y to Y+1.
        final int initialYear = Calendar.getInstance().get(Calendar.YEAR);
        // Each read checks for null params on its own. With null params every value takes its
        // default: select and title empty, offset 1, minuteStep 5.
        final int yearRangeStart = request.getParams() != null ? request.getParams().optInt("yearRangeStart", initialYear) : initialYear;
        final int yearRangeEnd = request.getParams() != null ? request.getParams().optInt("yearRangeEnd", yearRangeStart + 1) : yearRangeStart + 1;
        final String select = request.getParams() != null ? request.getParams().optString("select") : "";
        final String title = request.getParams() != null ? request.getParams().optString("title", "") : "";
        final int offset = request.getParams() != null ? request.getParams().optInt("offset", 1) : 1;
        final int minuteStep = request.getParams() != null ? request.getParams().optInt("minuteStep", 5) : 5;
        post(new Runnable() {
            @Override
            public void run() {
                // These defaults are the current time, read field by field from fresh Calendar
                // instances.
                int _year = Calendar.getInstance().get(Calendar.YEAR);
                int _month = Calendar.getInstance().get(Calendar.MONTH);
                int _day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int _hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int _minute = Calendar.getInstance().get(Calendar.MINUTE);

                // A non-empty select must match "yyyy-MM-dd HH:mm" in the default locale. On a
                // ParseException the current-time defaults stay in place.
                if (!TextUtils.isEmpty(select)) {
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    Calendar instance = Calendar.getInstance();
                    // The original time is saved so the finally block can restore the Calendar
                    // whether or not parsing succeeded. The fields have already been copied out by
                    // then.
                    Date date = instance.getTime();
                    try {
                        instance.setTime(sdf.parse(select));
                        _year = instance.get(Calendar.YEAR);
                        _month = instance.get(Calendar.MONTH);
                        _day = instance.get(Calendar.DAY_OF_MONTH);
                        _hour = instance.get(Calendar.HOUR_OF_DAY);
                        _minute = instance.get(Calendar.MINUTE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } finally {
                        instance.setTime(date);
                    }

                }

                DatePickerDialog2 datePickerDialog2 = new DatePickerDialog2(activity, 1, yearRangeStart, yearRangeEnd);
                datePickerDialog2.setTitleColor(activity.getResources().getColor(R.color.fc5));
                datePickerDialog2.setDividingLineColor(activity.getResources().getColor(R.color.dividing_line));
                datePickerDialog2.setButtonColor(activity.getResources().getColor(R.color.fc5));
                datePickerDialog2.setTopBackground(activity.getResources().getColor(R.color.date_time_picker_top_bg));
                // The month is Calendar's zero-based value, passed on unchanged.
                datePickerDialog2.setDefaultDateTime(_year, _month, _day, _hour, _minute);
                datePickerDialog2.setMinuteStep(minuteStep);
                datePickerDialog2.setOnDateSelectedListener(new DatePickerDialog2.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date, String month, String day, String hour, String minute) {
                        // Cleared before the result is sent so that the dismiss listener stays
                        // silent.
                        cancelOnDismiss = false;
                        // call js
                        JSONObject result = new JSONObject();
                        try {
                            // Joins the five strings as the dialog supplies them into "%s-%s-%s
                            // %s:%s". No padding is added here.
                            result.put("dateTime", String.format("%s-%s-%s %s:%s", date, month, day, hour, minute));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsResponse.success(result);
                    }
                });
                datePickerDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // An error is sent only when the dialog is dismissed without a selection
                        // having been made earlier.
                        if (cancelOnDismiss) {
                            jsResponse.error(AppUtils.getString2(R.string.js_bridge_1));
                        }
                    }
                });
                datePickerDialog2.setOffset(offset);
                datePickerDialog2.setTitle(title);
                datePickerDialog2.show();
            }
        });
    }
}

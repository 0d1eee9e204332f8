/*
 * Handles a JS bridge call that opens the calendar screen with a prefilled entry. execute copies
 * title, notes, startDate and end from the request params into static fields, then posts
 * openCalendarActivity. That method parses both dates into a MarkInfo and starts
 * SetCalendarActivity with it in a Bundle. Because the fields are static, a key missing from one
 * call keeps the value left by an earlier call on any instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js调用添加日程
 */
public class AddCalendarEvent extends BaseJsOperation {

	public AddCalendarEvent(Activity activity) {
		super(activity);
	}

	/**
	 * Static, so every instance shares them and they persist between calls; they stay empty until
	 * a request supplies them.
	 */
	public static String title = "";
	public static String notes = "";
	public static String startDate = "";
	public static String endDate = "";

	private void openCalendarActivity() {
		MarkInfo info = new MarkInfo();
		info.title = title;
		info.titleDesc = notes;

		// The start value needs both date and time in the form yyyy-MM-dd HH:mm:ss; a date-only
		// string throws ParseException and the method returns without opening the screen.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			info.createTime = format1.parse(startDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		// The end value is parsed date-only, so it becomes midnight of that day in the default
		// time zone.
		format1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			info.updateTime = format1.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		info.media = new MarkMedia();
		info.media.type = 1;
		info.media.text = title;
		info.media.description = notes;

		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle_key_markinfo", info);
		ActivityIntentTools.startActivityWithBundle(activity, SetCalendarActivity.class, bundle);
	}

	@Override
	public void execute(JsRequest2 request, JsResponse response3) throws Exception {
		// The reply is synchronous. The screen opens later on the posted runnable, and parse
		// failures there are never reported back.
		response3.setAsync(false);
		JSONObject paramsObject = request.getParams();
		Logger.saveLogByType("addCalendarEvent:" + (paramsObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(paramsObject) : String.valueOf(paramsObject)), "hybrid");
		try {
			if (paramsObject != null && paramsObject.has("title")) {
				title = paramsObject.getString("title");
			}
			if (paramsObject != null && paramsObject.has("notes")) {
				notes = paramsObject.getString("notes");
			}
			if (paramsObject != null && paramsObject.has("startDate")) {
				startDate = paramsObject.getString("startDate");
			}
			// The end value is read from the "end" key, not from "endDate".
			if (paramsObject != null && paramsObject.has("end")) {
				endDate = paramsObject.getString("end");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Opening the screen is deferred, and the static fields are read only when the runnable
		// runs.
		post(new Runnable() {

			@Override
			public void run() {
				openCalendarActivity();
			}
		});

	}
}

/*
 * Holds a reminder's id, on/off flag and time, with weekdays and week marks kept as plain strings,
 * so unlike SignRemindNewInfo no bitmask is decoded here. fromCursor rebuilds an instance with
 * Gson from the json column of a cursor row.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonData;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

@NBSInstrumented
public class SignReminderInfo extends JsonData implements Serializable, IProguardKeeper
{

	private String id;
	private boolean isRemind;
	private String remindTime;
	private String weekDays;
	private String weekMarks;

	/**
	 * The cursor must already sit on a row that has a json column; the other columns are ignored.
	 */
	public static SignReminderInfo fromCursor(Cursor cursor)
	{
		String json = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();

		return NBSGsonInstrumentation.fromJson(gson,json, SignReminderInfo.class);

	}

	public String getId()
	{
		return id;
	}

	public String getRemindTime()
	{
		return remindTime;
	}

	public String getWeekDays()
	{
		return weekDays;
	}

	public String getWeekMarks()
	{
		return weekMarks;
	}

	public boolean isRemind()
	{
		return isRemind;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setRemind(boolean isRemind)
	{
		this.isRemind = isRemind;
	}

	public void setRemindTime(String remindTime)
	{
		this.remindTime = remindTime;
	}

	public void setWeekDays(String weekDays)
	{
		this.weekDays = weekDays;
	}

	public void setWeekMarks(String weekMarks)
	{
		this.weekMarks = weekMarks;
	}

}

/*
 * Models one attendance check-in record and reads it from server responses, from plain JSON, or
 * from stored JSON text. The response constructors expect an envelope with a "success" flag,
 * "errorMessage", "errorCode" and a "data" object, and they pass only "data" to constructJson. The
 * two-argument constructor can also take the data object directly. The Gson helpers bypass
 * constructJson and match JSON keys to the Java field names.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign extends BaseType implements Serializable {

	private static final long serialVersionUID = -5669817420860892639L;

	/** 签到ID */
	public String id;
	/** 签到文字内容 */
	public String content;
	/** 内外勤签标识：0表示外勤 1表示内勤 */
	public String isOutSide;
	/** 签到状态：已签到，迟到，异常（不在地点），正常（考勤设置表不允许迟到早走异常等） */
	public int status;
	/** 签到时间 */
	public long datetime;
	/** 纬度 */
	public double latitude = -1;
	/** 经度 */
	public double longitude = -1;
	/** 签到地点 */
	public String featureName;
	/** 签到后的微博分享内容 */
	public String mbShare = "";
	/** 签到所用图片id 多个用，分隔 */
	public String photoIds;
	/** 考勤组Id */
	public String attendSetId;
	/** 补签原因 */
	public String extraRemark;
	/** 签到类型 KQ：考勤，WQ：外勤，QJ：请假，CC：出差 */
	public String clockInType;

	/**
	 * Like isOutSide, never read by constructJson or the envelope constructors; only the setters
	 * or Gson fill it.
	 */
	public boolean isOffLine;

	public Sign() {

	}

	/**
	 * Strict parse: a false or missing "success" throws with the server's errorMessage and
	 * errorCode, and a missing or non-object "data" throws with the whole text. Malformed text is
	 * rethrown with the parser message and the input.
	 */
	public Sign(String jsonStr) throws WeiboException {
		try {
			JSONObject json = new JSONObject(jsonStr);
			boolean success = json.optBoolean("success");
			if (!success) {
				String errormsg = json.optString("errorMessage");
				int errorcode = json.optInt("errorCode");
				throw new WeiboException(errormsg, errorcode);
			}
			if (json.optJSONObject("data") == null) {
				throw new WeiboException("json is " + jsonStr);
			}
			constructJson(json.optJSONObject("data"));
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonStr, e);
		}
	}

	/**
	 * Applies the same checks as the String constructor, but a null object is accepted and leaves
	 * every field at its default.
	 */
	public Sign(JSONObject json) throws WeiboException {
		if (json != null) {
			boolean success = json.optBoolean("success");
			if (!success) {
				String errormsg = json.optString("errorMessage");
				int errorcode = json.optInt("errorCode");
				throw new WeiboException(errormsg, errorcode);
			}
			if (json.optJSONObject("data") == null) {
				throw new WeiboException("json is " + json.toString());
			}
			constructJson(json.optJSONObject("data"));
		}
	}

	/**
	 * Lenient variant that never throws. With isSign true, it reads "data" only when "success" is
	 * true and "data" is an object, and otherwise the record keeps its defaults. With isSign
	 * false, the object itself is treated as the data.
	 */
	public Sign(JSONObject json, boolean isSign) {
		if (isSign) {
			if (json != null) {
				boolean success = json.optBoolean("success");
				if (success) {
					if (json.optJSONObject("data") != null) {
						constructJson(json.optJSONObject("data"));
					}
				} else {
					// These values are read and discarded, so a failed response leaves no trace in
					// the object.
					json.optString("errorMessage");
					json.optInt("errorCode");
				}
			}
		} else {
			if (json != null) {
				constructJson(json);
			}
		}
	}

	/**
	 * Requires a non-null object. Missing strings become "" and missing ints and longs become 0.
	 * Missing coordinates become NaN, because optDouble without a fallback returns NaN and
	 * overwrites the -1 default.
	 */
	public void constructJson(JSONObject json) {
		id = json.optString("id");
		content = json.optString("content");
		status = json.optInt("status");
		datetime = json.optLong("datetime");
		// The server key is the all-lowercase "featurename"; Gson in fromJson and fromCursor would
		// look for "featureName" instead.
		featureName = json.optString("featurename");
		latitude = json.optDouble("latitude");
		longitude = json.optDouble("longitude");
		mbShare = json.optString("mbShare");
		photoIds = json.optString("photoIds");
		attendSetId = json.optString("attendSetId");
		extraRemark = json.optString("extraRemark");
		clockInType = json.optString("clockInType");
	}

	public static Sign fromJson(String json) {
		return new Gson().fromJson(json, Sign.class);
	}

	/**
	 * The cursor must sit on a row with a "json" column; Gson maps the text straight onto the
	 * fields, with no success or data check.
	 */
	public static Sign fromCursor(Cursor cursor) {
		String jsonString = cursor.getString(cursor.getColumnIndex("json"));

		return new Gson().fromJson(jsonString, Sign.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getMbShare() {
		return mbShare;
	}

	public void setMbShare(String mbShare) {
		this.mbShare = mbShare;
	}

	public String getPhotoIds() {
		return photoIds;
	}

	public void setPhotoIds(String photoIds) {
		this.photoIds = photoIds;
	}

	public String getClockInType() {
		return clockInType;
	}

	public void setClockInType(String clockInType) {
		this.clockInType = clockInType;
	}

	public String getExtraRemark() {
		return extraRemark;
	}

	public void setExtraRemark(String extraRemark) {
		this.extraRemark = extraRemark;
	}

	public boolean isOffLine() {
		return isOffLine;
	}

	public void setOffLine(boolean isOffLine) {
		this.isOffLine = isOffLine;
	}

	public void setIsOutSide(String isOutSide) {
		this.isOutSide = isOutSide;
	}

	public String getIsOutSide() {
		return isOutSide;
	}

	public String getAttendSetId() {
		return attendSetId;
	}

	public void setAttendSetId(String attendSetId) {
		this.attendSetId = attendSetId;
	}

}

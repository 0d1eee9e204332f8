/*
 * Holds one check-in record kept on the device, with location, Wi-Fi, remark and attachment data.
 * The whole object is stored as JSON through Gson. toJson writes it, and fromCursor reads the
 * "json" column of a database row and passes it to fromJson. saveDataSignInfoOffline builds a
 * fresh record from amend check-in parameters and stamps it with the current time, a new id from
 * AppUtils.generateUuid and a formatted save date.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.checkin.request.AmendCheckInRequest;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@NBSInstrumented
public class DataSignInfoOffLine extends JsonBean implements Serializable, IProguardKeeper {

	public String id;
	public String clockInType;
	public String featureName;
	public String featurenamedetail;
	public double latitude;
	public double longtitude;
	public double org_latitude;
	public double org_longitude;
	public int inCompany;
	public String remark;
	public String photoId;
	public long clockInTime;
	public String address;
	/**
	 * SSID and BSSID default to empty strings rather than null, and saveDataSignInfoOffline sets
	 * them to "" again.
	 */
	public String ssid = "";
	// 无线mac地址
	public String bssid = "";
	public String saveDate;

	public String managerOId = "";

	// 签到编辑使用mInterfaceUrl
	public String mInterfaceUrl;

	public String updateSignId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Overload taking long, kept next to setLatitude(double). A double or Double argument resolves
	 * to the double overload, so only integral arguments land here; the longitude and
	 * org-coordinate setters follow the same pattern.
	 */
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}

	public double getOrg_latitude() {
		return org_latitude;
	}

	public void setOrg_latitude(long org_latitude) {
		this.org_latitude = org_latitude;
	}

	public double getOrg_longitude() {
		return org_longitude;
	}

	public void setOrg_longitude(long org_longitude) {
		this.org_longitude = org_longitude;
	}

	public String getmInterfaceUrl() {
		return mInterfaceUrl;
	}

	public void setmInterfaceUrl(String mInterfaceUrl) {
		this.mInterfaceUrl = mInterfaceUrl;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(long longtitude) {
		this.longtitude = longtitude;
	}

	public int getInCompany() {
		return inCompany;
	}

	public void setInCompany(int inCompany) {
		this.inCompany = inCompany;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public long getClockInTime() {
		return clockInTime;
	}

	public void setClockInTime(long clockInTime) {
		this.clockInTime = clockInTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	public String getClockInType() {
		return clockInType;
	}

	public void setClockInType(String clockInType) {
		this.clockInType = clockInType;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getFeaturenamedetail() {
		return featurenamedetail;
	}

	public void setFeaturenamedetail(String featurenamedetail) {
		this.featurenamedetail = featurenamedetail;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public void setOrg_latitude(double org_latitude) {
		this.org_latitude = org_latitude;
	}

	public void setOrg_longitude(double org_longitude) {
		this.org_longitude = org_longitude;
	}

	public String getManagerOId() {
		return managerOId;
	}

	public void setManagerOId(String managerOId) {
		this.managerOId = managerOId;
	}

	public ArrayList<StatusAttachment> getAttachment() {
		return attachment;
	}

	public void setAttachment(ArrayList<StatusAttachment> attachment) {
		this.attachment = attachment;
	}

	/**
	 * Starts as an empty list, so a newly built record has no attachments rather than null.
	 */
	public ArrayList<StatusAttachment> attachment = new ArrayList<StatusAttachment>();

	/**
	 * Expects the cursor on a row with a "json" column; the record's id comes from that JSON, not
	 * from a database row id.
	 */
	public static DataSignInfoOffLine fromCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return fromJson(json);
	}

	/**
	 * Each call builds a new Gson with default settings, so every non-static, non-transient field
	 * is written, including mInterfaceUrl and updateSignId.
	 */
	public static String toJson(DataSignInfoOffLine dataSignInfoOffLine) {
		return NBSGsonInstrumentation.toJson(new Gson(), dataSignInfoOffLine);
	}

	public static DataSignInfoOffLine fromJson(String json) {
		return NBSGsonInstrumentation.fromJson(new Gson(), json, DataSignInfoOffLine.class);
	}

	/**
	 * With null params, only the Wi-Fi fields, clock-in time, id and save date are filled.
	 * Coordinates pass through text and back, via String.valueOf and then Double.valueOf with "0"
	 * as the fallback given to orDefault. The Double result unboxes into the double overloads of
	 * the setters. Address and photoId are explicitly set to null.
	 */
	public static DataSignInfoOffLine saveDataSignInfoOffline(AmendCheckInRequest.AmendCheckInParams params) {
		DataSignInfoOffLine dataSignInfoOffLine = new DataSignInfoOffLine();
		dataSignInfoOffLine.setBssid("");
		dataSignInfoOffLine.setSsid("");
		if (params != null) {
			dataSignInfoOffLine.setClockInType(params.mClockInType);
			dataSignInfoOffLine.setFeatureName(StringUtils2.orDefault(params.mFeatureName, ""));
			dataSignInfoOffLine.setFeaturenamedetail(StringUtils2.orDefault(params.mDetailAddress, ""));
			dataSignInfoOffLine.setLatitude(Double.valueOf(StringUtils2.orDefault(String.valueOf(params.mLat), "0")));
			dataSignInfoOffLine.setLongtitude(Double.valueOf(StringUtils2.orDefault(String.valueOf(params.mLon), "0")));
			dataSignInfoOffLine.setOrg_latitude(Double.valueOf(StringUtils2.orDefault(String.valueOf(params.mOrgLat), "0")));
			dataSignInfoOffLine.setOrg_longitude(Double.valueOf(StringUtils2.orDefault(String.valueOf(params.mOrgLon), "0")));
			dataSignInfoOffLine.setInCompany(params.mIncompany);
			dataSignInfoOffLine.setRemark(params.mRemark);
			dataSignInfoOffLine.setAddress(null);
			dataSignInfoOffLine.setPhotoId(null);
			dataSignInfoOffLine.setManagerOId(StringUtils2.orDefault(params.mManagerId, ""));
			dataSignInfoOffLine.setmInterfaceUrl(params.mInterfaceUrl);
			dataSignInfoOffLine.updateSignId = StringUtils2.orDefault(params.mSignId, "");
		}
		// When params is null nothing assigns updateSignId, so it is set to the four-character
		// text "null" instead of being left as a null reference.
		if (dataSignInfoOffLine.updateSignId == null) {
			dataSignInfoOffLine.updateSignId = "null";
		}
		// Clock-in time, id and save date are taken at creation on every call, even when params is
		// null.
		dataSignInfoOffLine.setClockInTime(System.currentTimeMillis());
		dataSignInfoOffLine.setId(AppUtils.generateUuid());
		dataSignInfoOffLine.setSaveDate(DateUtils.format(new Date(), DateUtils.dateFormat));
		return dataSignInfoOffLine;
	}

}

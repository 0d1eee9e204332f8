/*
 * Holds one synced contact record, filled by Gson from JSON via fromJson and flattened into
 * ContentValues for a database row via toCotentValues.
 */
package com.melvenix.android.domain;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

@NBSInstrumented
public class SynPerson extends JsonBean implements IProguardKeeper {
	public String id;
	public String wbUserId;
	public String name;
	public String department;
	public int count;
	public String photoUrl;
	public int status;
	public String fullPinyin;
	public int isAdmin = 0;
	public String activeTime;
	public String defaultPhone;
	public String sortLetter;
	public String sortLetterSort;
	public String eid;
	public String oid;
	public String jobTitle;
	public int gender;
	public String remark;
	public String remark_name;
	public String remark_companyname;
	public String company;
	public String updateTime;

	/**
	 * Written under the lower-case key "extstatus".
	 */
	public int extStatus;

	public static SynPerson fromJson(String json) {
		return NBSGsonInstrumentation.fromJson(new Gson(), json, SynPerson.class);
	}

	/**
	 * Null-safe: null stays null instead of throwing.
	 */
	private String trim(String str) {
		if (str == null)
			return null;
		return str.trim();
	}

	/**
	 * Column keys differ from some field names: id goes to personId, fullPinyin (trimmed) to
	 * pinyin and isAdmin to manager. count and updateTime are never written, and the two remark
	 * columns only when saveRemark is true; keys absent from ContentValues are left unchanged by
	 * an update that uses them.
	 */
	public ContentValues toCotentValues(boolean saveRemark) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("personId", id);
		contentvalues.put("wbUserId", wbUserId);
		contentvalues.put("name", name);
		contentvalues.put("department", department);
		contentvalues.put("photoUrl", photoUrl);
		contentvalues.put("status", status);
		contentvalues.put("extstatus", extStatus);
		contentvalues.put("defaultPhone", defaultPhone);
		contentvalues.put("pinyin", trim(fullPinyin));
		contentvalues.put("manager", isAdmin);
		contentvalues.put("activeTime", activeTime);
		contentvalues.put("eid", eid);
		contentvalues.put("oid", oid);
		contentvalues.put("jobTitle", jobTitle);
		contentvalues.put("gender", gender);
		contentvalues.put("remark", remark);
		contentvalues.put("company", company);
		contentvalues.put("sortLetter", sortLetter);
		contentvalues.put("sortLetterSort", sortLetterSort);
		if (saveRemark) {
			contentvalues.put("remark_name", remark_name);
			contentvalues.put("remark_companyname", remark_companyname);
		}
		return contentvalues;
	}
}

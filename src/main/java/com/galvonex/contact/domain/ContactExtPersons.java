/*
 * Carries one external-contact record as public fields that Gson fills by field name from a JSON
 * string. It then flattens the record into Android ContentValues keyed by column name for a
 * database write. Some keys are renamed on the way: id becomes personId, fullPinyin becomes
 * pinyin, and isAdmin becomes manager.
 */
package com.galvonex.contact.domain;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

@NBSInstrumented
public class ContactExtPersons extends JsonBean implements IProguardKeeper {
    public String id;
    public String wbUserId;

    public String name;

    public int gender;


    public String company;

    public String department;

    public String jobTitle;

    public String photoUrl;


    public String defaultPhone;

    public int status;

    public String fullPinyin;

    public String activeTime;

    public String eid;

    public String oid;

    /**
     * Starts at 0, and Gson keeps this value when the JSON omits the key, because the class has a
     * no-argument constructor.
     */
    public int isAdmin = 0;

    public String updateTime;

    public String sortLetter;

    public int extStatus;

    public int ctFlag = 0;

    public String contactName;

    public String remark;

    public String remark_name;

    public String remark_companyname;

    public String contactNamePY;
    public String contactUserStatus = "";

    public int count;

    public String sortLetterSort;//通讯录快速索引


    /**
     * Builds a fresh Gson on every call and parses through the instrumentation wrapper instead of
     * calling Gson directly.
     */
    public static ContactExtPersons fromJson(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(), json, ContactExtPersons.class);
    }


    /**
     * Null fields are put as null values, and updateTime and count are never written.
     */
    public ContentValues toCotentValues(boolean isCommon) {
        ContentValues values = new ContentValues();
        values.put("personId", id);
        values.put("wbUserId", wbUserId);
        values.put("name", name);
        values.put("department", department);
        values.put("photoUrl", photoUrl);
        values.put("status", status);
        values.put("defaultPhone", defaultPhone);
        // Only the pinyin is trimmed, and trim returns null for a null input, so a missing
        // fullPinyin does not throw.
        values.put("pinyin", trim(fullPinyin));
        values.put("manager", isAdmin);
        values.put("activeTime", activeTime);
        values.put("eid", eid);
        values.put("oid", oid);
        values.put("jobTitle", jobTitle);
        values.put("gender", gender);
        values.put("remark", remark);
        values.put("company", company);
        values.put("extStatus", extStatus);
        values.put("contactName", contactName);
        // The two remark columns are added only when isCommon is true, so an update built from a
        // false call leaves those columns unchanged.
        if (isCommon){
            values.put("remark_name", remark_name);
            values.put("remark_companyname", remark_companyname);
        }
        values.put("ctFlag", ctFlag);
        values.put("sortLetter", sortLetter);
        values.put("contactNamePY", contactNamePY);
        values.put("contactUserStatus", contactUserStatus);
        values.put("sortLetterSort", sortLetterSort);
        return values;
    }
    private String trim(String str) {
        if (str == null) {
            return null;
        } else {
            return str.trim();
        }
    }


}

/*
 * Carries one person record from a sync payload as public fields that Gson fills by name. The
 * record is then copied into ContentValues for a database row. Most fields keep their own name as
 * the column key, but orgName is written as department.
 */
package com.galvonex.contact.domain;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

@NBSInstrumented
public class SecretSynPersons extends JsonBean implements IProguardKeeper {
    public String orgName;

    public String personId;

    public String defaultPhone;

    public String jobTitle;

    public String name;

    public String oid;

    public String photoUrl;

    public int status;

    public String updateTime;

    public String pinyin;

    public String sortLetter;

    public String sortLetterSort;//通讯录快速索引


    /**
     * Builds a fresh Gson on each call and parses through the instrumentation wrapper into a new
     * instance.
     */
    public static SecretSynPersons fromJson(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(), json,
                SecretSynPersons.class);
    }

    /**
     * Null fields are stored as null values, and pinyin is written as parsed, without trimming.
     */
    public ContentValues toCotentValues(boolean isCommon){
        ContentValues contentValues = new ContentValues();
        contentValues.put("jobTitle", jobTitle);
        contentValues.put("name", name);
        contentValues.put("oid", oid);
        // Written under the same department key that ContactExtPersons uses, so both record types
        // fill one column name.
        contentValues.put("department", orgName);
        contentValues.put("personId", personId);
        contentValues.put("defaultPhone", defaultPhone);
        contentValues.put("photoUrl", photoUrl);
        contentValues.put("status", status);
        contentValues.put("updateTime", updateTime);
        contentValues.put("pinyin", pinyin);
        contentValues.put("sortLetter", sortLetter);
        contentValues.put("sortLetterSort", sortLetterSort);
        return contentValues;
    }
    private String trim(String str) {
        if (str == null) {
            return null;
        } else {
            return str.trim();
        }
    }
}

/*
 * Mail contact record whose capitalized field names are the JSON keys Gson uses. fromCursor
 * rebuilds a record from a cursor row's json column, and toJson writes it back. toMailContactJSON
 * and toPersonDetail project it into the two shapes other code consumes, and both shorten
 * DisplayName to the text before its first space.
 */
package com.aldemex.mail.contact.bean;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ContactPerson implements Serializable {

    public String ID;
    public String Surname;
    public String EmailAddress1;
    public String EmailAddress2;
    public String EmailAddress3;
    public String Department;
    public String MobilePhone;
    public String HomePhone;
    public String BusinessFax;
    public String BusinessPhone;
    public String CompanyName;
    public String JobTitle;
    public String OfficeLocation;
    public String DisplayName;
    /**
     * These start as empty strings and are read only by toString, not by either projection method.
     */
    public String sortLetter = "";
    public String pinyin = "";

    /**
     * The cursor must sit on a row that has a json column; that text goes with a fresh Gson
     * instance to the instrumentation wrapper, which parses it.
     */
    public static ContactPerson fromCursor(Cursor cursor){
        Gson gson = new Gson();
        String json = cursor.getString(cursor.getColumnIndex("json"));
        return NBSGsonInstrumentation.fromJson(gson, json, ContactPerson.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return NBSGsonInstrumentation.toJson(gson, this);
    }

    /**
     * DisplayName must be non-null, or contains throws; "Jane Doe" becomes name "Jane", and a name
     * without a space is kept whole. Only EmailAddress1 and MobilePhone are used, and org.json's
     * put drops a key whose value is null. If put throws, the partly filled object is still
     * returned.
     */
    public JSONObject toMailContactJSON(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", DisplayName.contains(" ") ? DisplayName.substring(0, DisplayName.indexOf(" ")) : DisplayName);
            jsonObject.put("email", EmailAddress1);
            jsonObject.put("phone", MobilePhone);
            jsonObject.put("department", Department);
            jsonObject.put("jobTitle", JobTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Applies the same first-word name rule as toMailContactJSON and copies ID into both id and
     * oid. It marks the result as a mail contact with status 3 and uses MobilePhone as the default
     * phone.
     */
    public PersonDetail toPersonDetail() {
        PersonDetail contact = new PersonDetail();
        contact.name = DisplayName.contains(" ") ? DisplayName.substring(0, DisplayName.indexOf(" ")) : DisplayName;
        contact.setEmail(EmailAddress1);
        contact.id = ID;
        contact.oid = ID;
        contact.isMailContact = true;
        contact.status = 3;

        contact.defaultPhone = MobilePhone;
        contact.department = Department;
        contact.jobTitle = JobTitle;
        return contact;
    }

    @Override
    public String toString() {
        // Lists every field, including the empty defaults, each value wrapped in single quotes.
        return "ContactPerson{" +
                "ID='" + ID + '\'' +
                ", Surname='" + Surname + '\'' +
                ", EmailAddress1='" + EmailAddress1 + '\'' +
                ", EmailAddress2='" + EmailAddress2 + '\'' +
                ", EmailAddress3='" + EmailAddress3 + '\'' +
                ", Department='" + Department + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", HomePhone='" + HomePhone + '\'' +
                ", BusinessFax='" + BusinessFax + '\'' +
                ", BusinessPhone='" + BusinessPhone + '\'' +
                ", CompanyName='" + CompanyName + '\'' +
                ", JobTitle='" + JobTitle + '\'' +
                ", OfficeLocation='" + OfficeLocation + '\'' +
                ", DisplayName='" + DisplayName + '\'' +
                ", sortLetter='" + sortLetter + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}

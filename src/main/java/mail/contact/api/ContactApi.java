/*
 * Sends contact create, fetch, list, update and delete requests to the remote API and turns each
 * JSON reply into a ContactListResult for the caller's ResultCallback. Each public method builds a
 * UTF-8 JSON body from its arguments, then hands the API call to RxHelper.chainWithCallback. With
 * that call goes an invoker that parses the raw response string. Create and delete replies go
 * through parseSingleResult, which keeps only an ID as the cursor. List, fetch-by-ID and update
 * replies go through parseListResult, which maps the Data array into ContactPerson objects via
 * parsePersons. The class has no fields, so its methods can be called in any order.
 */
package mail.contact.api;

import android.text.TextUtils;

import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils2;
import com.aldemex.mail.contact.bean.ContactListResult;
import com.aldemex.mail.contact.bean.ContactPerson;

import e.q.h.callback.ResultCallback;
import e.q.h.rx.RxHelper;
import app.net.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactApi {
    /**
     * 创建联系人
     * @param person
     * @param callback
     */
    public void createContact(ContactPerson person, ResultCallback callback) {
        // Sends ten editable fields and no ID; Android's JSONObject.put removes a key whose value
        // is null, so unset fields are left out of the body rather than sent as JSON null.
        JSONObject queryObj = new JSONObject();
        try {
            queryObj.put("Surname", person.Surname);
            queryObj.put("CompanyName", person.CompanyName);
            queryObj.put("Department", person.Department);
            queryObj.put("DisplayName", person.DisplayName);
            queryObj.put("EmailAddress1", person.EmailAddress1);
            queryObj.put("EmailAddress2", person.EmailAddress2);
            queryObj.put("EmailAddress3", person.EmailAddress3);
            queryObj.put("JobTitle", person.JobTitle);
            queryObj.put("MobilePhone", person.MobilePhone);
            queryObj.put("OfficeLocation", person.OfficeLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // OkHttp encodes the string with the charset named in the media type, here UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryObj.toString());
        // The invoker casts the raw source to String, so the API method must emit the response
        // body as a string or the cast fails.
        RxHelper.chainWithCallback(RetrofitClient.getInstance().getApi().saveContact(requestBody),
                null,
                new RxHelper.Invoker<ContactListResult>() {
                    @Override
                    public <T> ContactListResult invoke(String key, T source) {
                        // Read with the single-object parser: the ID found under Data reaches the
                        // caller as the result's cursor, and contacts stays unset.
                        return parseSingleResult((String) source);
                    }
                }, callback);
    }

    /**
     * 根据id获取联系人
     * @param ids
     * @param callback
     */
    public void getContactsByIds(List<String> ids, ResultCallback callback) {
        JSONObject queryObj = new JSONObject();
        try {
            // The IDs go out as a JSON array under "Ids", e.g. ["a1","b2"] gives
            // {"Ids":["a1","b2"]}.
            queryObj.put("Ids", new JSONArray(ids));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryObj.toString());
        RxHelper.chainWithCallback(RetrofitClient.getInstance().getApi().getContactsByIds(requestBody),
                null,
                new RxHelper.Invoker<ContactListResult>() {
                    @Override
                    public <T> ContactListResult invoke(String key, T source) {
                        // Data here is expected to be an array of contact objects, which the list
                        // parser turns into the result's contacts.
                        return parseListResult((String) source);
                    }
                }, callback);
    }

    /**
     * 获取全部联系人
     * @param callback
     */
    public void getAllContacts(ResultCallback callback) {
        // No request body is sent; the reply is parsed the same way as a fetch by IDs.
        RxHelper.chainWithCallback(RetrofitClient.getInstance().getApi().getContacts(),
                null,
                new RxHelper.Invoker<ContactListResult>() {
                    @Override
                    public <T> ContactListResult invoke(String key, T source) {
                        return parseListResult((String) source);
                    }
                }, callback);
    }

    /**
     * 更新联系人
     * @param person
     * @param callback
     */
    public void updateContact(ContactPerson person, ResultCallback callback) {
        // Same fields as createContact plus "ID", which names the contact to change; a null ID is
        // dropped from the body like any other null field.
        JSONObject queryObj = new JSONObject();
        try {
            queryObj.put("Surname", person.Surname);
            queryObj.put("CompanyName", person.CompanyName);
            queryObj.put("Department", person.Department);
            queryObj.put("DisplayName", person.DisplayName);
            queryObj.put("EmailAddress1", person.EmailAddress1);
            queryObj.put("EmailAddress2", person.EmailAddress2);
            queryObj.put("EmailAddress3", person.EmailAddress3);
            queryObj.put("JobTitle", person.JobTitle);
            queryObj.put("MobilePhone", person.MobilePhone);
            queryObj.put("OfficeLocation", person.OfficeLocation);
            queryObj.put("ID", person.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryObj.toString());
        RxHelper.chainWithCallback(RetrofitClient.getInstance().getApi().updateContact(requestBody),
                null,
                new RxHelper.Invoker<ContactListResult>() {
                    @Override
                    public <T> ContactListResult invoke(String key, T source) {
                        // The update reply is read with the list parser, so contacts is filled
                        // only when Data is a JSON array.
                        return parseListResult((String) source);
                    }
                }, callback);
    }


    /**
     * 删除联系人
     * @param ids
     * @param callback
     */
    public void deleteContacts(List<String> ids, ResultCallback callback) {
        // Uses the same {"Ids":[...]} body as getContactsByIds, so one request can name several
        // contacts.
        JSONObject queryObj = new JSONObject();
        try {
            queryObj.put("Ids", new JSONArray(ids));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryObj.toString());
        RxHelper.chainWithCallback(RetrofitClient.getInstance().getApi().deleteContact(requestBody),
                null,
                new RxHelper.Invoker<ContactListResult>() {
                    @Override
                    public <T> ContactListResult invoke(String key, T source) {
                        // Only IsSuccess, Message and an ID under Data are kept from the delete
                        // reply.
                        return parseSingleResult((String) source);
                    }
                }, callback);
    }

    /**
     * Returns null when the string is not valid JSON, because data is created only after the
     * JSONObject constructor succeeds. Missing keys give success false and message "", the
     * optBoolean and optString defaults. The cursor is read only on success, and stays null if
     * Data is missing.
     */
    private ContactListResult parseSingleResult(String result) {
        ContactListResult data = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            data = new ContactListResult();
            data.success = jsonObject.optBoolean("IsSuccess");
            data.message = jsonObject.optString("Message");
            if(data.success){
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                data.cursor = dataObject != null ? dataObject.optString("ID") : null;
                // "ID" wins and "Id" is the fallback: {"IsSuccess":true,"Data":{"Id":"42"}} makes
                // optString("ID") return "", so the cursor becomes "42".
                if(dataObject != null && StringUtils2.isEmpty(data.cursor)){
                    data.cursor = dataObject.optString("Id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * As in parseSingleResult, unparseable JSON gives null and missing IsSuccess or Message give
     * false and "". On success a missing or non-array Data leaves contacts null, and so does an
     * empty array, since parsePersons returns null for it. Callers must therefore treat null
     * contacts as "no contacts".
     */
    private ContactListResult parseListResult(String result) {
        ContactListResult data = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            data = new ContactListResult();
            data.success = jsonObject.optBoolean("IsSuccess");
            data.message = jsonObject.optString("Message");
            if(data.success){
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if(jsonArray != null){
                    data.contacts = parsePersons(jsonArray);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; otherwise keeps element order
     * and reads each field with optString, so a missing key becomes "".
     */
    private List<ContactPerson> parsePersons(JSONArray personJson) {
        if (personJson == null || personJson.length() == 0) {
            return null;
        }
        List<ContactPerson> persons = new ArrayList<>();
        JSONObject object;
        for (int i = 0; i < personJson.length(); i++) {
            object = personJson.optJSONObject(i);
            ContactPerson person = new ContactPerson();
            person.ID = object.optString("ID");


            // Both "ID" and "Id" are accepted, with "ID" used whenever it is non-empty.
            if(StringUtils2.isEmpty(person.ID)) {
                person.ID = object.optString("Id");
            }

            person.CompanyName = object.optString("CompanyName");
            person.Department = object.optString("Department");
            person.DisplayName = object.optString("DisplayName");
            person.EmailAddress1 = object.optString("EmailAddress1");
            person.EmailAddress2 = object.optString("EmailAddress2");
            person.EmailAddress3 = object.optString("EmailAddress3");
            person.JobTitle = object.optString("JobTitle");
            person.MobilePhone = object.optString("MobilePhone");
            person.OfficeLocation = object.optString("OfficeLocation");
            person.Surname = object.optString("Surname");
            // A contact without DisplayName takes its "FileAs" value, so the pinyin step below and
            // the list row still get a name.
            if(StringUtils2.isEmpty(person.DisplayName)){
                person.DisplayName = object.optString("FileAs");
            }

            // Pinyin is computed only when a name exists after the FileAs fallback; otherwise
            // pinyin is not set here.
            if(!TextUtils.isEmpty(person.DisplayName)){
                person.pinyin = PinyinUtils.toPinyin(person.DisplayName);
            }

            persons.add(person);
        }
        return persons;
    }

}

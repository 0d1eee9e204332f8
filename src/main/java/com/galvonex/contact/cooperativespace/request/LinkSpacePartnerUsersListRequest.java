/*
 * Requests one page of users for a partner within a space and turns the reply into PersonDetail
 * objects. The setters fill the fields that getPureJSON sends, so they must run before the request
 * is submitted. Unset ints go out as 0 and unset strings are left out, because org.json drops a
 * key whose value is null. parse reads the "list" array, marks each person with status 3 and
 * appends their roles to the job title.
 */
package com.galvonex.contact.cooperativespace.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkSpacePartnerUsersListRequest extends PureJSONRequest<List<PersonDetail>> {
    private String spaceId;
    private String partnerId;
    private int page;
    private int size;
    private String userType;

    public LinkSpacePartnerUsersListRequest(Response.Callback2<List<PersonDetail>> callback) {
        super(UrlUtils.getDefaultUrl("api/linkspace/spaceUser/app/userList"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // This is the same header pair the other link-space requests use, added on top of the base
        // headers.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("spaceId", spaceId);
        object.put("partnerId", partnerId);
        object.put("page", page);
        object.put("size", size);
        object.put("userType", userType);
        return object.toString();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    protected List<PersonDetail> parse(String json) throws ParseException {
        try {
            // This stays null unless "list" has at least one entry, so a missing or empty array
            // yields null, not an empty list.
            List<PersonDetail> personDetailList = null;
            JSONObject object = new JSONObject(json);
            if (object != null) {
                JSONArray array = object.optJSONArray("list");
                if (array != null) {
                    if (array.length() > 0) {
                        personDetailList = new ArrayList<>();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        // Entries that are not JSON objects are skipped.
                        JSONObject itemJsonObject = array.optJSONObject(i);
                        if (itemJsonObject != null) {
                            PersonDetail personDetail = PersonDetailHelper.json2PersonDetail(itemJsonObject);
                            // Every parsed person gets status 3, whatever the helper set.
                            personDetail.status = 3;
                            JSONArray jsonArray = itemJsonObject.optJSONArray("roles");
                            StringBuilder jobTitle = new StringBuilder();
                            jobTitle.append(TextUtils.isEmpty(personDetail.jobTitle) ? "" : personDetail.jobTitle);
                            // Roles are joined with a tab-padded bar. jobTitle "Engineer" with
                            // roles ["Admin","Owner"] becomes
                            // "Engineer\t\t|\t\tAdmin\t\t|\t\tOwner". An empty jobTitle with the
                            // same roles becomes "Admin\t\t|\t\tOwner", because the bar before the
                            // first role is added only when a title exists.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int roleIndex = 0; roleIndex < jsonArray.length(); roleIndex++) {
                                    if (TextUtils.isEmpty(personDetail.jobTitle)) {
                                        if (roleIndex > 0) {
                                            jobTitle.append("\t\t|\t\t");
                                        }
                                    } else {
                                        jobTitle.append("\t\t|\t\t");
                                    }
                                    jobTitle.append(jsonArray.optString(roleIndex).toString());
                                }
                            }
                            // With no title and no roles the result is an empty string, not null.
                            personDetail.jobTitle = jobTitle.toString();
                            personDetailList.add(personDetail);
                        }
                    }
                }
            }
            return personDetailList;
        } catch (Exception e) {
            // Malformed JSON or any other failure while parsing is reported as a ParseException.
            throw new ParseException(e);
        }
    }
}

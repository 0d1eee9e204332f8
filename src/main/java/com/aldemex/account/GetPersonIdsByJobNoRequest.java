/*
 * Asks the server to resolve a list of job numbers into person ids and turns the reply into a map
 * for the callback. Callers set the job numbers with setJobNos before the body is built, because
 * getPureJSON reads that field. The body also carries the current customer number and a fixed
 * status of "1". parse keeps two display values from the reply and stores under "userIds" the
 * person id of each entry whose job number differs from the signed-in user's own.
 */
package com.aldemex.account;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过工号获得其person id.
 */
public class GetPersonIdsByJobNoRequest extends PureJSONRequest<Map<String, Object>> {

    /**
     * Accounts sent in the body; until setJobNos is called it is null, and org.json's put then
     * leaves the "accounts" key out.
     */
    private JSONArray jobNos;

    public GetPersonIdsByJobNoRequest(Response.Callback2<Map<String, Object>> callback) {
        super(UrlUtils.getDefaultUrl("/gateway/v7function/api/transfer/getPersonIdByAccount.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("eid", AppPrefs.getInstance().getCust3gNo());
        data.put("accounts", jobNos);
        data.put("status", "1");
        return data.toString();
    }

    public void setJobNos(JSONArray jobNos) {
        this.jobNos = jobNos;
    }

    @Override
    protected Map<String, Object> parse(String json) throws ParseException {
        Logger.info(GetPersonIdsByJobNoRequest.class.getSimpleName(), json + "");
        List<String> result = new ArrayList<>();
        Map<String, Object> hashMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            hashMap.put("isShowMsg", jsonObject.optBoolean("isShowMsg"));
            hashMap.put("vvEmailChatTips", jsonObject.optString("vvEmailChatTips"));
            // optJSONArray returns null rather than throwing when "personIds" is missing or not an
            // array.
            JSONArray jsonArray = jsonObject.optJSONArray("personIds");
            // A response without "personIds" leaves jsonArray null, and the loop is then skipped.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject personObject = jsonArray.optJSONObject(i);
                String personId = personObject.optString("personId");
                String jobNo = personObject.optString("jobNo");
                // Entries with the current user's job number are dropped, so the caller never gets
                // its own person id back; e.g. job numbers [A, B] where B is the user yield only
                // A's person id.
                if (!UserPrefs.getJobNo().equals(jobNo)) {
                    result.add(personId);
                }
            }
        } catch (JSONException e) {
            // A malformed body is printed and swallowed; the map still gets "userIds", possibly
            // empty, plus whichever flags were set before the failure.
            e.printStackTrace();
        }
        hashMap.put("userIds", result);
        return hashMap;
    }
}

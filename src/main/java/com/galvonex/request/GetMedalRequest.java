/*
 * Gets a user's recent medals as MedalInfo objects. The caller sets the user id before sending,
 * and the request carries the same fixed app key and EnvConfig signature headers as other
 * openaccess calls. parse builds one MedalInfo for each returned medal. It then pads with blank
 * MedalInfo objects until the list reaches the reported totalCount, so callers get one slot per
 * counted medal.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.MedalInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMedalRequest extends PureJSONRequest<List<MedalInfo>> {

    private String userId;

    public GetMedalRequest(Response.Callback2<List<MedalInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/mineInfo/getRecentMedal"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        return jsonObject.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected List<MedalInfo> parse(String resultData) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            // Falls back to 0 when absent, which turns off padding.
            int totalCount = jsonObject.optInt("totalCount");
            // The "medals" array must be present. If it is missing, the length call below throws,
            // and this surfaces as a ParseException.
            JSONArray medals = jsonObject.optJSONArray("medals");
            List<MedalInfo> list = new ArrayList<>();
            for (int i = 0; i < medals.length(); i++) {
                // getJSONObject throws on any non-object entry, which fails the whole parse
                // instead of skipping that entry.
                JSONObject jsonObjectMedal = medals.getJSONObject(i);
                list.add(new MedalInfo(jsonObjectMedal));
            }
            // Pad with empty medals up to the reported total
            if (medals.length() < totalCount) {
                for (int i = medals.length(); i < totalCount; i++) {
                    JSONObject jsonObjectMedal = new JSONObject();
                    list.add(new MedalInfo(jsonObjectMedal));
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companies the current user is an active member of, each with the user's department and job
 * title there (for picking the company shown on the name card). The reply is a JSON array.
 */
public class GetActivePersonInfoRequest extends PureJSONRequest<List<PersonTeamInfo>> {

    public GetActivePersonInfoRequest(Response.Callback2<List<PersonTeamInfo>> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getActivePersonInfo"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("openId", Me.get().openId);
        return object.toString();
    }

    @Override
    protected List<PersonTeamInfo> parse(String json) throws ParseException {
        try {
            List<PersonTeamInfo> result = new ArrayList<>();
            if (TextFormatUtil.isEmpty(json)) {
                return result;
            }
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new PersonTeamInfo(item));
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

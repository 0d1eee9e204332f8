/*
 * Fetches the current user's check-in reminders with a GET to a URL tied to the session's user
 * domain, sending an empty JSON body. The response text is read as a JSON array, and each object
 * element is turned into a SignRemindNewInfo with the shared Gson. The result is a list of these
 * objects. Parsing tolerates an empty response and skips bad elements, and any other failure
 * reaches the caller as a ParseException.
 */
package com.aldemex.checkin.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DAttendGetRemindListRequest extends PureJSONRequest<List<SignRemindNewInfo>> {
    public DAttendGetRemindListRequest(Response.Callback2<List<SignRemindNewInfo>> callback) {
        // The domain is read once, when the request is built, so the login session must already
        // hold it at construction.
        super(UrlUtils.getDefaultUrl("snsapi/" + LoginSession.getUserDomain()
                + "/attendance/get/clockin_new_remind.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is an empty object, "{}", because the endpoint takes no arguments here.
        return NBSJSONObjectInstrumentation.toString(new JSONObject());
    }

    @Override
    protected List<SignRemindNewInfo> parse(String jstr) throws ParseException {
        try {
            List<SignRemindNewInfo> datas = new ArrayList<>();
            // A null or empty response gives an empty list rather than an error.
            if (!TextUtils.isEmpty(jstr)) {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jstr);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements that are not JSON objects give null here and are skipped, so
                        // [{...}, 5] yields one item.
                        JSONObject detailJO = jsonArray.optJSONObject(i);
                        if (null != detailJO) {
                            Gson gson = GsonHolder.getGson();
                            String json = !(detailJO instanceof JSONObject)?detailJO.toString():NBSJSONObjectInstrumentation.toString(detailJO);
                            SignRemindNewInfo info = (SignRemindNewInfo) (!(gson instanceof Gson)
                                    ? gson.fromJson(json, SignRemindNewInfo.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json, SignRemindNewInfo.class));
                            if (null != info)
                                datas.add(info);
                        }
                    }
                }
            }
            return datas;
        } catch (Exception e) {
            // A malformed array or a Gson mapping failure is wrapped, so callers handle only
            // ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    public int getMethod() {
        return METHOD.GET;
    }
}

/*
 * Fetches the user's list of common apps with a POST to a fixed card API path. The form parameters
 * come from the signed-in user returned by Me.get(), and the JSON reply is parsed into a list of
 * CommonAppBean using a Gson that serializes nulls. The network layer calls getParams,
 * needOpenTokenInHeader and parse on it, and the caller receives the list through the Callback2
 * given to the constructor.
 */
package com.galvonex.request.lightapp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CommonAppListRequest extends Request<List<CommonAppBean>> {

    public CommonAppListRequest(Response.Callback2<List<CommonAppBean>> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/cardapi/third/v1/appservice/comApp/getComAppList"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // All four values are read from Me.get() each time parameters are built, so they reflect
        // the user when the request is sent, not when it was constructed.
        params.put("oid", Me.get().oId);
        params.put("eid", Me.get().open_eid);
        params.put("erpId", Me.get().erpId);
        params.put("erpRoleId", Me.get().erpRoleId);
        if (UserPrefs.isPersonalSpace()) {
            // networkSubType is sent only in personal space, and a null or empty subType falls
            // back to "SPACE".
            String subType = TextUtils.isEmpty(Me.get().subType) ? "SPACE" : Me.get().subType;
            params.put("networkSubType", subType);
        }
        return params;
    }

    @Override
    protected List<CommonAppBean> parse(String json) throws ParseException {
        Gson gson = GsonHolder.getSerializeNullsGson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CommonAppBean objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<CommonAppBean>>(){}.getType();
        // gson is declared as Gson, so the instanceof test holds whenever it is non-null and the
        // instrumented fromJson is the branch called.
        return (List<CommonAppBean>) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                : NBSGsonInstrumentation.fromJson(gson, json, type));
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}

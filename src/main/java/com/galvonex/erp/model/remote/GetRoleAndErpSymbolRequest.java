/*
 * Requests the current user's ERP id, name and role with an empty JSON body and parses the reply
 * with Gson into an ErpRoleInfo; ErpRoleService.syncErpRoleAndSymbol runs it and decides from the
 * id whether to save or clear.
 */
package com.galvonex.erp.model.remote;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.erp.entity.ErpRoleInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetRoleAndErpSymbolRequest extends PureJSONRequest<ErpRoleInfo> {

    public GetRoleAndErpSymbolRequest() {
        super(UrlUtils.getDefaultUrl("gateway/openorg/erprole/getErpRoleByPersonId"), null);
    }

    public GetRoleAndErpSymbolRequest(
            Response.Callback2<ErpRoleInfo> callback2) {
        super(UrlUtils.getDefaultUrl("gateway/openorg/erprole/getErpRoleByPersonId"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Always sends "{}"; the endpoint needs no fields from the client.
        return NBSJSONObjectInstrumentation.toString(new JSONObject());
    }

    @Override
    protected ErpRoleInfo parse(String result) throws ParseException {
        try {
            // Gson sets the private fields, including those in ErpBaseInfo, by reflection, and any
            // exception becomes a ParseException.
            return NBSGsonInstrumentation.fromJson(new Gson(), result, ErpRoleInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}

/*
 * Requests every ERP role type with an empty JSON object as the body and parses the reply into a
 * list of ErpRoleType; ErpRoleService.loadErpRoleTypes runs it and posts the list to the screen's
 * LiveData.
 */
package com.galvonex.erp.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.erp.entity.ErpRoleType;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetAllErpRoleTypesRequest extends PureJSONRequest<List<ErpRoleType>> {

    public GetAllErpRoleTypesRequest() {
        super(UrlUtils.getDefaultUrl("gateway/openorg/erprole/getAllErpRoleTypes"), null);
    }

    public GetAllErpRoleTypesRequest(
            Response.Callback2<List<ErpRoleType>> callback2) {
        super(UrlUtils.getDefaultUrl("gateway/openorg/erprole/getAllErpRoleTypes"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A new JSONObject serialises to "{}", so the body is always an empty object; the
        // instrumentation wrapper only records the call.
        return NBSJSONObjectInstrumentation.toString(new JSONObject());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<ErpRoleType> parse(String result) throws ParseException {
        // Any failure from JsonUtils.parseList, including malformed JSON, is wrapped as a
        // ParseException so the network layer reports it as a parse error.
        try {
            return JsonUtils.parseList(result, ErpRoleType.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

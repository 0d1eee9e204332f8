/*
 * Builds the POST that binds the user to a chosen ERP role: the caller sets roleId, getParams
 * sends it as "erpRoleId", and the body is ignored so the response status alone carries the
 * result.
 */
package com.galvonex.erp.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * POST that sends the chosen role id and needs the open token in its header.
 */
public class BindErpRoleRequest extends Request<Void> {

    public BindErpRoleRequest() {
        super(METHOD.POST, UrlUtils.getDefaultUrl("gateway/openorg/erprole/addErpRole"), null);
    }

    public BindErpRoleRequest(Response.Callback2<Void> callback2) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("gateway/openorg/erprole/addErpRole"), callback2);
    }

    /**
     * Must be set before the request runs; a null value is put into the params map as is.
     */
    public String roleId;

    /**
     * Returns null for any body, so Response<Void> gives only success or failure.
     */
    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("erpRoleId", roleId);
        return map;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}

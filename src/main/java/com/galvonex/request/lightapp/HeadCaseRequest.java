/*
 * Requests one HeadCaseBean from a fixed cloud-work endpoint by POST and parses the JSON reply
 * into it. Callers set networkSubType directly, and erpId and erpRoleId through the setters,
 * before the request is sent. getParams then includes only the values that are non-empty, so unset
 * ones are left out of the form rather than sent blank. Headers add the current user's id on top
 * of the base headers, and the open token is requested as well.
 */
package com.galvonex.request.lightapp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class HeadCaseRequest extends Request<HeadCaseBean> {
    /**
     * Public and mutable, and read only when getParams runs, so it must be set before the request
     * is submitted.
     */
    public String networkSubType = null;
    private String erpId = null;
    private String erpRoleId = null;

    public HeadCaseRequest(Response.Callback2<HeadCaseBean> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/cloudwork/soulsoother/rand"), callback);
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The base headers are copied into a fresh map, so the user id is added only to this copy
        // and never to the map super returns.
        headers.putAll(super.getHeaders());
        // The user id is read from Me.get() at header-building time.
        headers.put("X-Requested-userId", Me.get().userId);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out; the same
        // rule applies to all three fields.
        if (!TextUtils.isEmpty(networkSubType)) {
            params.put("networkSubType", networkSubType);
        }
        if (!TextUtils.isEmpty(erpId)) {
            params.put("erpId", erpId);
        }
        if (!TextUtils.isEmpty(erpRoleId)) {
            params.put("erpRoleId", erpRoleId);
        }
        return params;
    }

    public void setErpId(String erpId) {
        this.erpId = erpId;
    }

    public void setErpRoleId(String erpRoleId) {
        this.erpRoleId = erpRoleId;
    }

    @Override
    protected HeadCaseBean parse(String json) throws ParseException {
        Gson gson = GsonHolder.getSerializeNullsGson();
        // gson is declared as Gson, so whenever it is non-null the instrumented fromJson handles
        // the parse into a single HeadCaseBean.
        return (HeadCaseBean) (!(gson instanceof Gson) ? gson.fromJson(json, HeadCaseBean.class)
                : NBSGsonInstrumentation.fromJson(gson, json, HeadCaseBean.class));
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}

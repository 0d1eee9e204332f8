/*
 * Fetches company invoice details with a GET to a caller-supplied URL and maps each element of the
 * reply, a bare JSON array, to a CompanyInvoiceInfo holding the six fields read below. If parsing
 * fails, the error is printed and the list built so far is returned, so the callback still sees
 * success but with fewer items or none.
 */
package com.aldemex.workbench.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.workbench.bean.CompanyInvoiceInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：请求发票信息
 */
@NBSInstrumented
public class WorkbenchInvoiceRequest extends Request<List<CompanyInvoiceInfo>> {
    public WorkbenchInvoiceRequest(String url, Response.ResponseCallback<List<CompanyInvoiceInfo>> callback) {
        super(METHOD.GET, url, callback);
    }

    @Override
    protected List<CompanyInvoiceInfo> parse(String json) throws ParseException {
        List<CompanyInvoiceInfo> list = new ArrayList<>();
        try {
            Logger.info("CardListBean", json + "");
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            // There is no null or empty check before the loop; an empty array simply skips it and
            // returns an empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                CompanyInvoiceInfo info = new CompanyInvoiceInfo();
                info.setBankName(obj.optString("BankName"));
                info.setBankNo(obj.optString("BankNo"));
                // Keys are matched case-sensitively, and address is the only lowercase one.
                info.setAddress(obj.optString("address"));
                info.setCompanyName(obj.optString("CompanyName"));
                info.setNaShuiRenNO(obj.optString("NaShuiRenNO"));
                info.setJiGuanContactTel(obj.optString("JiGuanContactTel"));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

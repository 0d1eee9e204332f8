/*
 * Fetches live data for one workbench card with a GET to a gateway endpoint and turns the reply
 * into a result whose shape depends on the CardLightType given at construction. getParams builds
 * the query, and parse switches on the type and hands the JSON to one of four private parsers.
 * Each parser catches JSONException itself and returns what it has built so far, so a malformed
 * reply gives an empty or partly filled list or bean rather than a ParseException. The caller's T
 * must match that parser's result, since the casts are unchecked.
 */
package com.aldemex.workbench.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.workbench.bean.ApprovalBean;
import com.aldemex.workbench.bean.CompanyInvoiceInfo;
import com.aldemex.workbench.bean.DocumentBean;
import com.aldemex.workbench.bean.ScheduleBean2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：工作台卡片的实时数据的共有请求
 */
@NBSInstrumented
public class CardLightAppRequest<T> extends Request<T> {
    private String appId;
    private String ticket;
    private String startTime;
    private String endTime;
    private CardLightType type;

    /**
     * All five values are stored as given without checks, and they are read later when the request
     * builds its query and parses the reply.
     */
    public CardLightAppRequest(String appId, String ticket, String startTime, String endTime, CardLightType type, Response.ResponseCallback<T> callback) {
        super(METHOD.GET, UrlUtils.getDefaultUrl("/gateway/v7function/api/workbench/getLightApp.json"), callback);
        this.appId = appId;
        this.ticket = ticket;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("ticket", ticket);
        // Null or empty times are left out of the query instead of being sent blank; for example,
        // with startTime null and endTime set, only docFinishTime is added.
        if(!TextUtils.isEmpty(startTime)){
            params.put("docStartTime", startTime);
        }

        if(!TextUtils.isEmpty(endTime)){
            params.put("docFinishTime", endTime);
        }

        return params;
    }

    @Override
    protected T parse(String json) throws ParseException {
        Logger.info("CardLightAppRequest", json + "");
        // type must not be null, because switching on a null enum throws NullPointerException;
        // TYPE_Cherry yields a single DocumentBean while the other three yield lists.
        switch (type){
            case TYPE_Invoice:
                return (T) parseInvoice(json);
            case TYPE_Cherry:
                return (T) parseCherry(json);
            case TYPE_Schedule:
                return (T) parseSchedule(json);
            case TYPE_MyApproval:
                return (T) parseMyApproval(json);
            // Reached only if a constant is added to CardLightType without a matching case here;
            // the callback then receives null.
            default:
                return null;
        }
    }

    /*我的审批*/
    private List<ApprovalBean> parseMyApproval(String json){
        List<ApprovalBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // totalrds is read once from the top level and copied into every bean, so each item
            // carries the same overall count.
            String totalrds = jsonObject.optString("totalrds");
            JSONArray jsonArray = jsonObject.optJSONArray("dataObj");
            // A missing or empty dataObj array leaves the list empty; the result is never null.
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.optJSONObject(i);
                    ApprovalBean bean = new ApprovalBean();
                    bean.setFolio(object.optString("Folio"));
                    bean.setDetailUrl(object.optString("DetailUrl"));
                    bean.setIdeaCollectionId(object.optString("IdeaCollectionId"));
                    bean.setProcInstID(object.optString("ProcInstID"));
                    bean.setsTaskNo(object.optString("sTaskNo"));
                    bean.setType(object.optString("Type"));
                    bean.setTotalrds(totalrds);
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /*车厘子*/
    private DocumentBean parseCherry(String json){
        // The bean is created before parsing, so a reply that fails to parse still returns a
        // non-null, empty DocumentBean.
        DocumentBean bean = new DocumentBean();
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(json);
            if(object != null){
                bean.setFdBrowNum(object.optString("fdBrowNum"));
                bean.setFdCreateTime(object.optString("fdCreateTime"));
                bean.setFdDownloadUrl(object.optString("fdDownloadUrl"));
                bean.setFdHrefUrl(object.optString("fdHrefUrl"));
                bean.setFdSubject(object.optString("fdSubject"));
                bean.setFdSummary(object.optString("fdSummary"));
                bean.setFdType(object.optString("fdType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /*日程*/
    private List<ScheduleBean2> parseSchedule(String json){
        List<ScheduleBean2> list = new ArrayList<>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // Schedule items sit two levels down, under message and then datas; if either level is
            // missing, the list stays empty.
            JSONObject message = jsonObject.optJSONObject("message");
            if(message != null){
                JSONArray jsonArray = message.optJSONArray("datas");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        ScheduleBean2 bean = new ScheduleBean2();
                        bean.setDocSubject(object.optString("docSubject"));
                        bean.setDocFinishTime(object.optString("docFinishTime"));
                        bean.setDocStartTime(object.optString("docStartTime"));
                        // optBoolean gives false when hasRelation is absent.
                        bean.setHasRelation(object.optBoolean("hasRelation"));
                        bean.setUrl(object.optString("url"));
                        list.add(bean);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*发票*/
    private List<CompanyInvoiceInfo> parseInvoice(String json){
        List<CompanyInvoiceInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // Uses the same field mapping as WorkbenchInvoiceRequest, but here the items sit under
            // a top-level data key instead of the reply being a bare array.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.optJSONObject(i);
                    CompanyInvoiceInfo info = new CompanyInvoiceInfo();
                    info.setBankName(object.optString("BankName"));
                    info.setBankNo(object.optString("BankNo"));
                    // Keys are matched case-sensitively, and address is the only one written in
                    // lowercase.
                    info.setAddress(object.optString("address"));
                    info.setCompanyName(object.optString("CompanyName"));
                    info.setNaShuiRenNO(object.optString("NaShuiRenNO"));
                    info.setJiGuanContactTel(object.optString("JiGuanContactTel"));
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Selects both which parser parse uses and which result type the caller's T must be.
     */
    public enum CardLightType{
        TYPE_Invoice,//发票
        TYPE_Cherry,//车厘子
        TYPE_Schedule,//日程
        TYPE_MyApproval,//我的审批
    }
}

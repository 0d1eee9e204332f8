/*
 * Adds, edits, deletes or queries check-in groups through one attendance endpoint, chosen by the
 * operateType code held in the TYPE_ constants. The caller uses one of two setParams overloads
 * before the request is sent. The overload that takes a SignGroupInfo also resets paging to start
 * 0 and limit 10. The paging overload leaves any previously stored group in place. The reply is
 * mapped with Gson straight into a SignGroupInfo.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SignGroupRequest extends Request<SignGroupInfo> {


    /**
     * When null, no jsonParam is sent.
     */
    private SignGroupInfo mSignGroupInfo;
    private int mOpeType;
    private int mStart;
    private int mLimit;


//  （操作类型 0新增 1编辑 2删除 3查询）
    public static final int TYPE_ADD=0;
    public static final int TYPE_EDIT=1;
    public static final int TYPE_DEL=2;
    public static final int TYPE_QRY=3;

    public SignGroupRequest(Response.Callback2<SignGroupInfo> callback) {
        // 1: POST
        super(METHOD.POST, callback);

    }

    @Override
    public Map<String, String> getHeaders() {

        // This adds to the map returned by the base class, so that map must accept new entries.
        Map<String, String> map=super.getHeaders();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        return map;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String,String> map = new HashMap<>();
        // Fields that were never set are sent as 0. A request sent without setParams therefore
        // carries operateType=0, which is TYPE_ADD, and limit=0.
        map.put("operateType",String.valueOf(mOpeType));
        map.put("limit",String.valueOf(mLimit));
        map.put("start",String.valueOf(mStart));

        if (mSignGroupInfo!=null)
            map.put("jsonParam", NBSGsonInstrumentation.toJson(new Gson(), mSignGroupInfo));


        return map;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("snsapi/"+
                LoginSession.getUserDomain()+"/attendance/attSetGroup.json");

    }

    public void setParams(int opeType, SignGroupInfo signGroupInfo) {
        mOpeType=opeType;
        mSignGroupInfo=signGroupInfo;
        // For example, setParams(TYPE_QRY, info) sends operateType=3, start=0 and limit=10.
        mStart=0;
        mLimit=10;
    }

    @Override
    protected SignGroupInfo parse(String rawData) throws ParseException {
        SignGroupInfo signGroupInfo=null;

        try {
            // Any Gson or syntax failure is rethrown as ParseException.
            signGroupInfo = NBSGsonInstrumentation.fromJson(new Gson(), rawData, SignGroupInfo.class);
        }catch (Exception e){

            throw new ParseException(e);
        }
        return signGroupInfo;
    }

    /**
     * mSignGroupInfo is not cleared here. A query made after an edit on the same instance still
     * sends the earlier group as jsonParam.
     */
    public void setParams(int opeType, int start, int limie) {
        mOpeType=opeType;
        mStart=start;
        mLimit=limie;
    }
}

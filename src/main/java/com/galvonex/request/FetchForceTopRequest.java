/*
 * Posts an empty JSON object to the force-top endpoint and turns the reply's "pubs" array into a
 * list of items, each holding a pubId and an expireTime. getPureJSON supplies the request body,
 * and parse builds the ForceTopPubsResult handed to the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.im.forceTopPub.ForceTopPubItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取强制置顶的微公告
 */
@NBSInstrumented
public class FetchForceTopRequest extends PureJSONRequest<FetchForceTopRequest.ForceTopPubsResult> {

    public FetchForceTopRequest(Response.Callback2<ForceTopPubsResult> callback){
        super(UrlUtils.getDefaultUrl("openapi/client/v1/bosspub/api/fetchForceTop"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return NBSJSONObjectInstrumentation.toString(new JSONObject());//空Json
    }

    @Override
    protected ForceTopPubsResult parse(String s) throws ParseException {
        // The list is created before any parsing, so the result always carries a non-null list,
        // which may be empty when the reply cannot be read.
        ForceTopPubsResult data = new ForceTopPubsResult();
        data.pubs = new ArrayList<>();
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(s);//解析数据
            JSONArray arrayList = object.optJSONArray("pubs");
            // If "pubs" is absent, optJSONArray gives null and length() throws. The catch below
            // then leaves the list empty, and items read before a failure stay in it.
            for (int i = 0; i < arrayList.length(); i++) {
                ForceTopPubItem forceTopPubBean = new ForceTopPubItem();
                // optString gives an empty string for a missing pubId or expireTime instead of
                // failing.
                forceTopPubBean.pubId = arrayList.getJSONObject(i).optString("pubId");
                forceTopPubBean.expireTime = arrayList.getJSONObject(i).optString("expireTime");
                data.pubs.add(forceTopPubBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public class ForceTopPubsResult{
        public List<ForceTopPubItem> pubs;
    }

}

/*
 * Fetches the accept-detail message list for one external user id, posting the id as JSON. On top
 * of the base headers it adds a fixed appkey header and a signature header from EnvConfig. The
 * reply's status and msgList are copied into an AcceptDetailResult, with one AcceptDetailItem per
 * message. setUserId must run before sending, because getPureJSON reads that field.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.AcceptDetailResult;
import com.galvonex.domain.AcceptDetailItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取外部接入信息
 *
 */
@NBSInstrumented
public class GetExtUserAcceptDetailRequest extends PureJSONRequest<AcceptDetailResult> {

    private String userId;

    public GetExtUserAcceptDetailRequest(Response.Callback2<AcceptDetailResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getExtUserAcceptDetail"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by the superclass; the two puts replace any headers of the same
        // name it already holds.
        Map<String, String> headers = super.getHeaders();

        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());

        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected AcceptDetailResult parse(String rawData) throws ParseException {
        try {
            // Stays null for empty data, so callers get null rather than an empty result.
            AcceptDetailResult response = null;
            if (!TextFormatUtil.isEmpty(rawData)) {

                JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
                if (json == null) {
                    return null;
                }
                response = new AcceptDetailResult();
                // status defaults to 0 when absent.
                response.setStatus(json.optInt("status"));

                JSONArray exACArr = json.optJSONArray("msgList");
                // The list stays null when msgList is missing or empty, so consumers see null, not
                // an empty list, in those cases.
                ArrayList<AcceptDetailItem> extAcceptDetailList = null;
                if (exACArr != null && exACArr.length() > 0) {
                    extAcceptDetailList = new ArrayList<>();
                    JSONObject json_item = null;
                    for (int i = 0; i < exACArr.length(); i++) {
                        // An element that is not an object gives null here, and the next call then
                        // throws; the catch turns this into ParseException for the whole reply.
                        json_item = exACArr.optJSONObject(i);
                        AcceptDetailItem accDetailItem = new AcceptDetailItem();
                        accDetailItem.setCreateTime(json_item.optString("creatTime")); // 服务端字段名为 creatTime
                        // Missing keys give empty strings for each of these item fields.
                        accDetailItem.setFromUserId(json_item.optString("fromUserId"));
                        accDetailItem.setMsg(json_item.optString("msg"));
                        accDetailItem.setMsgId(json_item.optString("msgId"));
                        accDetailItem.setToUserId(json_item.optString("toUserId"));

                        extAcceptDetailList.add(accDetailItem);
                    }
                }
                response.setExtUserAcceptDetailInfoList(extAcceptDetailList);
            }

            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}

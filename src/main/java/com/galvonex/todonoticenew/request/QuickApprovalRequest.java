/*
 * Posts a batch approval for several to-do items, sending their source ids as one JSON array, and
 * turns the reply into a QuickApprovalResult with Gson.
 */
package com.galvonex.todonoticenew.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.QuickApprovalResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷审批
 */
public class QuickApprovalRequest extends PureJSONRequest<QuickApprovalResult> {
    private List<String> sourceIds;

    public QuickApprovalRequest(List<String> sourceIds, Response.Callback2<QuickApprovalResult> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/batchApproveTodos"), callback2);
        this.sourceIds=sourceIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("todosourceids", new JSONArray(sourceIds));
        return jsonObject.toString();
    }

    @Override
    protected QuickApprovalResult parse(String responseString) throws ParseException {
        // Any Gson failure, including malformed JSON, is wrapped in a ParseException, so the
        // caller only has to handle the networking library's own exception type.
        try {
            return new Gson().fromJson(responseString,QuickApprovalResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

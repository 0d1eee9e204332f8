/*
 * Reports which group the user picked from search results by posting the user id, search text,
 * chosen group id and its position as JSON, then hands the raw reply text to the listener
 * unchanged.
 */
package com.galvonex.search.groupchat.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSelectReportRequest extends PureJSONRequest<String> {

    public String userId;
    public String criteria;//搜索内容
    public String groupId;//搜索群id
    public int index;//索引


    public GroupSelectReportRequest(Response.Callback2<String> listener) {
        super(UrlUtils.getDefaultUrl("api/sapphire/c/search/event/log/selectedGroup"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject params = new JSONObject();
        // putOpt leaves out a key whose value is null, so string fields that were never set are
        // not sent; index is an int and is always sent, as 0 if never assigned.
        params.putOpt("userId", userId);
        params.putOpt("criteria", criteria);
        params.putOpt("groupId", groupId);
        params.putOpt("index", index);

        Logger.debug("asos", "GroupSelectReportRequest getPureJSON: " + params.toString());
        return params.toString();
    }

    @Override
    protected String parse(String rawResult) throws ParseException {
        Logger.debug("asos", "GroupSelectReportRequest result: " + rawResult);
        return rawResult;
    }
}

/*
 * Builds the paged search for the people who most recently uploaded files to a conversation. It
 * posts count, page and groupId as a JSON body and turns the response's list array into
 * FileFilterItem objects. The base PureJSONRequest calls getPureJSON for the body and parse on the
 * returned data, and the callback given to the constructor receives the parsed list.
 */
package com.galvonex.search.file.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.JsonUtil;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.file.filter.FileFilterItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request 查询最近上传文件者
 */
@NBSInstrumented
public class FileLastSenderRequest extends PureJSONRequest<List<FileFilterItem>> {
    /**
     * Page and count are sent as they are, and nothing here checks that they are positive.
     */
    public int page = 1;//页码
    public int count = 10;//每页数量
    public String groupId;

    public FileLastSenderRequest() {
        // This constructor passes a null callback to the base request.
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/file/uploaders/search.action"), null);
    }

    public FileLastSenderRequest(Response.ResponseCallback<List<FileFilterItem>> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/file/uploaders/search.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        // putOpt skips null values, so a groupId that was never set is left out of the body rather
        // than sent as null.
        jo.putOpt("count", count)
                .putOpt("page", page)
                .putOpt("groupId", groupId);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    @Override
    protected List<FileFilterItem> parse(String data) {
        List<FileFilterItem> items = null;
        try {

            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            JSONArray ja = jo.optJSONArray("list");
            // When "list" is absent, ja is null and ja.toString() throws. The catch below turns
            // that, like any other parse error, into a null return instead of a list.
            items = JsonUtil.parseList(!(ja instanceof JSONArray) ? ja.toString() : NBSJSONArrayInstrumentation.toString(ja), FileFilterItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}

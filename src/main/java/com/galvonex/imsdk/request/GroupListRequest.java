/*
 * Builds the JSON body for the inner group list (v3 groupList). A non-empty last-update time asks
 * for changes since that time. Otherwise a page of 100 is requested from the current offset. The
 * response text is returned without parsing.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GroupListRequest extends PureJSONRequest<String> implements Serializable {
    /**
     * These constants are the exact keys written into the JSON body, so changing one changes what
     * the server receives.
     */
    public static final String LAST_UPDATE_TIME_PARAM = "lastUpdateTime";
    public static final String OFFSET_PARAM = "offset";
    private static final int PAGE_SIZE = 100;

    /**
     * Starts at 0, so a fresh request with no timestamp asks for the first page.
     */
    public int offset = 0;
    public String lastUpdateTime;

    public GroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/v3/groupList", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // For example, setParams("", 300) falls into the else branch, because an empty string
        // counts as empty, and sends {count:100, offset:300, useMS:true}.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            object.put(LAST_UPDATE_TIME_PARAM, lastUpdateTime);
        } else {
            object.put("count", PAGE_SIZE);
            object.put(OFFSET_PARAM, offset);
        }
        object.put("useMS", true);//true为毫秒
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setParams(String lastUpdateTime, int offset) {
        this.lastUpdateTime = lastUpdateTime;
        this.offset = offset;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}

/*
 * Sends a tag name to the extcontact editexttaguser endpoint, with person ids to add to that tag
 * and person ids to remove from it. Callers fill the three fields through the setters before the
 * request runs, because getPureJSON reads them when it builds the body. parse ignores the reply,
 * so the callback always receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EditexttaguserRequest extends PureJSONRequest<Void> {
    public EditexttaguserRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/editexttaguser"), callback2);
    }
    private String tagName;
    private JSONArray addPersonIds;
    private JSONArray delPersonIds;

    @Override
    public String getPureJSON() throws JSONException {
        // A setter that was never called leaves its field null, and org.json put with a null value
        // removes the key, so that key is missing from the body rather than sent as null.
        JSONObject json = new JSONObject();
        json.put("tagName", tagName);
        json.put("addPersonIds", addPersonIds);
        json.put("delPersonIds", delPersonIds);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setAddPersonIds(JSONArray addPersonIds) {
        this.addPersonIds = addPersonIds;
    }

    public void setDelPersonIds(JSONArray delPersonIds) {
        this.delPersonIds = delPersonIds;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    protected Void parse(String jsonStr) throws ParseException {
        // The callback gets no data from the reply; it only learns that the call completed.
        return null;
    }
}

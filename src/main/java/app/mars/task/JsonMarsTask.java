/*
 * Serializes a JSON request for a Mars task and parses its JSON reply, leaving the content to
 * subclasses through buildRequest and parseResponse. toRequestBytes lets the subclass fill
 * requestJson and then encodes it as UTF-8. onResponseBytes decodes a non-empty reply into
 * responseJson before handing it to parseResponse.
 */
package app.mars.task;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.stn.StnLogic;

import org.json.JSONObject;

@NBSInstrumented
public abstract class JsonMarsTask extends BaseMarsTask {
    protected JSONObject requestJson;
    protected JSONObject responseJson;

    public JsonMarsTask(JSONObject requestJson, JSONObject responseJson) {
        this.requestJson = requestJson;
        this.responseJson = responseJson;
    }

    @Override
    public byte[] toRequestBytes() {
        try {
            // buildRequest fills the same requestJson object from the constructor, so repeated
            // calls add to it; any exception yields an empty byte array.
            buildRequest(requestJson);
            return NBSJSONObjectInstrumentation.toString(requestJson).getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public int onResponseBytes(byte[] data) {
        try {
            // Empty data skips parsing and keeps the constructor's responseJson. Every path
            // returns RESP_FAIL_HANDLE_NORMAL, including a parse failure or null data.
            if (data.length > 0) {
                responseJson = NBSJSONObjectInstrumentation.init(new String(data, "utf-8"));
                parseResponse(responseJson);
                return StnLogic.RESP_FAIL_HANDLE_NORMAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    public abstract void buildRequest(JSONObject root);

    public abstract void parseResponse(JSONObject root);
}

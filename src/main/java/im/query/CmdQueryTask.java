/*
 * Builds a long-channel JSON query for command ID 2 that carries a message type and an optional
 * last update time, and logs sizes and timing when the task ends. The constructor stores the two
 * values, and buildRequest later writes them into the request object. parseResponse does nothing,
 * so the reply is only logged here.
 */
package im.query;

import android.os.SystemClock;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.message.route.PushCommand;
import app.mars.task.BaseMarsTask;
import app.mars.task.JsonMarsTask;

import org.json.JSONException;
import org.json.JSONObject;

@PushCommand(cmdID = 2, host = "", longChannelSupport = true, path = "", shortChannelSupport = false)
@NBSInstrumented
public class CmdQueryTask extends JsonMarsTask{
    /**
     *  Message type of the query sent to the server.
     */
    private String cmd;
    private String lastUpdateTime;

    /**
     * Starts with empty request and response JSON objects from the superclass, and sets the
     * inherited send_only param to false before any send.
     */
    public CmdQueryTask(String cmd, String lastUpdateTime) {
        super(new JSONObject(), new JSONObject());
        priority = BaseMarsTask.smallCount;
        params.putBoolean("send_only", false);
        this.cmd = cmd;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void onTaskEnd(int errCode, int channelSelect) {
        try {
            StringBuilder log = new StringBuilder();
            // The log line is space-separated: channel, UTF-8 byte length of the request JSON,
            // milliseconds since startTime, then UTF-8 byte length of the response JSON, e.g. "1
            // 42 130 310".
            log.append(channelSelect + " ").append(
                    (requestJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requestJson) : requestJson.toString()).getBytes("utf-8").length + " ")
                    .append((SystemClock.elapsedRealtime() - startTime) + " ")
                    .append((responseJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(responseJson) : responseJson.toString()).getBytes("utf-8").length);
            // For a nonzero channel the response text is appended with its spaces removed, so it
            // doesn't split into extra space-separated fields after the four numbers.
            if (channelSelect != 0) {
                log.append(" ").append(
                        (responseJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(responseJson) : responseJson.toString()).replace(" ", ""));
            }
            reportLog(getClass().getName(), "onTaskEnd", log.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buildRequest(JSONObject reqData) {
        try {
            reqData.put("cmd", cmd);
            reqData.put("type", "query");
            // lastUpdateTime is left out when it is null or empty, so a first query sends only cmd
            // and type.
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                reqData.put("lastUpdateTime", lastUpdateTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseResponse(JSONObject object) {

    }
}

/*
 * Base task for sending one chat message. buildRequest fills the request JSON from the group id,
 * recipient and message. When the task ends, onTaskEnd turns the inherited responseJson into a
 * Response with parseResponse2, converts it to a GroupMessageResult and hands that to the
 * callback. It then reports a log line with sizes and elapsed time. Subclasses supply host, path,
 * command id and channel flags.
 */
package app.message.task;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import java.util.UUID;

import app.callback.Listener;
import app.header.StringUtils2;
import app.mars.task.BaseMarsTask;
import app.mars.task.JsonMarsTask;
import app.result.GroupMessageResult;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class SendMessageTask extends JsonMarsTask {

    /**
     * groupId and toUserId are both optional; buildRequest leaves out whichever one is empty.
     */
    private String groupId;
    private String toUserId;
    private YunMessage message;
    private Listener<GroupMessageResult> callback;

    /**
     * Copies fields as mapped here, not by matching names: messageId comes from clientMsgId,
     * previousId from msgId, nextId from sendTime and count from unreadUserCount. On failure the
     * group id comes from the local message.
     */
    private GroupMessageResult buildResult(Response<SendResult> response, YunMessage message) {
        GroupMessageResult result = new GroupMessageResult();
        result.setMessage(message);
        if (!response.isSuccess()) {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMessage(response.getError().getErrorMessage());
            result.setGroupId(message.groupId);
        } else {
            result.setSuccess(true);
            result.setGroupId(response.getResult().groupId);
            result.setMessageId(response.getResult().clientMsgId);
            result.setPreviousId(response.getResult().msgId);
            result.setNextId(response.getResult().sendTime);
            result.setCount(response.getResult().unreadUserCount);
        }
        return result;
    }

    public SendMessageTask(String groupId, String toUserId, YunMessage message, Listener<GroupMessageResult> callback) {
        // The task starts with empty request and response JSON objects, which buildRequest and the
        // response handling later use.
        super(new JSONObject(), new JSONObject());
        this.priority = BaseMarsTask.mediumCount;

        this.groupId = groupId;
        this.toUserId = toUserId;
        this.message = message;
        this.callback = callback;
    }

    /**
     * This override only logs the raw reply; the result reaches the callback through
     * parseResponse2 in onTaskEnd.
     */
    @Override
    public void parseResponse(JSONObject responseJson) {
        Log.e("----->", "response :" + responseJson.toString());
    }

    @Override
    public void buildRequest(JSONObject requestJson) {
        try {
            if (!TextUtils.isEmpty(groupId)) {
                requestJson.put("groupId", groupId);
            }
            if (!TextUtils.isEmpty(toUserId)) {
                requestJson.put("toUserId", toUserId);
            }
            requestJson.put("content", message.content);
            requestJson.put("msgLen", message.msgLen);
            requestJson.put("msgType", message.msgType);
            requestJson.put("param", message.param);
            // Every request carries a client id: the message's msgId when set, otherwise a new
            // random UUID for each call.
            requestJson.put("clientMsgId", TextUtils.isEmpty(message.msgId) ? UUID.randomUUID().toString() : message.msgId);
            requestJson.put("useMS", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The code and text are wrapped in a ServerException so failures go through the same
     * buildResult path; callback must be non-null, which onTaskEnd checks.
     */
    public void onError(int code, String msg) {
        Response<SendResult> response = Response.error(new ServerException(code, msg));
        callback.onEvent(buildResult(response, message));
    }

    public void deliverSuccess(String response) {
        SendResult result = new SendResult();
        result.parseJson(response);
        callback.onEvent(buildResult(Response.success(result), message));
    }


    /**
     * Converts the server's reply into a success carrying the data string, or into an error.
     * Flagged failures become ServerException errors, while malformed input becomes a
     * NetworkException.
     */
    public Response<String> parseResponse2(JSONObject json) {
        try {
            // A missing or non-boolean success field throws a JSONException, which becomes a
            // NetworkException error.
            boolean success = json.getBoolean("success");

            int errorCode = 0;
            // errorCode may be sent as a number or as a string, and null or an empty string keeps it
            // at 0.
            Object errorCodeObj = json.opt("errorCode");
            if (null != errorCodeObj && errorCodeObj != JSONObject.NULL) {
                if (errorCodeObj instanceof String) {
                    String str = (String) errorCodeObj;
                    if (!str.isEmpty()) {
                        errorCode =  Integer.valueOf(errorCodeObj.toString());
                    }
                } else {
                    // A non-integer value such as 1.5 makes Integer.valueOf throw; the catch below
                    // turns that into a NetworkException.
                    errorCode = Integer.valueOf(errorCodeObj.toString());
                }
            }

            String error = null;
            // error takes precedence over errorMessage when both are present.
            if (json.has("error")) {
                error = json.getString("error");
            } else if (json.has("errorMessage")) {
                error = json.getString("errorMessage");
            }

            if (!success
                    && StringUtils2.isBlankOrNull(error)) {
                // a blank error message is passed on unchanged
            }

            String data = "";
            // An absent or JSON-null data field leaves data empty; any other value is taken as its
            // string form.
            if (!json.isNull("data")) {
                data = json.optString("data");
            }

            if (!success) {
                // For example, {"success":false,"errorCode":"403","error":"x"} ends up as an error
                // Response holding ServerException(403, "x", "").
                throw new ServerException(errorCode, error, data);
            }
            return Response.success(data);
        } catch (ServerException e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new NetworkException(e));
        }
    }

    @Override
    public void onTaskEnd(int errCode, int errType) {
        Log.e("----->", errCode + " " + errType +" " + "SendMsgTask");
        if (callback != null) {
            Response<String> response = parseResponse2(responseJson);
            if (response.isSuccess()) {
                deliverSuccess(response.getResult());
            } else {
                onError(response.getError().getErrorCode(), response.getError().getErrorMessage());
            }
        }

        try {
            StringBuilder sb = new StringBuilder();
            // The report is "errType requestBytes elapsedMs responseBytes" with UTF-8 byte counts,
            // for example "0 120 350 80".
            sb.append(errType).append(" ")
                    .append(requestJson.toString().getBytes("utf-8").length).append(" ")
                    .append(SystemClock.elapsedRealtime() - startTime).append(" ")
                    .append(responseJson.toString().getBytes("utf-8").length);

            if (errType != 0) {
                sb.append(" ");
                // Spaces are removed from the whole response, including those inside string
                // values.
                sb.append(responseJson.toString().replace(" ", ""));
            }

            reportLog(getClass().getName(), "onTaskEnd", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

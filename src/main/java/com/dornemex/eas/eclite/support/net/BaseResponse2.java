/*
 * Base for parsed server replies. A caller can flag a transport failure with setException,
 * raiseException or setExceptionStatusCode before calling decode with the raw bytes. decode
 * refuses to parse once an exception is flagged, reads the success, error and errorCode envelope
 * fields through decodeHeader, keeps the parsed object, and calls the subclass's decodeBody only
 * when a non-empty "data" entry exists. isOk, isSessionTimeout and the type checks then read that
 * shared state, and the static getters return false, 0 or null for a missing or JSON-null key.
 */
package com.dornemex.eas.eclite.support.net;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
@NBSInstrumented
abstract public class BaseResponse2 {

    public final static int CODE_SUCCESS          = 0;
    public final static int CODE_ERROR            = 1;

    public static final int CODE_CLIENT_ERROR     = -1;

    /**
     * optBoolean makes a present but non-boolean value yield false instead of throwing, unlike the
     * getters below, which use the throwing get methods.
     */
    public static boolean getBoolean(JSONObject json, String key) throws Exception {
        boolean value;
        if (!json.has(key) || json.isNull(key)) {
            value = false;
        } else {
            value = json.optBoolean(key);
        }
        return value;
    }

    public static double getDouble(JSONObject json, String key) throws Exception {
        return !json.has(key) || json.isNull(key) ? 0 : json.getDouble(key);
    }

    public static int getInt(JSONObject json, String key) throws Exception {
        return !json.has(key) || json.isNull(key) ? 0 : json.getInt(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws Exception {
        return !json.has(key) || json.isNull(key) ? null : json.getJSONArray(key);
    }

    public static long getLong(JSONObject json, String key) throws Exception {
        return !json.has(key) || json.isNull(key) ? 0 : json.getLong(key);
    }

    public static String getString(JSONObject json, String key) throws Exception {
        return !json.has(key) || json.isNull(key) ? null : json.getString(key);
    }

    protected final String TAG = getClass().getSimpleName();

    private boolean isOpen = false;

    public boolean success;
    protected String  error          = "";
    protected int     errorCode;

    protected boolean exception;
    protected int     exceptionStatusCode;
    protected String  exceptionMsg;
    protected JSONObject json = null;
    private int     type;
    private Headers headers;


    public BaseResponse2() {
    }


    public void decode(byte[] data) throws Exception {
        // A flagged exception makes decode throw before any parsing, with the stored error text
        // appended to the message.
        if (isException())
            throw new MessageException(AppHelper.getString3(R.string.search_response_msg_error) + error);

        JSONObject json = decodeHeader(data); // 解析消息头
        // decodeHeader returns null when the bytes fail to decode or parse, so a malformed reply
        // ends here as a MessageException.
        if (json == null)
            throw new MessageException(AppHelper.getString3(R.string.search_response_error) + error);
        this.json = json;
        // isNull is true for a missing key as well as for JSON null, so a reply with no "data",
        // null data or an empty-string data skips decodeBody while the header fields stay set.
        if (!json.isNull("data") && !json.getString("data").equals(""))
            decodeBody(json); // 解析消息体
    }

    protected abstract void decodeBody(JSONObject json) throws Exception;


    public JSONObject decodeHeader(byte[] rawdata) throws Exception {
        JSONObject json = null;
        try {
            // Any Throwable while decoding or parsing is logged and swallowed, which leaves json
            // null and success, error and errorCode at their earlier values.
            String response = new String(rawdata, "UTF-8");
            Logger.info("HttpRemoter", "返回消息(" + this.getClass().getSimpleName() + "):" + response);
            json = NBSJSONObjectInstrumentation.init(response);
            success = json.optBoolean("success");
            error = json.optString("error");
            errorCode = json.optInt("errorCode");
            // A failed reply with no error text gets the generic response-error string, so the
            // failure still has a message to show.
            if (!success && StringUtils2.isEmpty(error))
                error = AppHelper.getString3(R.string.search_response_error);
        } catch (Throwable e) {
            Logger.info("HttpRemoter", "返回消息(" + this.getClass().getSimpleName() + "):" + e.getMessage());
        }
        return json;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public int getExceptionStatusCode() {
        return exceptionStatusCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getType() {
        return type;
    }

    public boolean isEMPServerMessage() {
        return getType() == 0 || getType() == 1;
    }

    public boolean isException() {
        return exception;
    }

    public boolean isFakeMessage() {
        return getType() == -1;
    }

    /**
     * @return true if there was no exception and the request succeeded
     */
    public boolean isOk() {
        // Both conditions are needed: a reply that decoded success true still counts as failed
        // when an exception was flagged, e.g. through raiseException.
        return !exception && success;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isServerEndPointMissing() {
        // 404 is the HTTP Not Found status, as recorded through setExceptionStatusCode.
        return exceptionStatusCode == 404;
    }

    /**
     * if session expired
     */
    public boolean isSessionTimeout() {
        // Only a failed response with errorCode 2 counts as a session timeout; a successful one
        // never does.
        return isOk() ? false : errorCode == 2;
    }

    public boolean isSuccess() {
        return success;
    }


    public void raiseException(String msg) {
        // Sets errorCode to -1 and raises the exception flag, so isOk turns false and a later
        // decode throws with msg as its error text.
        errorCode = CODE_CLIENT_ERROR;
        error = msg;
        exception = true;
        exceptionMsg = msg;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public void setExceptionStatusCode(int exceptionStatusCode) {
        this.exceptionStatusCode = exceptionStatusCode;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TextResult validate() {
        return TextResult.EMPTY;
    }
}

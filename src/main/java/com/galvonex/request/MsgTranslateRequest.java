package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates a message text; the answer is the translated text.
 */
public class MsgTranslateRequest extends PureJSONRequest<String> {
    private final String arg;

    public MsgTranslateRequest(String arg, Response.ResponseCallback<String> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/translate"), callback);
        this.arg = arg;
    }

    /**
     * The request body: the text, its language (null lets the server detect it) and the target.
     */
    public static String genArg(String text, String srcLang, String dstLang) {
        JSONObject object = new JSONObject();
        try {
            object.put("text", text);
            object.put("from", srcLang == null ? "auto" : srcLang);
            object.put("to", dstLang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getPureJSON() throws JSONException {
        return arg;
    }

    @Override
    protected String parse(String data) throws ParseException {
        if (data != null && data.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(data);
                return object.optString("dst", object.optString("text"));
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
        return data;
    }
}

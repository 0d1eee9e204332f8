/*
 * Sends a sentence or an open command to the intentDetect gateway path and maps the JSON reply
 * into an AssistantResult with Gson. Parameters collect in one JSONObject through setOpen and
 * setSentence, and getPureJSON sends whatever it holds at that moment, so these setters must run
 * before the body is built. newOpenRequest is the ready-made form: its body is {"cmd":"open"} and
 * its callbacks do nothing.
 */
package com.galvonex.assistant.net;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.galvonex.assistant.net.model.AssistantResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class XAssistantRequest extends PureJSONRequest<AssistantResult> {
    private static final String KEY_CMD = "cmd";
    private static final String KEY_SENTENCE = "sentence";
    private static final String VALUE_OPEN = "open";

    public static final String INTENT_DETECT = "gateway/robot-assistant/intentDetect";

    /**
     * Request body under construction; a key written later replaces an earlier value for the same
     * key.
     */
    private JSONObject mParamJson;

    public XAssistantRequest(String url, Response.Callback2<AssistantResult> callback2) {
        super(url, callback2);
        mParamJson = new JSONObject();
    }

    public static XAssistantRequest newOpenRequest() {
        XAssistantRequest requestOauth = new XAssistantRequest(
                UrlUtils.getDefaultUrl(INTENT_DETECT), new Response.Callback2<AssistantResult>() {

            @Override
            protected void onError(NetworkException e) {

            }

            @Override
            protected void onSuccess(AssistantResult results) {

            }

        });
        requestOauth.setOpen();
        return requestOauth;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mParamJson.toString();
    }

    /**
     * 设置语音助手打开命令
     */
    public void setOpen() {
        try {
            // A JSONException is only printed, and the cmd key is then left out of the body.
            mParamJson.put(KEY_CMD, VALUE_OPEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置语音助手语句
     */
    public void setSentence(String sentence) {
        try {
            // As in setOpen, a failure is only printed, and the sentence key is then missing from
            // the body.
            mParamJson.put(KEY_SENTENCE, sentence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected AssistantResult parse(String s) throws ParseException {
        try {
            // Any failure, including malformed JSON, is rethrown as ParseException, so callers see
            // a single exception type.
            return GsonHolder.getGson().fromJson(s, AssistantResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}

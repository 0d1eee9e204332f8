/*
 * Opens a signature screen for a web page and returns the drawn signature as base64 with its size.
 * execute converts the params JSON into SignParams.RequestParams, stores it in a field and posts
 * the start of SignActivity with those settings under request code SIGN. onActivityResult fills
 * the responseParams field from the returned extras and serializes it back to JSON for the
 * response. requestParams must be set by execute before the posted Runnable reads it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SignParams;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.SignActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签字
 */
@NBSInstrumented
public class SignOperation extends BaseJsOperation implements
        ActivityResultHandler {
    public SignOperation(Activity activity) {
        super(activity);
    }

    private String businessType = "Consult";
    /**
     * Read by the posted Runnable when it runs, not when it is posted.
     */
    private SignParams.RequestParams requestParams;
    /**
     * One instance per operation, reused across results, so values from an earlier result stay
     * unless overwritten.
     */
    private SignParams.ResponseParams responseParams = new SignParams.ResponseParams();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.SIGN) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Without data the response still succeeds with whatever responseParams already holds,
            // at first its defaults.
            if (data != null) {
                String base64 = data.getStringExtra("extra_base64");
                // Missing width or height extras become 0.
                int width = data.getIntExtra("extra_width", 0);
                int height = data.getIntExtra("extra_height", 0);
                responseParams.setBitmap(base64);
                responseParams.setHeight(height);
                responseParams.setWidth(width);
            }

            JSONObject jsonObject;
            try {
                String json;
                // Gson turns responseParams into a JSON string, which is then parsed into a
                // JSONObject for the response; a parse failure answers with the JSON format error
                // message.
                Gson gson = GsonHolder.getGson();
                json = NBSGsonInstrumentation.toJson(gson, responseParams);
                jsonObject = NBSJSONObjectInstrumentation.init(json);
            } catch (JSONException e) {
                response.fail(AppUtils.getString2(R.string.json_format_error));
                return false;
            }
            response.success(jsonObject);

        } else if (resultCode == Activity.RESULT_CANCELED) {
            response.fail(AppUtils.getString2(R.string.user_cancel));

        }else{
            response.fail("");
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {

        JSONObject params = request.getParams();
        if (params == null) {
            //"入参有误"
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            jsResponse.complete();
            return;
        }

        // The params are turned into a string so parseParams can map them onto RequestParams; a
        // null result counts as bad input, just like missing params.
        String json = NBSJSONObjectInstrumentation.toString(params);
        requestParams = parseParams(json, SignParams.RequestParams.class);
        if (requestParams == null) {
            //"入参有误"
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            jsResponse.complete();
            return;
        }
        // Async is set only once the input is valid; the failure paths above complete at once with
        // error code 1.
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                // Each RequestParams value reaches SignActivity as its own extra with an extra_
                // prefix.
                Intent intent = new Intent();
                intent.setClass(activity, SignActivity.class);
                intent.putExtra("extra_max_width", requestParams.getMaxWidth());
                intent.putExtra("extra_max_height", requestParams.getMaxHeight());
                intent.putExtra("extra_pen_type", requestParams.getPenType());
                intent.putExtra("extra_pen_color", requestParams.getPenColor());
                intent.putExtra("extra_pen_width", requestParams.getPenWidth());
                intent.putExtra("extra_add_stamp", requestParams.isAddStamp());
                intent.putExtra("extra_stamp_string", requestParams.getStampString());
                intent.putExtra("extra_web_width", requestParams.getWebWidth());
                intent.putExtra("extra_web_height", requestParams.getWebHeight());
                intent.putExtra("extra_orientation", requestParams.getOrientation());
                intent.putExtra("extra_url", requestParams.getUrl());
                intent.putExtra("extra_user_name", requestParams.getUserName());
                intent.putExtra("extra_record_id", requestParams.getRecordId());
                intent.putExtra("extra_field_name", requestParams.getFieldName());
                activity.startActivityForResult(intent, RequestCodes.SIGN);
            }
        });
    }
}

package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the SMS code sent to a phone; a passed check hands back the code to use in the next
 * step (set password, register).
 */
public class PhoneSMSCheckCodeRequest extends PureJSONRequest<PhoneSMSCheckCodeRequest.ValiCheckCodeResult> {

    private final String phone;
    private final String code;

    public PhoneSMSCheckCodeRequest(String phone, String code, Response.ResponseCallback<ValiCheckCodeResult> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/checkCode"), callback);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("phone", phone);
        object.put("checkCode", code);
        return object.toString();
    }

    @Override
    protected ValiCheckCodeResult parse(String data) throws ParseException {
        ValiCheckCodeResult result = new ValiCheckCodeResult();
        try {
            if (data != null && data.trim().startsWith("{")) {
                JSONObject object = new JSONObject(data);
                result.checkSuccess = object.optBoolean("success", true);
                result.checkCode = object.optString("checkCode", code);
            } else {
                // The envelope already said success; the data, when present, is the code.
                result.checkSuccess = true;
                result.checkCode = data == null || data.isEmpty() ? code : data;
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }

    public static class ValiCheckCodeResult {
        private boolean checkSuccess;
        private String checkCode;

        public boolean isCheckSuccess() {
            return checkSuccess;
        }

        public String getCheckCode() {
            return checkCode;
        }
    }
}

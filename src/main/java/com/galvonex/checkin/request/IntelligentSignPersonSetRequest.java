/*
 * Sends one automatic sign-in preference to the attendance personalSet endpoint by POST and turns
 * the reply into a SignLabelItem. The caller sets the flag with setAutomaticSignIn before
 * getParams builds the body; until then the flag is false. parse reads data.automaticSignIn from
 * the reply and copies its msg into the label and its status into the sequence.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.SignLabelItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class IntelligentSignPersonSetRequest extends Request<SignLabelItem> {
    private boolean automaticSignIn;

    public IntelligentSignPersonSetRequest(Response.Callback2<SignLabelItem> callback2) {
        // The URL is fixed here, using the session's user domain at construction time, so a domain
        // change later does not affect an instance already built.
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/"+ LoginSession.getUserDomain()+"/attendance/personalSet.json"),callback2);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map =new HashMap<>();
        // The flag is sent as the text "true" or "false".
        map.put("automaticSignIn",String.valueOf(automaticSignIn));
        return map;
    }

    public boolean isAutomaticSignIn() {
        return automaticSignIn;
    }

    public void setAutomaticSignIn(boolean automaticSignIn) {
        this.automaticSignIn = automaticSignIn;
    }

    @Override
    protected SignLabelItem parse(String rawData) throws ParseException {
        // Stays null, and is returned as null, when the reply has no data object or data has no
        // automaticSignIn object.
        SignLabelItem labelItem = null;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawData);
            if(jsonObject != null){
            JSONObject result = jsonObject.optJSONObject("data");
            if (result != null) {
                JSONObject automaticSignIn = result.optJSONObject("automaticSignIn");
                if(automaticSignIn != null){
                labelItem = new SignLabelItem();
                labelItem.setLabel(automaticSignIn.optString("msg"));
                // The status falls back to 2 when it is absent or not a number.
                labelItem.setSequence(automaticSignIn.optInt("status",2));
                    }
                }
            }
        }catch (Exception e ){
            // Any failure, including malformed JSON, reaches the caller as a ParseException.
            throw new ParseException(e);
        }
        return labelItem;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}

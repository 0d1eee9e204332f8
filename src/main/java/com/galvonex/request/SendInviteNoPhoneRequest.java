/*
 * Sends an invitation to external contacts without a phone number and wraps the JSON object reply
 * in an InviteNoPhoneResult. The setters store ids, invite type and group id, and getPureJSON
 * copies them into the body. parse converts the reply and turns any failure into ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.InviteNoPhoneResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送邀请
 */
@NBSInstrumented
public class SendInviteNoPhoneRequest extends PureJSONRequest<InviteNoPhoneResult> {

    /**
     * The ids are held as one string and passed through unchanged, so any list format is up to the
     * caller.
     */
    private String extids;
    private String inviteFrom;
    private String invitetype;
    private String groupid;

    public SendInviteNoPhoneRequest(Response.Callback2<InviteNoPhoneResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/sendInviteNoPhone"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("extids", extids);
        // inviteFrom is the fixed string "android" for every request.
        object.put("inviteFrom", "android");
        object.put("invitetype", invitetype);
        // Fields left null are dropped from the JSON, since org.json removes a key when its value
        // is null.
        object.put("groupid", groupid);

        return object.toString();
    }

    public void setExtids(String extids) {
        this.extids = extids;
    }

    public void setInviteFrom(String inviteFrom) {
        this.inviteFrom = inviteFrom;
    }

    public void setInvitetype(String invitetype) {
        this.invitetype = invitetype;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    @Override
    protected InviteNoPhoneResult parse(String data) throws ParseException {

        try {
            JSONObject jSONObj = NBSJSONObjectInstrumentation.init(data);
            return new InviteNoPhoneResult(jSONObj);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}

/*
 * Builds an invite-by-card request. setParams stores the invite type, group, phones, custom
 * remarks, CRM fields and image id, and getPureJSON assembles them into one JSON body.
 * handleRawResultData is overridden to return true. parse only wraps the reply string in a
 * JSONObject.
 */
package com.galvonex.request;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteByCardRequest extends PureJSONRequest<JSONObject> {

    private String mInviteType;
    private String mGroupId;
    private Map<String, String> mPhones;
    private List<LoginContact> mCustomRemark;
    private String mCrmType;
    private String mCrmCompany;
    private String mImgId;

    public InviteByCardRequest(Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/extcontact/invitebycard"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("invitetype", mInviteType);
        obj.put("groupid", mGroupId);
        if (mPhones != null) {
            // phones and customRemark are serialized by Gson into strings and stored as string
            // values. The body therefore holds, for example, "phones":"{\"a\":\"1\"}" rather than
            // a nested object.
            obj.put("phones", new Gson().toJson(mPhones));
        }

        if (mCustomRemark != null) {
            obj.put("customRemark", new Gson().toJson(mCustomRemark));
        }

        // This has no null check, but org.json removes a null-valued key, so a null crmType is
        // omitted just like a null crmCompany. invitetype and groupid follow the same rule.
        obj.put("crmType", mCrmType);
        if (mCrmCompany != null) {
            obj.put("crmCompany", mCrmCompany);
        }

        if (mImgId != null) {
            // The image id goes out under the key picId.
            obj.put("picId", mImgId);
        }

        return obj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            // Invalid data prints the stack trace and returns null instead of throwing
            // ParseException.
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run before getPureJSON, which reads these fields. crmCompany may be null, as its
     * annotation marks, and is then left out of the body.
     */
    public void setParams(String inviteType, String groupId, Map<String, String> phones,
                          List<LoginContact> customRemark, String crmType, @Nullable String crmCompany, String imgId) {
        this.mInviteType = inviteType;
        this.mGroupId = groupId;
        this.mPhones = phones;
        this.mCustomRemark = customRemark;
        this.mCrmType = crmType;
        this.mCrmCompany = crmCompany;
        this.mImgId = imgId;
    }
}

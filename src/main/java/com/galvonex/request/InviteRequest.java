/*
 * Builds a GET request for a share short link and turns the JSON reply into a ShareLinkInfo. The
 * caller must call setParams before the request is sent, because getParams reads the fields it
 * fills, and until then every field is null. getParams always sends openid, eid and source_type.
 * It adds type, invite_phone, invite_name and dynamic_param only when they are non-empty, and it
 * always tags the request with the Android platform.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.util.ParamEncoder;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRequest extends Request<ShareLinkInfo> {

    private String mOpenId;
    private String mEid;
    private String mType;
    private String mSourceType;
    private String mInvitePhone;
    private String mInviteName;
    private String mDynamicParam;

    public InviteRequest(final Response.Callback2<ShareLinkInfo> callback) {
        super(METHOD.GET, callback);
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();

        // These keys are added unconditionally, so a null field still produces an entry whose
        // value is null, unlike the optional keys guarded by isEmpty.
        params.put("openid", mOpenId);
        params.put("eid", mEid);
        if (!TextUtils.isEmpty(mType)) {
            params.put("type", mType);
        }

        params.put("source_type", mSourceType);
        if (!TextUtils.isEmpty(mInvitePhone)) {
            params.put("invite_phone", mInvitePhone);
        }

        if (!TextUtils.isEmpty(mInviteName)) {
            params.put("invite_name", mInviteName);
        }

        if (!TextUtils.isEmpty(mDynamicParam)) {
            // Only dynamic_param is passed through ParamEncoder; every other value goes into the
            // map exactly as given.
            params.put("dynamic_param", ParamEncoder.encode(mDynamicParam));
        }

        params.put("platform", "Android");

        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("/snsapi/invite/getShortLink.json");
    }

    /**
     * Overwrites all seven fields at once; passing null or an empty string for type, invitePhone,
     * inviteName or dynamicParam drops that key from the query.
     */
    public void setParams(final String openId, final String eid,
                          final String type, final String sourceType,
                          final String invitePhone, final String inviteName,
                          final String dynamicParam) {
        mOpenId = openId;
        mEid = eid;
        mType = type;
        mSourceType = sourceType;
        mInvitePhone = invitePhone;
        mInviteName = inviteName;
        mDynamicParam = dynamicParam;
    }

    @Override
    protected ShareLinkInfo parse(final String json) throws ParseException {
        try {
            return new ShareLinkInfo(new JSONObject(json));
        } catch (final JSONException e) {
            // Malformed JSON is rethrown as ParseException, the only checked type parse declares,
            // rather than being swallowed.
            throw new ParseException(e);
        }
    }
}

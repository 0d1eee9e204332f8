/*
 * Decodes a login reply and spreads its values around the app while decoding. The fields are kept
 * on this object and read through getters. The OAuth token, secret and network id are written both
 * to UserPrefs and to RuntimeConfig's temporary values. The bound phone and email go to UserPrefs.
 * The identity fields are copied onto the shared Me object. Because these writes happen inside
 * decodeBody, other code reading Me or the prefs sees the new user as soon as decoding finishes.
 * Missing keys become empty strings through optString.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.KLog;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class LoginResponse extends Response {
    private String token;
    private String orgId;
    private String openId;
    private String eid;
    private String bizId;
    private String name;
    private String photoUrl;
    private String gender;
    private String oid;
    private String wbUserId;
    private String wbNetworkId;
    private String oauth_token;
    private String oauth_token_secret;
    private String bindPhone;
    private String bindEmail;
    private String companyName; // 公司名称

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // A null or empty data value skips decoding entirely, leaving every field null and no
        // prefs, config or Me values touched.
        if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length()!=0) {
            JSONObject obj = bodyJSON.getJSONObject("data");
            token = obj.optString("token");
            orgId = obj.optString("orgId");
            // The JSON key is "oId" with a capital I, unlike the field name.
            oid = obj.optString("oId");
            openId = obj.optString("openId");
            eid = obj.optString("eid");
            bizId = obj.optString("bizId");
            name = obj.optString("name");
            photoUrl = obj.optString("photoUrl");
            gender = obj.optString("gender");
            wbUserId = obj.optString("wbUserId");
            wbNetworkId = obj.optString("wbNetworkId");
            oauth_token = obj.optString("oauth_token");
            oauth_token_secret = obj.optString("oauth_token_secret");
            KLog.d("login", "NetworkId:" + wbNetworkId);
            // The same three values are saved in the persisted prefs and in the runtime temporary
            // slots, so both hold the login's token.
            UserPrefs.setTokenAndNetworkId(oauth_token, oauth_token_secret, wbNetworkId);
            RuntimeConfig.setTmpToken(oauth_token);
            RuntimeConfig.setTmpTokenSecret(oauth_token_secret);
            RuntimeConfig.setTmpNetwork(wbNetworkId);

            bindPhone = obj.optString("bindedPhone");
            bindEmail = obj.optString("bindedEmail");
            companyName = obj.optString("companyName");
            UserPrefs.setBindPhoneAndEmail(bindPhone, bindEmail);

            // 存入Me中
            Me me = Me.get();
            me.openId = openId;
            me.oId = oid;
            me.open_eid = eid;
            // gNo is given the same eid value as open_eid.
            me.gNo = eid;
            me.open_bizId = bizId;
            me.open_name = name;
            me.open_photoUrl = photoUrl;
            me.open_gender = gender;
        }
    }

    public String getBizId() {
        return bizId;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getToken() {
        return token;
    }

    /**
     * The setters change only this object, not Me or the saved prefs.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getEid() {
        return eid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOid() {
        return oid;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getCompanyName() {
        return companyName;
    }
}

/*
 * Base for login requests that turn a JSON login reply into a LoginResult and, while parsing,
 * write the account's session data to app-wide stores. parseExtras keeps the reply's "data" object
 * in dataObj, and parseNetworkResponse uses it to build a result even when the base class reports
 * failure, so callers still get fields from error replies. LoginResult.populate reads each field,
 * then hands tokens and profile values to UserPrefs, LoginSession, HttpRemoter, NetworkManager,
 * the shared Me instance and ThirdPartyLogin's static fields. Parsing one reply therefore changes
 * global login state, not just the returned object.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.account.login.auth.ThirdPartyLogin;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseLoginRequest extends PureJSONRequest<BaseLoginRequest.LoginResult> {

    private static final String TAG = "BaseLoginRequest";
    /**
     * Holds the "data" object of the last reply seen by parseExtras; it stays null if no reply has
     * had one, and while it is null the error-path parse below is skipped.
     */
    private JSONObject dataObj;

    public BaseLoginRequest(String url, Response.ResponseCallback<BaseLoginRequest.LoginResult> listener) {
        super(url, listener);
    }

    @Override
    protected void parseExtras(String response) throws ParseException {
        try {
            // optJSONObject gives null when "data" is missing or is not an object, so dataObj
            // becomes null in that case.
            dataObj = NBSJSONObjectInstrumentation.init(response).optJSONObject("data");
        } catch (Exception e) {
            // A body that is not valid JSON is only logged here, never thrown; because the
            // assignment never ran, dataObj keeps whatever it held before.
            Logger.getInstance(TAG);
            Logger.warn(e.getMessage());
        }
    }

    @Override
    public Response<BaseLoginRequest.LoginResult> parseNetworkResponse(RawResponse rawResponse) {
        Response<BaseLoginRequest.LoginResult> response = super.parseNetworkResponse(rawResponse);

        // Only the failure path parses again: on success the base class has already produced the
        // result, and with no data object there is nothing to read.
        if (!response.isSuccess() && dataObj != null) {
            // 请求失败时仍解析返回的 data 内容
            try {
                // The data object is turned back into text and sent through parse, so a result on
                // an error reply is built exactly as one on success, with the same stored side
                // effects.
                response.setResult(parse(!(dataObj instanceof JSONObject) ? dataObj.toString() : NBSJSONObjectInstrumentation.toString(dataObj)));
            } catch (ParseException e) {
                // If the second parse fails, it is only logged and the error response is returned
                // without a result.
                Logger.getInstance(TAG);
                Logger.warn(e.getErrorMessage());
            }
        }
        return response;
    }

    /**
     * Any failure, whether invalid JSON or an exception from populate, is wrapped in
     * ParseException. Because populate writes to the stores step by step, some values may already
     * be saved when it throws.
     */
    @Override
    protected LoginResult parse(String response) throws ParseException {
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(response);
            LoginResult loginResult = new LoginResult();
            loginResult.populate(jsonObj);
            return loginResult;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @NBSInstrumented
    public static class LoginResult {
        private String token;
        private String orgId;
        private String oId;
        private String openId;
        private String name;
        private String userName;
        private String photoUrl;
        private String gender;
        private String bizId;
        private String eid;

        public String bindedEmail;
        public String bindPhone;
        private String companyName;
        public String department;
        public JSONArray contactArray;
        public JSONArray partTimeJobArray;
        public String unionId;
        public String wechatOpenId;
        public String accessToken;
        public boolean trustedDevice = false;
        public String oem;

        private int identityType;

        public String networkSubType;

        public String id;

        public String jobTitle;
        public String jobNo;

        public int isAdmin;
        public String activeToken;
        public String phone;

        public String birthday;
        public String hireDate;
        public String fullDepartment;

        private String oauthToken;
        private String oauthTokenSecret;
        public String wbUserId;
        private String wbNetworkId;

        private boolean bindWechat;

        private String phones;

        /**
         * Missing string keys come back from optString as empty strings, so the string fields here
         * are empty rather than null for absent keys. Only the two arrays stay null when their key
         * is absent.
         */
        protected void populate(JSONObject jsonObj) throws Exception {
            this.token = jsonObj.optString("token");
            this.orgId = jsonObj.optString("orgId");
            this.oId = jsonObj.optString("oId");
            this.openId = jsonObj.optString("openId");
            this.eid = jsonObj.optString("eid");
            this.bizId = jsonObj.optString("bizId");
            this.name = jsonObj.optString("name");
            this.userName = jsonObj.optString("userName");
            this.identityType = jsonObj.optInt("identityType");
            this.photoUrl = jsonObj.optString("photoUrl");
            this.gender = jsonObj.optString("gender");
            this.phones = jsonObj.optString("phones");
            this.wbUserId = jsonObj.optString("wbUserId");
            this.wbNetworkId = jsonObj.optString("wbNetworkId");
            this.unionId = jsonObj.optString("unionId");
            this.wechatOpenId = jsonObj.optString("wechatOpenId");
            this.accessToken = jsonObj.optString("accessToken");
            // These three default to empty and are written to UserPrefs straight away, before any
            // token handling.
            this.birthday = jsonObj.optString("birthday", "");
            this.hireDate = jsonObj.optString("hireDate", "");
            this.fullDepartment = jsonObj.optString("fulldepartment", "");
            UserPrefs.setBirthday(birthday);
            UserPrefs.setHireDate(hireDate);
            UserPrefs.setFullDepartment(fullDepartment);
            try {
                // fullDepartment is a "!"-separated path. With three or more parts the second and
                // third are stored, so "A!B!C" stores B as the group and C as the company. "A!B"
                // or an empty string stores neither, and any exception is ignored.
                String[] departments = fullDepartment.split("!");
                if (departments.length > 2) {
                    UserPrefs.setBgGroup(departments[1]);
                    UserPrefs.setBuCompany(departments[2]);
                }
            } catch (Exception e) {
            }
            // An empty wbNetworkId falls back to eid before it is logged and saved with the OAuth
            // credentials.
            if (StringUtils2.isEmpty(wbNetworkId)) {
                wbNetworkId = eid;
            }
            this.oauthToken = jsonObj.optString("oauth_token");
            this.oauthTokenSecret = jsonObj.optString("oauth_token_secret");
            Logger.debug("login", "NetworkId:" + wbNetworkId);
            // 保存登录信息
            UserPrefs.saveNetworkCredentials(oauthToken, oauthTokenSecret, wbNetworkId);
            UserPrefs.saveWbUserId(wbUserId);
            // The same token pair and network id also go to the pending session, HttpRemoter and
            // NetworkManager, so each of them holds the pair from the latest parsed reply.
            LoginSession.setPendingAccessToken(oauthToken);
            LoginSession.setPendingRefreshToken(oauthTokenSecret);
            LoginSession.setPendingDomain(wbNetworkId);
            HttpRemoter.setToken(oauthToken, oauthTokenSecret);
            NetworkManager.getInstance().setOAuthToken(oauthToken, oauthTokenSecret);

            // bindedPhone takes precedence; bindPhone is read only when it is empty.
            bindPhone = jsonObj.optString("bindedPhone");
            if (TextUtils.isEmpty(bindPhone)) {
                bindPhone = jsonObj.optString("bindPhone");
            }
            bindedEmail = jsonObj.optString("bindedEmail");
            companyName = jsonObj.optString("companyName");
            department = jsonObj.optString("department");
            // Each array is saved as JSON text only when its key exists and holds an array.
            // Otherwise the field stays null and the stored value is left untouched.
            if (jsonObj.has("contact")) {
                this.contactArray = jsonObj.optJSONArray("contact");
                if (this.contactArray != null) {
                    UserPrefs.saveContactLoginJson(!(this.contactArray instanceof JSONArray) ? this.contactArray.toString() : NBSJSONArrayInstrumentation.toString(this.contactArray));
                }
            }
            if (jsonObj.has("parttimejob")) {
                this.partTimeJobArray = jsonObj.optJSONArray("parttimejob");
                if (this.partTimeJobArray != null) {
                    UserPrefs.saveParttimeJobLoginJson(!(this.partTimeJobArray instanceof JSONArray) ? this.partTimeJobArray.toString() : NBSJSONArrayInstrumentation.toString(this.partTimeJobArray));
                }
            }
            bindWechat = jsonObj.optBoolean("isBindWechat");

            // Both first-login flags get the same value, and only when the key is present, so a
            // reply without it leaves the stored flags as they were.
            if (jsonObj.has("isMobileFirstLogin")) {
                UserPrefs.setMobileFirstLogin(jsonObj.optBoolean("isMobileFirstLogin"));
                UserPrefs.setMobileFirstLoginTwo(jsonObj.optBoolean("isMobileFirstLogin"));
            }
            networkSubType = jsonObj.optString("networkSubType");

            // Personal space is turned on only when networkSubType is exactly "SPACE". An empty
            // value or any other value turns it off.
            if (!StringUtils2.isEmpty(networkSubType)) {
                if ("SPACE".equals(networkSubType)) {
                    UserPrefs.setPersonalSpace(true);
                } else {
                    UserPrefs.setPersonalSpace(false);
                }
            } else {
                UserPrefs.setPersonalSpace(false);
            }

            // 同步绑定手机号到Prefs
            UserPrefs.saveBindPhoneAndEmail(bindPhone, bindedEmail);
            // 存储phones
            UserPrefs.savePhones(phones);

            // 保存是否已绑定微信标识
            UserPrefs.saveAccountBoundWechat(bindWechat);

            // 保存登录账号信息
            String loginAccount = UserPrefs.getLoginAccount();
            // An account that is already stored is kept. Otherwise the bound phone is used, then
            // the bound email; if both are empty, the existing empty value is stored again.
            if (TextUtils.isEmpty(loginAccount)) {
                if (!TextUtils.isEmpty(bindPhone)) {
                    loginAccount = bindPhone;
                } else if (!TextUtils.isEmpty(bindedEmail)) {
                    loginAccount = bindedEmail;
                }
                UserPrefs.setLoginAccount(loginAccount);
            }

            // Fills the shared Me instance. userId prefers wbUserId and falls back to openId when
            // wbUserId is empty.
            final Me me = Me.get();
            me.id = openId;
            me.openId = openId;
            if (!TextUtils.isEmpty(wbUserId)) {
                me.userId = wbUserId;
            } else {
                me.userId = openId;
            }
            me.oId = oId;
            me.gNo = eid;
            me.open_eid = eid;
            me.open_bizId = bizId;
            me.open_name = name;
            me.open_photoUrl = photoUrl;
            me.open_gender = gender;
            me.subType = networkSubType;
            ThirdPartyLogin.unionId = jsonObj.optString("userId");
            ThirdPartyLogin.accessToken = jsonObj.optString("name");
            ThirdPartyLogin.openId = jsonObj.optString("photoUrl");
            ThirdPartyLogin.nickname = jsonObj.optString("doToken");
            ThirdPartyLogin.wechatUnionId = jsonObj.optString("doTokenSecret");
            ThirdPartyLogin.wechatOpenId = jsonObj.optString("wechatToken");

            activeToken = jsonObj.optString("activeToken");
            phone = jsonObj.optString("phone");
            // trustedDevice stays false unless the key is present with a non-null value.
            if (jsonObj.has("isTrustedDevice") && !jsonObj.isNull("isTrustedDevice")) {
                trustedDevice = jsonObj.optBoolean("isTrustedDevice");
            }
            oem = jsonObj.optString("oem");
            id = jsonObj.optString("id");
            jobTitle = jsonObj.optString("jobTitle");
            jobNo = jsonObj.optString("jobNo");
            UserPrefs.setAldemexJobNo(jobNo);
            // isAdmin defaults to 0 when the key is missing.
            isAdmin = jsonObj.optInt("isAdmin", 0);

        }

        public String getToken() {
            return token;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOId() {
            return oId;
        }

        public String getOpenId() {
            return openId;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getGender() {
            return gender;
        }

        public int getIdentityType() {
            return identityType;
        }

        public String getEid() {
            return eid;
        }

        public String getBizId() {
            return bizId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }

}

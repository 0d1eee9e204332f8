/*
 * Decodes an authentication reply whose data object has a different shape for each error code. The
 * switch on getErrorCode fills at most one of the public holder fields: CODE_SUCCESS for 0 and the
 * matching holder for codes 2, 3, 5 and 7. Codes 4, 6 and any others leave every holder null.
 * Callers check the error code and then read the matching holder. Nested classes are plain field
 * holders with no behaviour of their own.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthResponse extends Response {

    /**
     * Each holder stays null unless the decoded error code selects it.
     */
    public CODE_SUCCESS       code_success;
    public ERROR_VERSION_LIMIT error_version_limit;
    public ERROR_DEVICE_STATUS error_device_status;

    public ERROR_LICENCE      error_licence;
    public ERROR_TOS error_tos;

    /**
     * These constants serve as the switch labels below. ERROR_USER_WHITE_LIST and ERROR_BIND have
     * no case, so they fall to default and decode nothing. LICENCE_OPEN and LICENCE_APPLY are not
     * read in this file.
     */
    public static final int   ERROR_VERSION_LIMIT = 2;
    public static final int   ERROR_DEVICE_STATUS = 3;
    public static final int   ERROR_USER_WHITE_LIST = 4;
    public static final int   ERROR_LICENCE = 5;
    public static final int   ERROR_BIND = 6;
    public static final int     ERROR_TOS = 7;
    public static final int   LICENCE_OPEN = 1;
    public static final int   LICENCE_APPLY = 2;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");
            switch (getErrorCode()) {
                case 0:
                    code_success = new CODE_SUCCESS();
                    // org.json getString, getInt and getJSONObject throw when a key is missing, so
                    // any absent required field aborts the whole decode, leaving code_success
                    // partly filled.
                    code_success.welcome = data.getString("welcome");
                    code_success.url = data.getString("url");
                    code_success.security = data.getInt("security");
                    code_success.customerName = data.getString("customerName");
                    code_success.authToken = data.getString("authToken");
                    code_success.params = data.getJSONObject("params");
                    code_success.appId = data.getInt("appId");
                    code_success.loginUser = data.getString("loginUser");
                    code_success.instanceName = data.getString("instanceName");
                    // Default for invitation; it is replaced by the params value whenever params
                    // is read.
                    String invitation = "2";
                    JSONObject params = data.getJSONObject("params");
                    if (params != null) {
                        invitation = getString(params, "invitation");
                        code_success.bosstalkshow = getString(params, "bosstalkshow");
                        code_success.funcSwitch = getString(params, "funcswitch");
                        // Optional flags default to "0" when absent and isNetworkOrgTreeInfo
                        // defaults to 1; the opt calls without a default give an empty string.
                        code_success.isDefaultHidePhone = params.optString("isDefaultHidePhone", "0");
                        code_success.isIntergrationMode = params.optString("isIntergrationMode", "0");
                        code_success.isInviteApprove = params.optString("isInviteApprove", "0");
                        code_success.supportNotMobile = params.optString("supportNotMobile", "0");
                        code_success.contactStyle = params.optString("contactStyle");
                        code_success.isNetworkOrgTreeInfo = params.optInt("isNetworkOrgTreeInfo", 1);
                        code_success.attachViewUrl = params.optString("attachViewUrl");
                        code_success.wpsOpenMode = params.optString("wpsOpenMode", "0");
                        code_success.appAllowedDownloadFileExt = params.optString("appAllowedDownloadFileExt");
                        code_success.limitMobileShare = params.optString("limitMobileShare");
                        code_success.wpsApkUrl = params.optString("wpsApkUrl");
                    }
                    code_success.invitation = invitation;
                    break;
                case ERROR_VERSION_LIMIT:
                    error_version_limit = new ERROR_VERSION_LIMIT();
                    error_version_limit.newVersion = data.getString("newVersion");
                    break;
                case ERROR_DEVICE_STATUS:
                    error_device_status = new ERROR_DEVICE_STATUS();
                    error_device_status.desc = data.getString("desc");
                    // Each instruction becomes an Instruction(code, desc) appended in array order
                    // to the list created with the holder; an empty array leaves the list empty.
                    JSONArray arr = data.getJSONArray("instructions");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject ins = arr.getJSONObject(i);
                        error_device_status.instructions.add(new Instruction(ins.getInt("code"), ins.getString("desc")));
                    }
                    break;
                case ERROR_LICENCE:
                    error_licence = new ERROR_LICENCE();
                    error_licence.url = data.getString("url");
                    error_licence.loginUser = data.getString("loginUser");
                    // authTime and opToken are optional and stay null when absent, while url,
                    // loginUser and licencePolicy are required.
                    if (data.has("authTime"))
                        error_licence.authTime = data.getString("authTime");
                    if (data.has("opToken"))
                        error_licence.opToken = data.getString("opToken");
                    error_licence.licencePolicy = data.getInt("licencePolicy");
                    break;
                case ERROR_TOS:
                    error_tos = new ERROR_TOS();
                    error_tos.signed = data.getInt("signed");
                    break;
                default:
                    break;
            }
        }
    }

    public static class ERROR_TOS {
        public int signed;
    }

    public static class ERROR_LICENCE {
        public String url;
        public String loginUser;
        public String authTime;
        public String opToken;
        public int licencePolicy;
    }

    /**
     * Serializable, like its Instruction elements, so the holder and its instruction list can be
     * serialized together.
     */
    public static class ERROR_DEVICE_STATUS implements Serializable {
        public String desc;
        public List<Instruction> instructions = new LinkedList<Instruction>();
    }

    public static class ERROR_VERSION_LIMIT {
        public String newVersion;
    }

    public static class Instruction implements Serializable {
        /**
         * Named values that an Instruction's code can be compared against.
         */
        public static final int DATA_ERASE = 1;
        public static final int KICK_OUT = 2;

        public int code;
        public String desc;

        public Instruction(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

    }

    public static class CODE_SUCCESS {
        public String    url;
        public int       security;
        public String    customerName;
        public String    authToken;
        /**
         * Holds the whole params object; the fields below are copies of individual keys taken from
         * it, so both views exist side by side.
         */
        public JSONObject params;
        public int       appId;
        public String    loginUser;
        public String    instanceName;
        public String    invitation;
        public String    isDefaultHidePhone;
        public String    isInviteApprove;
        public String    bosstalkshow;
        public String    funcSwitch;
        public String    welcome;
        public String    isIntergrationMode;
        public String    supportNotMobile;
        public int       isNetworkOrgTreeInfo;
        public String    contactStyle;
        public String    attachViewUrl;
        public String    wpsOpenMode;
        public String    appAllowedDownloadFileExt;
        public String    limitMobileShare;
        public String    wpsApkUrl;
    }
}

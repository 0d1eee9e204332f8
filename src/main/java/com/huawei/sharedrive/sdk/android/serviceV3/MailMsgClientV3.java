/*
 * Reads and updates mail message templates on the "ufm" target under
 * "/api/v2/mailmsgs/{ownerID}/{mailMsgID}", sending the access token as the Authorization header
 * through HttpManager.execute. Both methods catch every exception and only log it with SDKLogUtil.
 * A caller sees a failed read only as a null result from getMailMsg, and cannot see a failed
 * update from setMailMsg at all. One stateless instance is shared through getInstance.
 */
package com.huawei.sharedrive.sdk.android.serviceV3;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.MailMsg;
import com.huawei.sharedrive.sdk.android.modelV2.request.MailMsgSetRequest;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class MailMsgClientV3 {
    private static MailMsgClientV3 instance = new MailMsgClientV3();

    private MailMsgClientV3() {
    }

    /**
     * The first segment is used as is and carries its own leading slash; each later one is joined
     * with "/". E.g. ("/api/v2/mailmsgs", "u1", "m2") gives "/api/v2/mailmsgs/u1/m2". At least one
     * argument is required, since paths[0] is read unconditionally.
     */
    private String buildRequestPath(String... paths) {
        StringBuilder sbPath = new StringBuilder();
        sbPath.append(paths[0]);
        for(int i=1; i<paths.length; i++) {
            sbPath.append("/");
            sbPath.append(paths[i]);
        }

        return sbPath.toString();
    }

    public static MailMsgClientV3 getInstance() {
        return instance;
    }

    /**
     * 获取邮件模板信息
     *
     * @param accessToken
     * @param source
     * @param ownerID
     * @param mailMsgID
     * @return
     * @throws ClientException
     */
    public MailMsg getMailMsg(String accessToken, String source, String ownerID, String mailMsgID)
            throws ClientException {
        String url = buildRequestPath("/api/v2/mailmsgs", ownerID, mailMsgID);
        // Source goes in the query string for the read, unencoded, while setMailMsg sends it in
        // the body.
        url = new StringBuilder(url).append("?source=").append(source).toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", accessToken);

        try {
            HttpResult httpResult = HttpManager.execute(
                    0, url, headers, null, null, "ufm");
            if (null != httpResult) {
                // Only HTTP 200 yields a parsed MailMsg; a null result or any other status falls
                // through to return null.
                switch (Integer.valueOf(httpResult.getHttpStatus())) {
                    case HttpURLConnection.HTTP_OK:
                        return JSONUtil.stringToObject(httpResult.getResponseBody(),
                                MailMsg.class);
                }
            }
        } catch (Exception e) {
            // Every exception, ClientException and parse errors included, is logged and swallowed,
            // so the method returns null and never throws despite its throws clause.
            SDKLogUtil.e(MailMsgClientV3.class.getName(), " getMailMsg failed " + e.getMessage());
        }

        return null;
    }

    /**
     * 修改邮件模板信息
     *
     * @param accessToken
     * @param source
     * @param ownerID
     * @param mailMsgID
     * @param subject
     * @param message
     */
    public void setMailMsg(String accessToken, String source, String ownerID,
                           String mailMsgID, String subject, String message) {
        String url = buildRequestPath("/api/v2/mailmsgs", ownerID, mailMsgID);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", accessToken);

        // The body carries source, subject and message; owner and template id travel only in the
        // path.
        MailMsgSetRequest request = new MailMsgSetRequest();
        request.setSource(source);
        request.setSubject(subject);
        request.setMessage(message);
        try {
            HttpManager.execute(
                    2, url, headers, JSONUtil.toJson(request), null, "ufm");
        } catch (Exception e) {
            // Failure is only logged; the method returns nothing, so the caller cannot tell
            // whether the update happened.
            SDKLogUtil.e(MailMsgClientV3.class.getName(), " setMailMsg failed " + e.getMessage());
        }
    }
}

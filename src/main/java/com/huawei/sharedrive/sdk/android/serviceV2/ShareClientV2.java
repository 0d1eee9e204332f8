/*
 * Manages share relationships on nodes through one eagerly created instance. addShareResource may
 * first create the target user through UserClientV2, then sends the share request and mails the
 * user through MailClientV2. When a message is given, it also stores that message through
 * MailMsgClientV3, and batchAddShareResource repeats the whole sequence for each user. The delete
 * and list methods build a path with buildRequestPath, add query parameters where needed, send the
 * token as Authorization and either parse ShareResourceV2 or return the HTTP status. Every request
 * goes through HttpManager.execute with the "ufm" target.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.MyShareListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.ShareInfo;
import com.huawei.sharedrive.sdk.android.modelV2.request.ShareRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.ShareShipsRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.ShareToMeRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.SharedUserV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ShareResourceV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserInfoV2;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.serviceV3.MailMsgClientV3;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.huawei.sharedrive.sdk.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 共享API接入类
 */

public class ShareClientV2 {
    /**
     * 分享给我的资源路径
     */
    public static final String RECEIVED = "received";

    private static ShareClientV2 instance = new ShareClientV2();

    private ShareClientV2() {

    }

    /**
     * The first argument is the base path and is used verbatim, and the rest are joined with
     * slashes. For example, ("/api/v2/shareships", "7", "9") gives "/api/v2/shareships/7/9". At
     * least one argument is required.
     */
    private String buildRequestPath(String... appendURLs) {
        String shareshipsUrl = appendURLs[0];
        StringBuilder url = new StringBuilder(shareshipsUrl);
        for (int i = 1; i < appendURLs.length; i++) {
            url.append("/").append(appendURLs[i]);
        }

        return url.toString();
    }

    /**
     * ShareClientV2 获取实例
     */
    public static ShareClientV2 getInstance() {
        return instance;
    }

    /**
     * 增加共享资源
     * 
     * @param sharedUser
     *            共享用户
     * @param shareInfo
     *            共享的请求信息
     * @throws ClientException
     */
    public String addShareResource(String accessToken, SharedUserV2 sharedUser, ShareInfo shareInfo)
            throws ClientException {
        // 如果共享用户的id等于null， 那么需要先创建外域用户
        try {
            // The id counts as missing when it is blank, the literal text "null", or a number of
            // zero or less. A non-numeric id makes parseInt throw, and the catch below absorbs it,
            // so no user is created and the original id is kept.
            if (StringUtil.isBlank(sharedUser.getId()) || "null".equals(sharedUser.getId().trim())
                    || Integer.parseInt(sharedUser.getId()) <= 0) {
                UserInfoV2 user = UserClientV2.getInstance().createLDAPUser(accessToken,
                        sharedUser.getSharedUserLoginName());

                // The new user's cloud id and email replace the fields on the caller's
                // SharedUserV2, so the share request and the mail below use them.
                sharedUser.setId(user.getCloudUserId() + "");
                sharedUser.setEmail(user.getEmail());
            }
        } catch (Exception e) {
            // Any failure while creating the user is only logged, and the share request is still
            // sent with whatever id the user object holds.
            SDKLogUtil.e(ShareClientV2.class.getName(), "create new user failed");
        }

        String path = buildRequestPath("/api/v2/shareships", shareInfo.getOwnerId(), shareInfo.getNodeId());

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);

        ShareRequestV2 request = new ShareRequestV2();
        request.setSharedUser(sharedUser);
        // A ClientException from this request propagates, so no mail and no message follow a
        // failed share.
        HttpResult httpResult = HttpManager.execute(2, path, requestHeaders,
                JSONUtil.toJson(request), null, "ufm");

        // Mail errors are logged and swallowed; they never change the returned status.
        try {
            // 发送分享信息
            MailClientV2.getInstance().sendShareMail(accessToken, sharedUser.getEmail(), shareInfo.getMessage(),
                    shareInfo.getNodeName(), shareInfo.getOwnerName());
        } catch (UnsupportedEncodingException e) {
            SDKLogUtil.e(MailClientV2.class.getName(), "encode error");
        } catch (ClientException e) {
            SDKLogUtil.e(MailClientV2.class.getName(), "send mail fail");
        }

        // The message is stored only when it is non-blank, and only after the mail attempt.
        if (StringUtil.isNotBlank(shareInfo.getMessage())) {
            MailMsgClientV3.getInstance().setMailMsg(accessToken, "share", shareInfo.getOwnerId(),
                    shareInfo.getNodeId(), null, shareInfo.getMessage());
        }

        // Returns the status of the share request, not of the mail calls.
        return httpResult.getHttpStatus();
    }

    /**
     * 批量增加共享资源
     * 
     * @param sharedUser
     *            共享用户列表
     * @param shareInfo
     *            共享的请求信息
     * @throws ClientException
     */
    public List<String> batchAddShareResource(String accessToken, List<SharedUserV2> sharedUser, ShareInfo shareInfo)
            throws ClientException {

        // Users are handled one at a time in list order, and the statuses line up with that order.
        // The first ClientException stops the loop and propagates, leaving earlier shares in
        // place.
        List<String> result = new ArrayList<String>();
        // 逐个添加
        for (SharedUserV2 user : sharedUser) {
            String state = addShareResource(accessToken, user, shareInfo);
            result.add(state);
        }
        return result;
    }

    /**
     * 删除共享资源
     * 
     * @param sharedUserIdV2
     *            共享用户
     * @param cloudUserId
     * @param fileId
     * @throws ClientException
     */
    public String deleteShareShips(String accessToken, SharedUserV2 sharedUserIdV2, String cloudUserId, String fileId)
            throws ClientException {

        String path = buildRequestPath("/api/v2/shareships", cloudUserId, fileId);
        // With a non-null user, a query string is appended: id "5" and type "user" give
        // "?userId=5&type=user". A null user sends no query at all.
        if (sharedUserIdV2 != null) {
            StringBuffer sf = new StringBuffer(path);
            sf.append("?");
            if (sharedUserIdV2.getId() != null)
            {
                sf.append("userId=").append(sharedUserIdV2.getId());
            }
            if (sharedUserIdV2.getType() != null) {
                sf.append("&type=").append(sharedUserIdV2.getType());
            }
            path = sf.toString();
        }

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        HttpResult result = HttpManager.execute(3, path, requestHeaders, null, null, "ufm");

        return result.getHttpStatus();
    }

    /**
     * 我分享出去的
     * 
     * @param request
     *            请求参数
     * @return 返回值
     * @throws ClientException
     */
    public ShareResourceV2 listShareResourceByMe(String accessToken, MyShareListRequestV2 request)
            throws ClientException {

        String path = buildRequestPath("/api/v2/shares", "distributed");

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        // A null request is replaced by an empty MyShareListRequestV2, so a JSON body is always
        // sent. The path is /api/v2/shares/distributed.
        HttpResult httpResult = HttpManager.execute(1, path, requestHeaders,
                JSONUtil.toJson(request == null ? new MyShareListRequestV2() : request), null,
                "ufm");

        ShareResourceV2 result = JSONUtil.stringToObject(httpResult.getResponseBody(), ShareResourceV2.class);
        return result;
    }

    /**
     * 分享给我的
     * 
     * @param request
     *            请求参数
     * @return 返回值
     * @throws ClientException
     */
    public ShareResourceV2 listShareResourceToMe(String accessToken, ShareToMeRequestV2 request)
            throws ClientException {

        String path = buildRequestPath("/api/v2/shares", RECEIVED);

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        // Works like listShareResourceByMe but on /api/v2/shares/received, with an empty
        // ShareToMeRequestV2 used for a null request.
        HttpResult httpResult = HttpManager.execute(1, path, requestHeaders,
                JSONUtil.toJson(request == null ? new ShareToMeRequestV2() : request), null,
                "ufm");

        ShareResourceV2 result = JSONUtil.stringToObject(httpResult.getResponseBody(), ShareResourceV2.class);
        return result;
    }

    /**
     * 文件的直接共享关系列表
     * 
     * @param request
     *            共享的请求信息
     * @throws ClientException
     *             ClientException
     */
    public ShareResourceV2 listShareShips(String accessToken, ShareShipsRequestV2 request) throws ClientException {

        // The request must not be null. The owner and node ids form the path, and offset and limit
        // are appended as given, so offset 0 and limit 100 give "?offset=0&limit=100".
        String path = buildRequestPath("/api/v2/shareships", request.getOwnerID(), request.getNodeId());
        // 转换path
        StringBuffer sb = new StringBuffer(path);
        sb.append("?").append("offset=").append(request.getOffset()).append("&limit=").append(request.getLimit());
        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);

        HttpResult httpResult = HttpManager.execute(0, sb.toString(), requestHeaders, null,
                null, "ufm");

        ShareResourceV2 result = JSONUtil.stringToObject(httpResult.getResponseBody(), ShareResourceV2.class);
        return result;
    }

    /**
     * 删除共享资源
     * 
     * @param userId
     *            共享用户id
     * @param type
     *            共享用户类型
     * @param cloudUserId
     *            云盘用户Id
     * @param fileId
     *            文件Id
     * @throws ClientException
     */
    public String deleteShareShips(String accessToken, String userId, String type, String cloudUserId, String fileId)
            throws ClientException {

        String path = buildRequestPath("/api/v2/shareships", cloudUserId, fileId);

        StringBuffer sf = new StringBuffer(path);
        // Records whether "?" has already been written, so type is joined with "&" after a userId
        // and with "?" when it stands alone.
        int flag = 0;
        if (StringUtil.isNotBlank(userId)) {
            sf.append("?");
            sf.append("userId=").append(userId);
            flag = 1;
        }

        // Blank values are left out. For example, userId "5" with type "group" gives
        // "?userId=5&type=group", a blank userId gives "?type=group", and two blank values leave
        // the path without a query.
        if (StringUtil.isNotBlank(type)) {
            if (flag == 0) {
                sf.append("?");
            }
            else {
                sf.append("&");
            }

            sf.append("type=").append(type);
        }

        path = sf.toString();

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        HttpResult result = HttpManager.execute(3, path, requestHeaders, null, null, "ufm");

        return result.getHttpStatus();
    }
}

/*
 * Builds mail-send requests and posts them to /api/v2/mail through HttpManager with the "uam"
 * target, parsing the reply as UserResponseV2. Both methods fill a RestMailSendRequest with a
 * type, the recipients and the same eight named attributes in the same order: message, nodeName,
 * sender, linkCode, linkUrl, plainAccessCode, start and end. sendLinkMail uses type "link" with
 * any number of recipients and carries the link URL and access code. sendShareMail uses type
 * "share" with one recipient and leaves those two values empty. Message and sender are URL-encoded
 * as UTF-8, while the node name is sent as given.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.RequestAttribute;
import com.huawei.sharedrive.sdk.android.modelV2.request.RequestMail;
import com.huawei.sharedrive.sdk.android.modelV2.request.RestMailSendRequest;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 邮箱Mail API接入类
 */
public class MailClientV2 {
    /**
     * The single shared instance; neither method reads or writes fields, so calls share no state.
     */
    private static MailClientV2 instance = new MailClientV2();

    private MailClientV2() {

    }

    public static MailClientV2 getInstance() {
        return instance;
    }

    /**
     * 发送外链邮件
     * 
     * @param accessToken
     *            登陆口令
     * @param receiverMail
     *            收件人邮箱
     * @param shareMessage
     *            分享消息
     * @param shareSourceName
     *            分享源名称
     * @param senderName
     *            分享者名称
     * @param shareLinkUrl
     *            分享外链URL
     * @param acessKey
     *            外链口令
     * @throws ClientException
     */
    public UserResponseV2 sendLinkMail(String accessToken, List<String> receiverMail, String shareMessage,
            String shareSourceName, String senderName, String shareLinkUrl, String acessKey) throws ClientException,
            UnsupportedEncodingException {
        // Adds one RequestMail per address, in list order. receiverMail must not be null, and an
        // empty list yields a request with no recipients; 10 is only an initial capacity.
        List<RequestMail> listMail = new ArrayList<RequestMail>(10);
        for (String mail : receiverMail) {
            RequestMail rm = new RequestMail();
            rm.setEmail(mail);
            listMail.add(rm);
        }

        RestMailSendRequest request = new RestMailSendRequest();
        request.setType("link");
        request.setMailTo(listMail);

        // The capacity of 1 is only a starting size; the list grows to hold the eight attributes
        // added below.
        List<RequestAttribute> lRequestAttribute = new ArrayList<RequestAttribute>(1);
        // 分享信息
        RequestAttribute reqAttr1 = new RequestAttribute();
        reqAttr1.setName("message");
        // A blank message leaves the value unset rather than empty. Otherwise the message is
        // URL-encoded, so "hi there" becomes "hi+there".
        if (StringUtil.isNotBlank(shareMessage)) {
            reqAttr1.setValue(URLEncoder.encode(shareMessage, "UTF-8"));
        }
        lRequestAttribute.add(reqAttr1);

        // 分享源
        RequestAttribute reqAttr2 = new RequestAttribute();
        reqAttr2.setName("nodeName");
        // Unlike message and sender, the node name is not URL-encoded, and a blank name becomes an
        // empty string.
        if (StringUtil.isNotBlank(shareSourceName)) {
            reqAttr2.setValue(shareSourceName);
        }
        else {
            reqAttr2.setValue("");
        }
        lRequestAttribute.add(reqAttr2);

        // 发送者信息
        RequestAttribute reqAttr3 = new RequestAttribute();
        reqAttr3.setName("sender");
        // Follows the message rule: encoded when present, unset when blank.
        if (StringUtil.isNotBlank(senderName)) {
            reqAttr3.setValue(URLEncoder.encode(senderName, "UTF-8"));
        }
        lRequestAttribute.add(reqAttr3);

        // 外链码
        RequestAttribute reqAttr4 = new RequestAttribute();
        reqAttr4.setName("linkCode");
        // Always sent empty; the access code travels in plainAccessCode instead.
        reqAttr4.setValue("");
        lRequestAttribute.add(reqAttr4);

        // 分享URL
        RequestAttribute reqAttr5 = new RequestAttribute();
        reqAttr5.setName("linkUrl");
        // The URL and the access key are passed through unencoded, exactly as the caller gave
        // them, including null.
        reqAttr5.setValue(shareLinkUrl);
        lRequestAttribute.add(reqAttr5);

        // 口令
        RequestAttribute reqAttr7 = new RequestAttribute();
        reqAttr7.setName("plainAccessCode");
        reqAttr7.setValue(acessKey);
        lRequestAttribute.add(reqAttr7);

        // 不用填写
        RequestAttribute reqAttr8 = new RequestAttribute();
        reqAttr8.setName("start");
        reqAttr8.setValue("");
        lRequestAttribute.add(reqAttr8);

        // 不用填写
        RequestAttribute reqAttr9 = new RequestAttribute();
        reqAttr9.setName("end");
        reqAttr9.setValue("");
        lRequestAttribute.add(reqAttr9);

        request.setParams(lRequestAttribute);

        UserResponseV2 result = null;

        String path = "/api/v2/mail";

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        // The request is serialized to JSON as the body, and the token goes in the Authorization
        // header.
        HttpResult httpResult = HttpManager.execute(1, path, requestHeaders,
                JSONUtil.toJson(request), null, "uam");

        result = JSONUtil.stringToObject(httpResult.getResponseBody(), UserResponseV2.class);
        return result;
    }

    /**
     * 发送共享邮件
     * 
     * @param accessToken
     *            登陆口令
     * @param receiverMail
     *            收件人邮箱
     * @param shareMessage
     *            分享消息
     * @param shareSourceName
     *            分享源名称
     * @param senderName
     *            分享者名称
     * @throws ClientException
     */
    public UserResponseV2 sendShareMail(String accessToken, String receiverMail, String shareMessage,
            String shareSourceName, String senderName) throws ClientException, UnsupportedEncodingException {
        List<RequestMail> listMail = new ArrayList<RequestMail>(10);

        // Exactly one recipient, whose address is used as given without a blank check.
        RequestMail rm = new RequestMail();
        rm.setEmail(receiverMail);
        listMail.add(rm);

        RestMailSendRequest request = new RestMailSendRequest();
        request.setType("share");
        request.setMailTo(listMail);

        List<RequestAttribute> lRequestAttribute = new ArrayList<RequestAttribute>(1);

        // 分享信息
        RequestAttribute reqAttr1 = new RequestAttribute();
        reqAttr1.setName("message");
        if (StringUtil.isNotBlank(shareMessage)) {
            reqAttr1.setValue(URLEncoder.encode(shareMessage, "UTF-8"));
        }
        lRequestAttribute.add(reqAttr1);

        // 分享源
        RequestAttribute reqAttr2 = new RequestAttribute();
        reqAttr2.setName("nodeName");
        // Preset to an empty string and replaced only by a non-blank name, which gives the same
        // result as the if/else in sendLinkMail.
        reqAttr2.setValue("");
        if (StringUtil.isNotBlank(shareSourceName)) {
            reqAttr2.setValue(shareSourceName);
        }
        lRequestAttribute.add(reqAttr2);

        // 发送者信息
        RequestAttribute reqAttr3 = new RequestAttribute();
        reqAttr3.setName("sender");
        if (StringUtil.isNotBlank(senderName)) {
            reqAttr3.setValue(URLEncoder.encode(senderName, "UTF-8"));
        }
        lRequestAttribute.add(reqAttr3);

        // 外链码
        RequestAttribute reqAttr4 = new RequestAttribute();
        reqAttr4.setName("linkCode");
        reqAttr4.setValue("");
        lRequestAttribute.add(reqAttr4);

        // 分享URL
        RequestAttribute reqAttr5 = new RequestAttribute();
        reqAttr5.setName("linkUrl");
        // A share mail has no link, so both the URL and plainAccessCode are sent as empty strings.
        reqAttr5.setValue("");
        lRequestAttribute.add(reqAttr5);

        // 口令
        RequestAttribute reqAttr7 = new RequestAttribute();
        reqAttr7.setName("plainAccessCode");
        reqAttr7.setValue("");
        lRequestAttribute.add(reqAttr7);

        // 不用填写
        RequestAttribute reqAttr8 = new RequestAttribute();
        reqAttr8.setName("start");
        reqAttr8.setValue("");
        lRequestAttribute.add(reqAttr8);

        // 不用填写
        RequestAttribute reqAttr9 = new RequestAttribute();
        reqAttr9.setName("end");
        reqAttr9.setValue("");
        lRequestAttribute.add(reqAttr9);

        request.setParams(lRequestAttribute);

        UserResponseV2 result = null;

        String path = "/api/v2/mail";

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        HttpResult httpResult = HttpManager.execute(1, path, requestHeaders,
                JSONUtil.toJson(request), null, "uam");

        // Same endpoint and parsing as sendLinkMail; only the type, the recipient count and the
        // link fields differ.
        result = JSONUtil.stringToObject(httpResult.getResponseBody(), UserResponseV2.class);
        return result;
    }
}

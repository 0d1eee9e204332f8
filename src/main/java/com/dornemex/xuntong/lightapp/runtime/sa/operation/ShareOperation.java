/*
 * Turns a JS share request into a Bundle and opens a person picker, either the contact picker or
 * the forwarding picker. execute reads many optional fields from the top-level params and from a
 * nested "params" object, then fires a tracking event labelled with the share channel. It
 * compresses the thumbnail, moves oversized base64 image data into a file, and chooses the picker:
 * the contact picker when a "selected" array is present, otherwise the forwarding picker preloaded
 * with persons from parsePersons. When an openId is given, a PersonDetailFetcher first resolves it
 * to a person id and the picker starts only in its success callback. Chosen ids come back through
 * onActivityResult and are sent as a JSON array through the inherited response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.event.ShareSelectedUserIdsEvent;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.ImageCompressor;
import com.galvonex.utils.PersonDetailFetcher;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 调用分享
 *
 */
@NBSInstrumented
public class ShareOperation extends BaseJsOperation implements ActivityResultHandler {

    public ShareOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse jsResponse) throws Exception {
        BarStateController barStateController = (BarStateController) getExtra(BarStateController.class);
        JSONObject jsonParams = request.getParams();
        // Missing params set failure fields and return before the response is marked async.
        if (null == jsonParams) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // From here on, the reply to JS is expected later rather than when execute returns.
        jsResponse.setAsync(true);

        /**
         * 人员Openids或者OIds【多个, 用,分割】 (forwardPerson) => personIds
         */
        String forwardPerson = jsonParams.optString("personIds");

        /**
         * 忽略展示的人员
         */
        JSONArray ignore = jsonParams.optJSONArray("ignore");


        /**
         * 勾选的人员
         */
        JSONArray selected = jsonParams.optJSONArray("selected");

        /**
         * 选列表标题
         */
        String themeTitle = jsonParams.optString("theme");

        /**
         * 说明
         */
        String remark = jsonParams.optString("text");

        /**
         * base64 的图片数据 (image)
         */
        String image = jsonParams.optString("imageData", "");

        /**
         * 轻应用ID
         */
        String lightAppId = jsonParams.optString("lightAppId");

        /**
         * 分享类型
         */
        String shareType = jsonParams.optString("shareType");

        /**
         * 轻应用ID
         */
        String appId = jsonParams.optString("appId");

        /**
         * 轻应用名称
         */
        String appName = jsonParams.optString("appName");

        /**
         * 标题
         */
        String title = jsonParams.optString("title");

        /**
         * 内容
         */
        String content = jsonParams.optString("content");

        /**
         * 缩略图（base64Data格式) DESCRIPTION (thumbData)
         */
        String thumbData = jsonParams.optString("thumbData");
        // Only a non-empty thumbnail is compressed; an absent one stays as the empty string
        // optString returns.
        if (!TextUtils.isEmpty(thumbData)) {
            thumbData = ImageCompressor.compress(thumbData);
        }

        /**
         * 分享的网页接口地址 (webpageUrl)
         */
        String webpageUrl = jsonParams.optString("webpageUrl");

        /**
         * 自定义Cell类型
         */
        String cellContent = jsonParams.optString("cellContent");

        /**
         * 附带对象类型 ("sharedObject")
         */
        String sharedObject = jsonParams.optString("sharedObject");

        /**
         * 回调地址
         */
        String callbackUrl = jsonParams.optString("callbackUrl");

        // The default "1" applies only when the key is absent.
        String unreadMonitor = jsonParams.optString("unreadMonitor", "1");
        /**
         * 数据共享授权权限
         */
        String permissions = jsonParams.optString("permission");
        /**
         * 创建者姓名
         */
        String creator = jsonParams.optString("personName");
        // creator falls back from "personName" to "createPersonName" when the first is empty.
        if (TextUtils.isEmpty(creator)) {
            creator = jsonParams.optString("createPersonName");
        }
        /**
         * 文件图标链接
         */
        String imgUrl = jsonParams.optString("thumbUrl");

        /**
         * 创建的WPS文档名称
         */
        String wpsFileName = jsonParams.optString("wpsFile");

        /**
         * fileId:创建的WPS文档的ID
         */
        String fileId = jsonParams.optString("fileId");

        /**
         * true:分享到聊天
         */
        boolean shareToChat = jsonParams.optBoolean("toChat");

        // Filled from the nested "params.users" array. It goes into the bundle only when at least
        // one entry was read.
        ArrayList<ExclusiveRedPacketPerson> users = new ArrayList<>();

        // Defaults to true, so external friends are shown unless the page sends "isShowExt":
        // false.
        boolean isShowExtFridend = jsonParams.optBoolean("isShowExt", true);

        String redpkgExtType = null;
        String groupId = null;
        String groupClass = null;
        String personId = null;
        String openId = null;
        String  redpkgTemplateId = null;
        // -1 means not provided. When a nested "params" object exists, optInt returns 0 for a
        // missing "customStyle", so such requests always put customStyle into the bundle, as 0 if
        // absent.
        int  customStyle = -1;
        String primaryContent = null;
        String contentUrl = null;
        // All nested fields are read in one try. A JSONException, such as users ["x"] where
        // getJSONObject(0) meets a string, skips every field after it, leaving redpkgExtType,
        // customStyle and the rest at their initial values.
        if (jsonParams.has("params")) {
            try {
                groupId = jsonParams.getJSONObject("params").optString("groupId");
                groupClass = jsonParams.getJSONObject("params").optString("groupClass");
                personId = jsonParams.getJSONObject("params").optString("personId");
                openId = jsonParams.getJSONObject("params").optString("openId");
                JSONArray array = jsonParams.getJSONObject("params").optJSONArray("users");
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        ExclusiveRedPacketPerson p = new ExclusiveRedPacketPerson();
                        p.avatarUrl = array.getJSONObject(i).optString("avatarUrl");
                        p.wbUseId = array.getJSONObject(i).optString("wbUseId");
                        p.name = array.getJSONObject(i).optString("name");
                        users.add(p);
                    }
                }
                redpkgExtType = jsonParams.getJSONObject("params").optString("redpkgExtType");
                // redpkgTemplateId stays null unless the key is present, so it is added to the
                // bundle only when sent.
                if(jsonParams.getJSONObject("params").has("redpkgTemplateId")){
                    redpkgTemplateId = jsonParams.getJSONObject("params").optString("redpkgTemplateId");
                }
                customStyle = jsonParams.getJSONObject("params").optInt("customStyle");
                primaryContent = jsonParams.getJSONObject("params").optString("primaryContent");
                contentUrl = jsonParams.getJSONObject("params").optString("contentUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        JSONObject paramsJson = new JSONObject();
        Group group = null;
        try {
            // The assignment inside the condition also fills group. A blank groupId, a cache miss
            // or any other group type falls to the card-message channel label.
            if (!TextFormatUtil.isEmpty(groupId) && ((group = Cache.getGroup(groupId)) != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP))) {
                paramsJson.put("分享渠道", group.groupType == Group.SINGLE_GROUP ? "单聊" : "群聊");
            } else {
                paramsJson.put("分享渠道", "消息-卡片消息");
            }
            paramsJson.put("公众号名称", appName);
            paramsJson.put("标题", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tracking event fires before any validation below, so it is recorded even when the
        // image check later fails.
        SigninEventTracker.trackEvent(activity, "pubshare_msgcard", paramsJson);
        Bundle bundle = new Bundle();
        bundle.putString("shareType", shareType);
        bundle.putString("appId", appId);
        bundle.putString("appName", appName);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("thumbData", thumbData);
        bundle.putString("webpageUrl", webpageUrl);
        bundle.putString("cellContent", cellContent);
        bundle.putString("sharedObject", sharedObject);
        bundle.putString("callbackUrl", callbackUrl);
        bundle.putString("lightAppId", lightAppId);
        bundle.putBoolean("toChat", shareToChat);
        bundle.putString("on_line_file_permission", permissions);
        bundle.putString("on_line_file_create_person", creator);
        bundle.putString("on_line_file_icon", imgUrl);
        bundle.putString("on_line_wps_file", wpsFileName);
        bundle.putString("on_line_wps_file_id", fileId);
        bundle.putString("openId", openId);

        bundle.putString("text", remark);

        // 图片数据过大时写入文件，只传文件路径
        if (image.length() > 128 * 1024) {
            byte[] bp = Base64Coder.decode(image);
            // The file name joins the MD5 of the encoded text with the current thread's CPU time
            // in milliseconds (not wall-clock time), so the same image can yield different names.
            String ms = Md5Digest.getMd5(image) + SystemClock.currentThreadTimeMillis();
            // An existing file of the same name is reused without rewriting.
            File file = new File(ImageUitls.ImageDirs.logoDir + ms + ".jpg");
            if (!file.exists()) {
                FileUtils.writeByteArrayToFile(file, bp);
            }
            bundle.putString("imageDataFile", file.getAbsolutePath());
            // imageData is set empty so the receiver reads the image from imageDataFile instead.
            bundle.putString("imageData", "");
        } else {
            // An image-type share needs non-empty data. Only this branch checks, because the file
            // branch implies the data is already long.
            if (shareType != null && shareType.equals(ShareConstants.ShareTypes.IMAGE.value())) {
                if (TextUtils.isEmpty(image)) {
                    // Fails the request and returns before any picker opens.
                    jsResponse.fail(AppUtils.getString2(R.string.return_result_image_null));
                    return;
                }
            }

            bundle.putString("imageData", image);
        }

        bundle.putString("theme", themeTitle);
        bundle.putString("unreadMonitor", unreadMonitor);

        // groupId takes precedence: personId becomes selectedPersonId only when no group id was
        // sent.
        if (!StringUtils2.isEmpty(groupId)) {
            bundle.putString("selectedGroupId", groupId);
        } else if (!StringUtils2.isEmpty(personId)) {
            bundle.putString("selectedPersonId", personId);
        }
        bundle.putString("groupClass", groupClass);
        if (users.size() > 0) {
            bundle.putSerializable("users", users);
        }

        if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isNullOrEmpty(redpkgExtType)) {
            bundle.putString("redpkgExtType", redpkgExtType);
        }
        if(!TextUtils.isEmpty(redpkgTemplateId)){
            bundle.putString("redpkgTemplateId",redpkgTemplateId);
        }
        if(!TextUtils.isEmpty(primaryContent)){
            bundle.putString("primaryContent",primaryContent);
        }
        if(!TextUtils.isEmpty(contentUrl)){
            bundle.putString("contentUrl",contentUrl);
        }
        // Pairs with the -1 marker set above.
        if(customStyle!=-1){
            bundle.putInt("customStyle",customStyle);
        }
        bundle.putBoolean("intent_extra_extfriend", isShowExtFridend);

        // Any "selected" array, even an empty one, chooses the contact picker. "ignore" is read
        // only on this path.
        if (selected != null) {
            ArrayList<String> whiteList = new ArrayList<>();
            ArrayList<String> blackList = new ArrayList<>();
            for (int i = 0; i < selected.length(); i++) {
                String member = selected.optString(i);
                // Blank entries and the current user's own oId are left out of the whitelist.
                if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(member) && !Me.get().oId.equals(member)) {
                    whiteList.add(member);
                }
            }
            if (!whiteList.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", whiteList);
            }
            if (ignore != null) {
                for (int i = 0; i < ignore.length(); i++) {
                    String member = ignore.optString(i);
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(member)) {
                        blackList.add(member);
                    }
                }
                if (!blackList.isEmpty()) {
                    bundle.putStringArrayList("extra_blacklist_lightapp", blackList);
                }
            }
            // A blank openId opens the picker directly; otherwise it is resolved to a person id
            // first.
            if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(openId)) {
                ActivityIntentTools.startActivityNewTask(activity, PersonContactsSelectActivity.class, bundle);
            } else {
                // The picker starts only in onSuccess. There, selectedPersonId is overwritten with
                // the resolved id, replacing any value taken from params.personId.
                new PersonDetailFetcher(activity, new PersonDetailFetcher.PersonFetchCallback() {
                    @Override
                    public void onSuccess(String personId) {
                        bundle.putString("selectedPersonId", personId);
                        ActivityIntentTools.startActivityNewTask(activity, PersonContactsSelectActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(boolean isNotOIdFormat) {
                        // Failure fields are set only for the not-OId-format case; other failures
                        // leave the response untouched and open no picker.
                        if (isNotOIdFormat) {
                            jsResponse.setSuccess(false);
                            jsResponse.setMessage(AppHelper.getString3(R.string.openid_not_exist));
                        }
                    }
                }).loadPersonDetail(openId);
            }

        } else {
            // A null or empty result leaves selected_person_key out of the bundle.
            ArrayList<PersonDetail> persons = parsePersons(forwardPerson);
            if (persons != null && persons.size() > 0) {
                bundle.putSerializable("selected_person_key", persons);
            }
            bundle.putBoolean("is_from_light_app", true);
            if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(openId)) {
                ActivityIntentTools.startActivityNewTask(activity, ForwardingSelectActivity.class, bundle);
            } else {
                // Same resolution as the contact-picker path, but it opens the forwarding picker
                // on success.
                new PersonDetailFetcher(activity, new PersonDetailFetcher.PersonFetchCallback() {
                    @Override
                    public void onSuccess(String personId) {
                        bundle.putString("selectedPersonId", personId);
                        ActivityIntentTools.startActivityNewTask(activity, ForwardingSelectActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(boolean isNotOIdFormat) {
                        if (isNotOIdFormat) {
                            jsResponse.setSuccess(false);
                            jsResponse.setMessage(AppHelper.getString3(R.string.openid_not_exist));
                        }
                    }
                }).loadPersonDetail(openId);
            }
        }
    }

    /**
     * Accepts three input forms: a JSON array when the text contains "[", a comma-separated list,
     * or a single id. Each id is looked up in Cache, and unknown ids and the current user are
     * dropped. Blank input returns null. For example, "a,b" where b is the current user yields
     * only a's cached detail.
     */
    private ArrayList<PersonDetail> parsePersons(String memberString) {
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(memberString)) {
            return null;
        }
        ArrayList<PersonDetail> persons = new ArrayList<PersonDetail>();
        boolean isJson = memberString.contains("[");
        if (isJson) {
            try {

                // Any parse or lookup exception is swallowed, and the ids collected so far are
                // returned.
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(memberString);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String personId = jsonArray.optString(i);
                        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(personId)) {
                            continue;
                        }
                        PersonDetail personDetail = Cache.getPersonDetail(personId);
                        if (personDetail == null || Me.get().isCurrentMe(personId)) {
                            continue;
                        }
                        persons.add(personDetail);
                    }
                }
            } catch (Exception ex) {
            }
            return persons;
        }
        if (memberString.indexOf(",") != -1) {
            // Pieces are not trimmed, so "a, b" looks up " b" with its leading space.
            String[] personIds = memberString.split(",");
            for (String personId : personIds) {
                PersonDetail personDetail = Cache.getPersonDetail(personId);
                if (personDetail == null || Me.get().isCurrentMe(personId)) {
                    continue;
                }
                persons.add(personDetail);
            }
        } else {
            PersonDetail personDetail = Cache.getPersonDetail(memberString);
            if (personDetail != null && !Me.get().isCurrentMe(memberString)) {
                persons.add(personDetail);
            }
        }
        return persons;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty array is sent when no data or no "selectPersonIds" extra arrives. The request
        // code is not checked.
        JSONArray jsonArray = new JSONArray();
        if (data != null && data.hasExtra("selectPersonIds")) {
            Object o = data.getSerializableExtra("selectPersonIds");
            // The extra is cast straight to ShareSelectedUserIdsEvent.
            ShareSelectedUserIdsEvent event = (ShareSelectedUserIdsEvent) o;
            // A single non-empty userId wins; the id array is used only when userId is empty.
            if (!TextUtils.isEmpty(event.getUserId())) {
                jsonArray.put(event.getUserId());
            } else if (event.getPersonIdArray() != null && event.getPersonIdArray().length > 0) {
                for (String perId : event.getPersonIdArray()) {
                    jsonArray.put(perId);
                }
            }
        }
        Logger.info("ShareOperation", NBSJSONArrayInstrumentation.toString(jsonArray));
        response.sendArray(jsonArray);
        return false;
    }

}

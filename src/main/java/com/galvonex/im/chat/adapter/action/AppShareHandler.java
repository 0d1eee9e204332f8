package com.galvonex.im.chat.adapter.action;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.selectlocation.ChatShowLocationActivity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.scan.ScanResultHandler;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareHandler {
    private ChatMessageHandler chatHandler;

    public AppShareHandler(ChatMessageHandler chatHolder) {
        chatHandler = chatHolder;
    }

    public interface AppShareListener {
        void onShareMessage(AppShareMsgEntity entity);
    }

    public AppShareListener shareListener = new AppShareListener() {
        @Override
        public void onShareMessage(AppShareMsgEntity entity) {
            // An empty URL ends the handler before any navigation and before the analytics logging
            // at the end.
            if (StringUtils2.isEmpty(entity.webpageUrl)) {
                return;
            }
            // Rewrites the status link into the melvenix form and stores it back on the entity, so
            // later uses of the entity see the rewritten URL.
            if ((entity.webpageUrl = entity.webpageUrl.replace("cloudhub://status?id=",
                    "melvenix://status?statusId=")).startsWith("melvenix://")) {
                // Other melvenix links are ignored here; only status links are opened.
                if (entity.webpageUrl.startsWith("melvenix://status")) {
                    SchemeOutUtil.openUrlWithToken(chatHandler.activity, entity.webpageUrl);
                }
            } else if (entity.webpageUrl.startsWith("cloudhub://")) {
                // Location links never reach the analytics step below, because both a parse
                // failure and a successful launch return early.
                if (isLocationUrl(entity.webpageUrl)) {
                    Uri uri = Uri.parse(entity.webpageUrl);

                    String lat = uri.getQueryParameter("lat");
                    String lon = uri.getQueryParameter("lon");

                    KDLocation location = new KDLocation();
                    // parseDouble throws on a missing or non-numeric lat/lon, so a malformed
                    // location link is ignored and ends the handler here.
                    try {
                        location.setLatitude(Double.parseDouble(lat));
                        location.setLongitude(Double.parseDouble(lon));
                    } catch (NumberFormatException | NullPointerException e) {
                        return;
                    }

                    // featurename and address are optional; getQueryParameter gives null when one
                    // is absent, and that null is stored as is.
                    location.setFeatureName(uri.getQueryParameter("featurename"));
                    location.setAddress(uri.getQueryParameter("address"));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("show_location", location);
                    ActivityIntentTools.startActivityNewTask(chatHandler.activity,
                            ChatShowLocationActivity.class, bundle);
                    return;
                } else {
                    // Any other cloudhub link is routed by SchemeRouter with the group name, or an
                    // empty string when the conversation has no group. The callback body is empty,
                    // so no scheme result is acted on here.
                    SchemeRouter.openMessageLink(chatHandler.activity, entity.webpageUrl,
                            entity.lightAppId, chatHandler.activity.getString(R.string.return_im),
                            chatHandler.conversation.group != null ? chatHandler.conversation.group.groupName : "",
                            entity, new SchemeRouter.SchemeCallback() {
                                @Override
                                public void onScheme(String url, String scheme, String query) {
                                }
                            }, chatHandler.conversation.chatId, chatHandler.conversation.personDetail);
                }
            } else {
                String webpageUrl = entity.webpageUrl;
                Pattern CHECK_HTTP = Pattern.compile("[hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://");
                Matcher matcher = CHECK_HTTP.matcher(webpageUrl);
                if (!(matcher.find() && matcher.start() == 0)) {
                    webpageUrl = "http://" + webpageUrl;
                }
                // A missing lightAppId is derived from the normalized URL and written back to the
                // entity, so the id passed on matches the one kept on the entity.
                if (TextUtils.isEmpty(entity.lightAppId)) {
                    entity.lightAppId = ScanResultHandler.getLightAppId(webpageUrl);
                }
                // The title names the light app unless it is blank, in which case appName is used.
                chatHandler.openAppUrl(webpageUrl, !StringUtils2.isBlank(entity.title) ? entity.title : entity.appName, entity.lightAppId, entity, chatHandler.conversation.group, 0);
            }


            // Analytics: an entity whose groupId is found in the cache logs one of two events. A
            // public account group logs msg_pub_view with a JSON body; any other group logs
            // pubshare_gocard with a map whose first value depends on whether the group is a
            // single chat. Nothing is logged when the group is not cached.
            String forwardTargetId = entity.groupId;
            if (!TextFormatUtil.isEmpty(forwardTargetId)) {
                Group forwardTargetGroup = Cache.getGroupById(forwardTargetId);
                if (forwardTargetGroup != null) {
                    if (forwardTargetGroup.isPublicAccount()) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("\u516c\u4f17\u53f7\u540d\u79f0", entity.appName);
                            json.put("\u56fe\u6587\u6807\u9898", entity.title);
                            json.put("\u6240\u5728\u677f\u5757", "\u804a\u5929\u8f6c\u53d1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SigninEventTracker.trackWithJson(chatHandler.activity, "msg_pub_view", json);
                    } else {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("\u6240\u5c5e\u677f\u5757", forwardTargetGroup.groupType == Group.SINGLE_GROUP ? "\u5355\u804a" : "\u7fa4\u804a");
                        data.put("\u516c\u4f17\u53f7\u540d\u79f0", entity.appName);
                        data.put("\u56fe\u6587\u6807\u9898", entity.title);
                        SigninEventTracker.trackWithParams(chatHandler.activity, "pubshare_gocard", data);
                    }
                }
            }
        }
    };

    private boolean isLocationUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        return "sharelocation".equalsIgnoreCase(host);
    }
}

/*
 * Implements the send listener that MessageSendHandler exposes, reaching the chat through
 * handler.chatHandler. Sending hands the message to ChatActivity.sendAndRefresh. Opening content
 * uses a light app for web URLs, then the browser, then the article path. Opening an article goes
 * through openMessageLink with an EventCallback, so send-event links come back into onSendMessage,
 * and then logs an analytics event.
 */
package com.galvonex.im.chat.adapter.action;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActionListener implements MessageSendHandler.MessageSendListener {

    final MessageSendHandler handler;

    MessageActionListener(MessageSendHandler handler) {

        this.handler = handler;
    }

    @Override
    public void onSendMessage(SendMessageItem msg) {
        // Outside a ChatActivity the message is dropped.
        if (handler.chatHandler.activity instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) handler.chatHandler.activity;
            chatActivity.sendAndRefresh(msg);
        }
    }

    @Override
    public void onSendContent(String href, String appname, String id, RecMessageItem rec) {
        try {
            if (ImageUitls.isWebUrl(href)) {
                handler.chatHandler.openAppUrl(href, appname, id, rec, handler.chatHandler.conversation.group, 0);
            } else {
                // When openUrlInBrowser returns false, this falls back to onSendArticle with index
                // 0, which also logs its analytics.
                if (!ActivityIntentTools.openUrlInBrowser(handler.chatHandler.activity, href)) {
                    onSendArticle(href, id, rec, 0);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, so a failed open shows nothing on screen.
            Logger.error("MessageAdapter" + e.getMessage());
        }

    }

    @Override
    public void onSendArticle(String href, String id, RecMessageItem rec, int idx) {
        handler.chatHandler.openMessageLink(href, id, rec, new EventCallback(this), idx);
        // 公众号埋点统计数据
        Group group = Cache.getGroupById(handler.chatHandler.conversation.groupId);
        if (group != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("\u516c\u4f17\u53f7\u540d\u79f0", group.groupName);
                json.put("\u56fe\u6587\u6807\u9898", rec.content);
                json.put("\u6240\u5728\u677f\u5757", "\u516c\u4f17\u53f7");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SigninEventTracker.trackWithJson(handler.chatHandler.activity, "msg_pub_view", json);
        }
    }


}

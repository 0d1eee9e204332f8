/*
 * Reacts to taps on system messages in a chat. Two listener methods post an event on the app bus
 * and make a tracking call, but only for a live ChatActivity host. The third routes the message by
 * its appId and webpageUrl to a scheme handler, an app page, a web view or the group settings
 * screen.
 */
package com.galvonex.im.chat.adapter.action;

import com.melvenix.android.domain.ReplyMessage;
import com.melvenix.android.domain.TextPayload;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 * 系统消息事件处理助手
 */
public class SystemMsgActionHelper {
    private ChatMessageHandler chatHost;

    public SystemMsgActionHelper(ChatMessageHandler host) {
        chatHost = host;
    }

    public interface SystemMsgListener {
        void onTextEvent(String text);

        void onPairEvent(String user1, String user2);

        void onSystemMsgClick(SystemMsgEntity content);

    }

    public SystemMsgListener systemMsgListener = new SystemMsgListener() {
        @Override
        public void onTextEvent(String text) {
            if (chatHost != null && chatHost.activity != null && !chatHost.activity.isFinishing()) {
                if (chatHost.activity instanceof ChatActivity) {
                    // The text goes to bus subscribers as a TextPayload, then trackWelcome records
                    // the action on the chat screen.
                    BusProvider.post(new TextPayload(text));
                    ((ChatActivity) chatHost.activity).trackWelcome();
                }
            }
        }

        @Override
        public void onPairEvent(String user1, String user2) {
            if (chatHost != null && chatHost.activity != null && !chatHost.activity.isFinishing()) {
                if (chatHost.activity instanceof ChatActivity) {
                    // The two users go to bus subscribers as one ReplyMessage, then
                    // trackRecallEdit is called.
                    BusProvider.post(new ReplyMessage(user1, user2));
                    ((ChatActivity) chatHost.activity).trackRecallEdit();
                }
            }
        }

        @Override
        public void onSystemMsgClick(SystemMsgEntity content) {
            String webPageUrl;
            if (!StringUtils2.isEmpty(content.appId)) {
                if (!StringUtils2.isEmpty(content.webpageUrl) && content.webpageUrl.startsWith("cloudhub://")) {
                    SchemeRouter.openMessageLinkWithSource(chatHost.activity, chatHost.conversation.title, content.webpageUrl, content.appId, "", content.appName, content);
                } else {
                    chatHost.openAppUrl(content.webpageUrl, "", content.appId, null, null, 0);
                }
            } else if (!StringUtils2.isEmpty(content.webpageUrl)) {
                if (content.webpageUrl.startsWith("http") || content.webpageUrl.startsWith("https")) {
                    webPageUrl = content.webpageUrl;
                    MessageTextUtils.openWebView(chatHost.activity, webPageUrl, "");
                } else {
                    // A "chatdetail" URL opens group settings on ChatActivity only, with an empty
                    // group id when the conversation has none. URLs with any other prefix are
                    // ignored.
                    if (content.webpageUrl.startsWith("chatdetail")) {
                        if (chatHost.activity instanceof ChatActivity) {
                            String groupId = StringUtils2.isNullOrEmpty(chatHost.conversation.groupId) ? "" : chatHost.conversation.groupId;
                            ((ChatActivity) chatHost.activity).openGroupSettingToSaveImportant(groupId, chatHost.conversation.title, false, content.msgId);
                        }
                    } else if (content.webpageUrl.startsWith("cloudhub://")) {
                        // Here the message's appId is the one that failed the non-empty check
                        // above.
                        SchemeRouter.openMessageLinkWithSource(chatHost.activity, chatHost.conversation.title, content.webpageUrl, content.appId, "", content.appName, content);
                    }
                }
            }
        }

    };

}

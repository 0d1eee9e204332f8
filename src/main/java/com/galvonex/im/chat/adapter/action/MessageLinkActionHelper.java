/*
 * Routes taps from link-card and text message views to dialogs, chat-screen actions, or a web or
 * light-app page. Every listener method first calls isHostActive and returns at once if it fails.
 * Actions that exist only on ChatActivity are skipped, or replaced by a plain web activity, when
 * the host activity is another type.
 */
package com.galvonex.im.chat.adapter.action;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.scan.ScanResultHandler;
import app.util.PhoneCaller;
import app.dialog.factory.DialogFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页卡片消息相关事件
 */
public class MessageLinkActionHelper {
    private ChatMessageHandler chatHost;

    public MessageLinkActionHelper(ChatMessageHandler host) {
        chatHost = host;
    }

    public interface MessageLinkListener {
        void showDeleteDialog(String content);

        void onMentionClick(String userId);

        void onForwardClick(String userId);

        void onSelectMessage(RecMessageItem item, View menuView);

        void onReplyClick(String msgId, boolean derect);

        void onOpenUrl(String url, String title);

    }

    public MessageLinkListener messageLinkListener = new MessageLinkListener() {
        @Override
        public void showDeleteDialog(String content) {
            if (!isHostActive()) {
                return;
            }

            // Shows a cancel-or-confirm dialog whose message is the content. The cancel button has
            // no listener, and confirming passes that same content to PhoneCaller.callNumber.
            DialogFactory.createTwoButtonDialog(chatHost.activity, "", content,
                    AppUtils.getString2(R.string.cancel), null, AppUtils.getString2(R.string.ext_353),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View dlg) {
                            PhoneCaller.callNumber(chatHost.activity, content);
                        }
                    });
        }


        @Override
        public void onMentionClick(String userId) {
            if (!isHostActive()) {
                return;
            }

            // Only ChatActivity has showFullScreenText, so on any other host the tap is ignored.
            if (chatHost.activity instanceof ChatActivity) {
                ((ChatActivity) chatHost.activity).showFullScreenText(userId);
            }
        }

        @Override
        public void onForwardClick(String openId) {
            if (!isHostActive()) {
                return;
            }

            // Opens member info for the given id within the current conversation's group.
            RemoteDataFetcher.getInstance().openGroupMemberInfo(chatHost.activity, openId, chatHost.conversation.group);
        }

        @Override
        public void onSelectMessage(RecMessageItem item, View menuView) {
            if (!isHostActive()) {
                return;
            }

            chatHost.showLongClickMenu(null, item, true, false, 0, menuView);
        }

        @Override
        public void onReplyClick(String msgId, boolean derect) {
            if (!isHostActive() || !(chatHost.activity instanceof ChatActivity)) {
                return;
            }

            // Both branches jump to the same message. derect only picks the tracking label:
            // "title" when true, "icon" when false.
            if (derect) {
                ((ChatActivity) chatHost.activity).jumpToMessage(msgId);
                // 引用消息跳转埋点
                SigninEventTracker.logPair("reply_return_text", "title");
            } else {
                ((ChatActivity) chatHost.activity).jumpToMessage(msgId);
                SigninEventTracker.logPair("reply_return_text", "icon");
            }
        }

        @Override
        public void onOpenUrl(String url, String title) {
            if (!isHostActive()) {
                return;
            }

            Pattern p = Pattern.compile("[hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://");
            Matcher m = p.matcher(url);
            if (!m.find() || m.start() != 0) {
                url = "http://" + url;
            }

            // A URL that maps to a light-app id opens inside that light app; any other URL opens
            // as a web page.
            String lightAppId = ScanResultHandler.getLightAppId(url);

            if (!TextUtils.isEmpty(lightAppId)) {
                LightAppNavigator.openUrlWithName(
                        chatHost.activity,
                        lightAppId,
                        url);
            } else {
                if (chatHost.activity instanceof ChatActivity) {
                    ((ChatActivity) chatHost.activity).openWebPage(url, title);
                } else {
                    // Outside ChatActivity the page opens in NewsWebViewActivity, with the URL and
                    // title under the "webviewUrl" and "titleName" extras.
                    Intent intent = new Intent(chatHost.activity, NewsWebViewActivity.class);
                    intent.putExtra("webviewUrl", url);
                    intent.putExtra("titleName", title);
                    chatHost.activity.startActivity(intent);
                }
            }
        }

    };

    /**
     * True only when the host and its activity exist and the activity is not finishing, so no
     * dialog or activity start targets a closing screen.
     */
    private boolean isHostActive() {
        return chatHost != null
                && chatHost.activity != null
                && !chatHost.activity.isFinishing();
    }
}

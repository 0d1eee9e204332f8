/*
 * Acts as the shared context for a chat screen's message actions: it holds the activity, adapter,
 * list and conversation, builds one handler object per message kind, and shows the long-press
 * menu. Each handler receives this object and reaches back through its public fields, so those
 * fields must be set before initHandlers runs. Link opens go through openMessageLink, which
 * chooses between a light app in ChatActivity and SchemeRouter, then acknowledges the message and
 * reports article clicks for public accounts.
 */
package com.galvonex.im.chat.adapter.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleUtils;
import app.dialog.factory.DialogFactory;
import app.util2.Logger;

import com.melvenix.android.dailog.ChatMessageMenu;
import com.melvenix.android.util.MessageRequestUtil;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.scan.ScanResultHandler;

public class ChatMessageHandler {
    public Activity activity;
    public ChatAdapterWrapper adapter;
    public RecyclerView recyclerView;
    public ConversationData conversation;
    /**
     * Created once and reused; showLongClickMenu resets its message and position on each call.
     */
    public ChatMessageMenu popupMenu;

    public VoiceMessagePlayer playbackHandler;
    public LowVersionTipHelper textHandler;
    public MessageSendHandler sendHandler;
    public ArticleClickHelper voiceHandler;
    public SystemMsgActionHelper videoHandler;
    public TracelessMsgHelper emojiHandler;
    public AppShareHandler shareHandler;
    public RedPacketActionHelper locationHandler;
    public MergeMsgHandler mergeHandler;
    public VideoDownloadController noticeHandler;
    public ImageMsgHandler imageHandler;
    public FileMsgHandler fileHandler;
    public MessageLinkActionHelper linkHandler;
    public BusinessCardHandler cardHandler;
    public AvMsgHandler avMsgHandler;

    public interface ChatLongClickListener {
        void onLongClick(RecMessageItem rec,
                         boolean workPlanMessage,
                         boolean bornMessage,
                         int adapterPos, View itemView);
    }

    /**
     * Forwards every long click to showLongClickMenu with no TextView. The second boolean arrives
     * as fromClick and selects the delete menu.
     */
    public ChatLongClickListener longClickListener = new ChatLongClickListener() {
        @Override
        public void onLongClick(RecMessageItem rec, boolean mmWorkPlanMessage,
                                boolean fromClick, int adpterPos, View itemView) {
            Logger.info("popupWindow", "longClickListener onClick");
            showLongClickMenu(null, rec, mmWorkPlanMessage, fromClick, adpterPos, itemView);
        }
    };

    public ChatMessageHandler(Activity activity, ChatAdapterWrapper adapter,
                              ConversationData conversation,
                              RecyclerView recyclerView) {
        this.activity = activity;
        this.conversation = conversation;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        // The menu is bound to the conversation's group at creation, and that group may be null;
        // updatePopupGroup rebinds it later.
        popupMenu = new ChatMessageMenu(activity);
        popupMenu.setGroup(conversation.group);
        // Runs last, after activity and conversation are set, because the handlers and the voice
        // player read them through this object.
        initHandlers();
    }

    private void initHandlers() {
        // The player gets the group id, or an empty string for a conversation without a group.
        playbackHandler = new VoiceMessagePlayer(conversation.title,
                conversation.group != null ? conversation.group.groupId : "", this);
        textHandler = new LowVersionTipHelper(this);
        sendHandler = new MessageSendHandler(this);
        voiceHandler = new ArticleClickHelper(this);
        videoHandler = new SystemMsgActionHelper(this);
        emojiHandler = new TracelessMsgHelper(this);
        shareHandler = new AppShareHandler(this);
        locationHandler = new RedPacketActionHelper(this);
        mergeHandler = new MergeMsgHandler(this);
        noticeHandler = new VideoDownloadController(this);
        imageHandler = new ImageMsgHandler(this);
        fileHandler = new FileMsgHandler(this);
        linkHandler = new MessageLinkActionHelper(this);
        cardHandler = new BusinessCardHandler(this);
        avMsgHandler = new AvMsgHandler(this);
    }

    /**
     * Bounds are inclusive: with rangeStart 3 and rangeEnd 7, positions 3 and 7 are in range and 8
     * is not. A null conversation reports false.
     */
    public boolean isInRange(int position) {
        if (conversation == null) {
            return false;
        }
        return position <= conversation.rangeEnd && position >= conversation.rangeStart;
    }


    /**
     * Each of the two steps is skipped when its handler is null.
     */
    public void stopPlayback() {
        if (playbackHandler != null) {
            playbackHandler.dismissLoading();
        }
        if (noticeHandler != null) {
            noticeHandler.cancelDownload();
        }
    }

    /**
     * Returns at once for a null message. A work plan message gets the work plan menu. A message
     * flagged as from a message, or one of type 13 or 99, gets the delete menu. Everything else
     * gets the full message menu.
     */
    public void showLongClickMenu(TextView v, RecMessageItem rec,
                                  boolean mmWorkPlanMessage,
                                  boolean recIsFromMessage,
                                  final int adpterPos, View itemView) {
        if (rec == null) {
            return;
        }
        if (popupMenu != null) {
            popupMenu.setMessage(rec);
            popupMenu.setPosition(adpterPos);
        }
        // The event is tracked before the menu opens, for every non-null message.
        SigninEventTracker.trackEvent("bubble_long_press");
        Logger.info("popupWindow", "showLongClickMenu");
        if (mmWorkPlanMessage) {
            popupMenu.showWorkPlanMenu(itemView);
        } else if (recIsFromMessage || rec.msgType == 13
                || rec.msgType == 99) {
            popupMenu.showDeleteMenu(itemView);
        } else {
            popupMenu.showMessageMenu(itemView);
        }
    }

    public void updatePopupGroup(Group group){
        if(popupMenu != null){
            popupMenu.setGroup(group);
        }
    }

    /**
     * Takes the light app id from the argument, or from the URL when the argument is empty. Only
     * an http or https URL with no light app id goes to openAppUrl; everything else, including a
     * null href, goes to SchemeRouter with the callback. After either path the message is
     * acknowledged and the click reported. ActivityNotFoundException shows a tip dialog. Any other
     * exception is swallowed, which also skips the acknowledgement when it is thrown before that
     * step.
     */
    public void openMessageLink(String href, String id, RecMessageItem rec, SchemeRouter.SchemeCallback callback, int idx) {
        try {
            String lightAppId = TextUtils.isEmpty(id) ? ScanResultHandler.getLightAppId(href) : id;
            if (href != null && (href.startsWith("http://") || href.startsWith("https://")) && TextUtils.isEmpty(lightAppId)) {
                this.openAppUrl(href, conversation.group != null ? conversation.group.groupName : "", lightAppId, rec, conversation.group, idx);
            } else {
                SchemeRouter.openMessageLink(this.activity, href, lightAppId, null,
                        conversation.group != null ? conversation.group.groupName : "", rec, callback,
                        conversation.chatId, conversation.personDetail);
            }
            MessageRequestUtil.ackPublicAccountMessage(conversation.chatId, conversation.personDetail, rec);
            reportArticleClick(href, rec, conversation.group);
        } catch (ActivityNotFoundException e) {
            DialogFactory.createSimpleDialog(this.activity, activity.getString(R.string.info_tips_im), this.activity.getString(R.string.cannot_find_app_im), this.activity.getString(R.string.sure), null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Wraps the link in an XtMenu and asks ChatActivity to open it as a light app; when the
     * activity is not a ChatActivity, nothing happens.
     */
    public void openAppUrl(String href, String appname, String id, RecMessageItem arg, Group gourp, int idx) {
        XtMenu app = new XtMenu();
        app.setUrl(href);
        app.setName(appname);
        app.setAppid(id);
        if (activity instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) activity;
            chatActivity.openLightApp(app, arg, idx, gourp);
        }
    }

    //公众号中打开文章时上报点击
    private void reportArticleClick(String href, RecMessageItem item, Group subscription) {
        // Only public account groups report; a null group or any other kind of group does nothing.
        if (subscription != null && subscription.isPublicAccount()) {
            ArticleUtils.reportArticleClick("list_article_click", item, href);
        }
    }
}

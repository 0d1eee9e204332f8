/*
 * Binds one chat text message into a reused row, showing either an app-share card or a plain text
 * bubble. The constructors look up the child views once, and the full constructor also stores an
 * open token in openParams for image requests. bindMessage then picks the layout, sets visibility,
 * text and click handlers, and in the text path builds emoji and link spans whose taps go to the
 * MessageLinkListener. It also reconciles the entity's translation state with TranslationManager
 * before drawing the translation area. Because rows are reused, each branch sets visibility
 * explicitly instead of relying on the previous bind.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.UrlMatcher;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.AppShareHandler;
import com.galvonex.im.chat.adapter.action.MessageLinkActionHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.language.LanguageUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.DateFormatUtils;
import com.galvonex.utils.ScreenUtils;
import app.util2.CallThrottle;
import app.util2.DebouncedClickListener;
import app.store.AppPrefs;
import app.dialog.factory.DialogFactory;
import app.message.translate.TranslationManager;
import app.chat.send.ClickGuard;
import app.chat.send.LinkTagParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import transformations.ImageTransformation;

/**
 * 文字消息
 */
public class TextMsgHolder extends ContentHolder {
    /**
     * The row passed to the constructor; it is handed back to onSelectMessage so the listener
     * knows which row was chosen.
     */
    private View rootView;
    // 文字内容
    protected YZJTextView contentText;
    // 回复
    private TextView replyText;
    // 回复
    private ImageView replyJumpIcon;
    private View replyLine;
    private View textMsgLayout;
    // 转发
    private View forwardHeader;
    private View topLayout;
    private TextView forwardPersonText;
    private TextView forwardGroupText;
    private TextView forwardTimeText;

    // 翻译
    private View translationDivider;
    private View translationDivider2;
    private TextView translationText;
    private TextView translationStatusText;
    private View translationStatusContainer;
    private View translatingAnim;

    /**
     * Receives every action from the text path; the span callbacks check it for null before
     * calling it.
     */
    private MessageLinkActionHelper.MessageLinkListener chatMsgListener;
    private Activity activity;
    /**
     * Extra request values sent with the style-2 content image loads; filled once in the full
     * constructor, so a token read later is never picked up by this holder.
     */
    private Map<String, String> openParams = new HashMap<>();

    // 应用分享
    AppShareHandler.AppShareListener shareMsgListener;
    private View shareLayout;
    private ImageView shareAppImage;
    private TextView shareTitleText;
    private TextView shareContentText;
    private TextView shareFooterText;
    private ImageView shareFooterLogo;
    private View shareFooterLayout;
    private View shareFooterLine;
    // 自定义样式
    private ImageView smallIcon;
    private TextView primaryContentText;
    private TextView secondaryContentText;
    private ImageView contentIcon;
    private View topLine;
    /**
     * Width used for the style-2 content image: screen width minus 140 dp, e.g. a 1080 px screen
     * at density 3 gives 1080 - 420 = 660 px.
     */
    private int imageWidth;
    private View shareMsgLayout;

    /**
     * Full constructor: looks up the text, reply, forward, translation and app-share views so both
     * branches of bindMessage can run.
     */
    public TextMsgHolder(Activity activity, View rootView, MessageLinkActionHelper.MessageLinkListener chatMsgListener, AppShareHandler.AppShareListener shareMsgListener) {
        super(rootView);
        this.rootView = rootView;

        this.contentText = rootView.findViewById(R.id.chatting_msg_item_tv_content);
        replyText = rootView.findViewById(R.id.chatting_msg_item_tv_reply);
        this.replyJumpIcon = rootView.findViewById(R.id.chatting_msg_item_iv_jump);
        this.replyLine = rootView.findViewById(R.id.chatting_msg_item_reply_line);
        this.textMsgLayout = rootView.findViewById(R.id.text_msg_layout);

        this.forwardHeader = rootView.findViewById(R.id.text_msg_header);
        this.topLayout = rootView.findViewById(R.id.rl_top);
        this.forwardPersonText = rootView.findViewById(R.id.forward_person);
        this.forwardGroupText = rootView.findViewById(R.id.forward_group_name);
        this.forwardTimeText = rootView.findViewById(R.id.forward_time);

        translationDivider = rootView.findViewById(R.id.divider_translation);
        translationDivider2 = rootView.findViewById(R.id.divider_translation_2);
        translationText = rootView.findViewById(R.id.tv_translation);
        translationStatusText = rootView.findViewById(R.id.tv_translation_status);
        translationStatusContainer = rootView.findViewById(R.id.ll_translation_status_container);
        translatingAnim = rootView.findViewById(R.id.lt_translating_anim);
        this.chatMsgListener = chatMsgListener;

        this.activity = activity;
        this.shareMsgListener = shareMsgListener;

        this.shareLayout = rootView.findViewById(R.id.chatcontent_share_app);
        this.shareAppImage = rootView.findViewById(R.id.share_app_img);
        this.shareTitleText = rootView.findViewById(R.id.share_title);
        this.shareContentText = rootView.findViewById(R.id.share_content);
        this.shareFooterText = rootView.findViewById(R.id.chatting_share_footer_text);
        this.shareFooterLogo = rootView.findViewById(R.id.chatting_share_footer_logo);
        this.shareFooterLayout = rootView.findViewById(R.id.ll_share_msg_footer);
        // The footer divider id comes from a different resource class than the other views, so the
        // inflated layout must contain a view with that id.
        this.shareFooterLine = rootView.findViewById(com.aldemex.vvsdk.R.id.line);

        this.smallIcon = rootView.findViewById(R.id.smallIcon);
        this.primaryContentText = rootView.findViewById(R.id.primaryContent);
        this.secondaryContentText = rootView.findViewById(R.id.secondaryContent);
        this.contentIcon = rootView.findViewById(R.id.contentIcon);

        this.topLine = rootView.findViewById(R.id.top_line);
        this.shareMsgLayout = rootView.findViewById(R.id.share_msg_layout);
        // Computed once per holder from the activity's current screen width.
        imageWidth = ScreenUtils.getScreenWidth(activity) - MediaUtils.dpToPx(activity, 140.0F);

        // The open token is read once here and reused for every image load made by this holder.
        openParams.put("openToken", AppPrefs.getInstance().getOpenToken());

    }

    /**
     * 不初始化应用分享视图的构造函数
     */
    public TextMsgHolder(Activity activity, View layout, MessageLinkActionHelper.MessageLinkListener chatMsgListener) {
        // This constructor leaves every app-share view and the share listener unset, so
        // bindMessage must never receive a text_img_type 1 message with full share fields through
        // a holder built this way; its non-share branch skips shareMsgLayout when that view is
        // unset.
        super(layout);
        this.rootView = layout;
        this.contentText = layout.findViewById(R.id.chatting_msg_item_tv_content);
        this.replyText = layout.findViewById(R.id.chatting_msg_item_tv_reply);
        this.replyJumpIcon = layout.findViewById(R.id.chatting_msg_item_iv_jump);
        this.replyLine = layout.findViewById(R.id.chatting_msg_item_reply_line);
        this.textMsgLayout = layout.findViewById(R.id.text_msg_layout);

        this.forwardHeader = layout.findViewById(R.id.text_msg_header);
        this.topLayout = layout.findViewById(R.id.rl_top);
        this.forwardPersonText = layout.findViewById(R.id.forward_person);
        this.forwardGroupText = layout.findViewById(R.id.forward_group_name);
        this.forwardTimeText = layout.findViewById(R.id.forward_time);

        translationDivider = layout.findViewById(R.id.divider_translation);
        translationDivider2 = layout.findViewById(R.id.divider_translation_2);
        translationText = layout.findViewById(R.id.tv_translation);
        translationStatusText = layout.findViewById(R.id.tv_translation_status);
        translationStatusContainer = layout.findViewById(R.id.ll_translation_status_container);
        translatingAnim = layout.findViewById(R.id.lt_translating_anim);
        this.chatMsgListener = chatMsgListener;

        this.activity = activity;

    }


    /**
     * text 消息绑定
     *
     * @param textEntity        当前消息的实体
     * @param conversationData 消息模式下存储一些共享数据
     */
    public void bindMessage(final TextMsgEntity textEntity, ConversationData conversationData) {
        // The share entity is built from the text entity up front; its fields decide which layout
        // is shown.
        final AppShareMsgEntity shareEntity = new AppShareMsgEntity(textEntity);
        // The card is used only when the type is 1 and title, webpageUrl, appParamContent and
        // thumbUrl are all non-blank; a type-1 message missing any of them falls through to the
        // text bubble.
        if (textEntity.text_img_type == 1 &&
                !StringUtils2.isBlank(shareEntity.title) &&
                !StringUtils2.isBlank(shareEntity.webpageUrl) &&
                !StringUtils2.isBlank(shareEntity.appParamContent) &&
                !StringUtils2.isBlank(shareEntity.thumbUrl)) {
            shareMsgLayout.setVisibility(View.VISIBLE);
            textMsgLayout.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.VISIBLE);
//            [start] 应用分享内容 标题内容appName
            String title = "";
            // The branch condition already requires a non-blank title, so this always copies
            // shareEntity.title.
            if (!TextUtils.isEmpty(shareEntity.title)) {
                title = shareEntity.title;
            }
            // Without an app name all four footer views are hidden, so the card ends at its body.
            if (StringUtils2.isEmpty(shareEntity.appName)) {
                shareFooterText.setVisibility(View.GONE);
                shareFooterLogo.setVisibility(View.GONE);
                shareFooterLayout.setVisibility(View.GONE);
                shareFooterLine.setVisibility(View.GONE);
                shareFooterText.setText(R.string.app_link);
            } else {
                shareFooterText.setVisibility(View.VISIBLE);
                shareFooterLogo.setVisibility(View.VISIBLE);
                shareFooterLayout.setVisibility(View.VISIBLE);
                shareFooterLine.setVisibility(View.VISIBLE);
                shareFooterText.setText(shareEntity.appName + "");
            }

            shareTitleText.setText(title);
//            [end]
            shareMsgLayout.setTag(shareEntity);
            // DebouncedClickListener calls onSingleClick for taps; the entity is read back from
            // the tag set just above, and nothing happens when no share listener was given.
            shareMsgLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (shareMsgListener != null) {
                        AppShareMsgEntity appShareMsgEntity = (AppShareMsgEntity) v.getTag();
                        shareMsgListener.onShareMessage(appShareMsgEntity);
                    }

                }
            });
            // Long press uses the same shared listener as the text bubble's content view.
            shareMsgLayout.setOnLongClickListener(conversationData.itemLongClickListener);

            // All optional card parts are hidden first so the switch only turns on what its style
            // needs; otherwise a reused row could keep views from another style.
            smallIcon.setVisibility(View.GONE);
            primaryContentText.setVisibility(View.GONE);
            secondaryContentText.setVisibility(View.GONE);
            shareContentText.setVisibility(View.GONE);
            shareAppImage.setVisibility(View.GONE);
            contentIcon.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            int style = shareEntity.customStyle;
            // Style 1 shows the small icon with primary and secondary text, style 2 the small icon
            // with a large content image, and any other value the content text with a thumbnail.
            switch (style) {
                case 1:
                    topLine.setVisibility(View.VISIBLE);
                    smallIcon.setVisibility(View.VISIBLE);
                    primaryContentText.setVisibility(View.VISIBLE);
                    secondaryContentText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(shareEntity.primaryContent)) {
                        primaryContentText.setVisibility(View.VISIBLE);
                        primaryContentText.setText(shareEntity.primaryContent);
                    } else {
                        primaryContentText.setVisibility(View.GONE);
                        primaryContentText.setText("");
                    }
                    // appParamContent is non-blank by the branch condition, so in practice the
                    // secondary text is always shown here.
                    if (!TextUtils.isEmpty(shareEntity.appParamContent)) {
                        secondaryContentText.setVisibility(View.VISIBLE);
                        secondaryContentText.setText(shareEntity.appParamContent);
                    } else {
                        secondaryContentText.setVisibility(View.GONE);
                        secondaryContentText.setText("");
                    }
                    ImageLoaderUtils.loadRoundedImageDefault(activity, R.drawable.common_img_place_pic, shareEntity.thumbUrl, smallIcon);
                    break;
                case 2:
                    topLine.setVisibility(View.VISIBLE);
                    smallIcon.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadRoundedImageDefault(activity, R.drawable.common_img_place_pic, shareEntity.thumbUrl, smallIcon);
                    contentIcon.setVisibility(View.VISIBLE);
                    // The first load passes a 100 dp value and imageWidth and reports back through
                    // SizeCallback; onSizeReady then loads the same URL again with the open-token
                    // params and an ImageTransformation sized to imageWidth, and stretches it with
                    // FIT_XY.
                    ImageLoaderUtils.loadImageFitSize(activity, shareEntity.contentUrl, openParams, contentIcon, false, MediaUtils.dpToPx(activity, 100.0F), imageWidth, new ImageLoaderUtils.SizeCallback() {
                        @Override
                        public void onSizeReady(int width, int height, int imageViewWidth, int imageViewHeight) {
                            ImageTransformation transformation = new ImageTransformation(activity, imageWidth, true);
                            ImageLoaderUtils.loadImageWithHeaders(activity, shareEntity.contentUrl, null, contentIcon, R.drawable.common_img_place_pic, openParams, transformation);
                            contentIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });
                    break;
                default:
                    shareContentText.setVisibility(View.VISIBLE);
                    shareAppImage.setVisibility(View.VISIBLE);
                    shareContentText.setText(!TextUtils.isEmpty(shareEntity.appParamContent) ? shareEntity.appParamContent : "");

                    // For this lightAppId, when the title contains the reward_im string, the
                    // bundled reward GIF replaces the thumbUrl image; title is non-null here
                    // because of the branch condition.
                    if (TextUtils.equals(shareEntity.lightAppId, "10137") && shareEntity.title.contains(activity.getString(R.string.reward_im))) {
                        ImageLoaderUtils.loadGifResource(activity, R.drawable.reward_gif, shareAppImage, R.drawable.common_img_place_pic);
                    } else {
                        ImageLoaderUtils.loadRoundedImageDefault(activity, R.drawable.common_img_place_pic, shareEntity.thumbUrl, shareAppImage);
                    }
                    break;
            }

        } else {
            if (shareMsgLayout != null) {
                shareMsgLayout.setVisibility(View.GONE);
            }
            textMsgLayout.setVisibility(View.VISIBLE);
            String msg;

            // msg starts as the raw content; the reply branch replaces it with the text meant for
            // display.
            msg = textEntity.content;
            // Runs before the forward and reply fields below are read.
            textEntity.parseParam();
            int linkColor;
            // Messages shown on the right use keyword_task_me for links and those on the left use
            // fc5; the colour is applied to both the quote and the body spans.
            if (!textEntity.isLeftShow()) {
                linkColor = R.color.keyword_task_me;
            } else {
                linkColor = R.color.fc5;
            }
            //聊天消息转发
            if (!TextUtils.isEmpty(textEntity.forwardPersonName)) {
                // Forwarding takes priority: a message with a forwardPersonName never shows the
                // reply quote, even if it is also a reply.
                this.topLayout.setVisibility(View.VISIBLE);
                this.forwardHeader.setVisibility(View.VISIBLE);
                this.forwardPersonText.setVisibility(View.VISIBLE);
                this.forwardGroupText.setVisibility(View.VISIBLE);
                this.forwardTimeText.setVisibility(View.VISIBLE);
                replyText.setVisibility(View.GONE);
                this.replyJumpIcon.setVisibility(View.GONE);
                this.replyLine.setVisibility(View.VISIBLE);
                String forward;
                forward = activity.getString(R.string.forward_from);
                // Always true here because of the enclosing check, so the sender name is always
                // appended to the forward_from prefix.
                if (!TextUtils.isEmpty(textEntity.forwardPersonName)) {
                    forward += textEntity.forwardPersonName;
                }
                this.forwardPersonText.setText(forward);
                try {
                    // Parses the stored time with the date-time-second format, then formats it for
                    // Chinese or other languages; on any failure, including a null time, the raw
                    // string is shown, or an empty string when it is empty.
                    Date date = DateFormatUtils.getDateTimeSecondFormat().parse(textEntity.forwardSendTime);
                    String time;
                    if (LanguageUtils.isChinese()) {
                        time = DateFormatUtils.getPrettyDateFormatCn().format(date);
                    } else {
                        time = DateFormatUtils.getPrettyDateFormat().format(date);
                    }
                    forwardTimeText.setText(time.trim());
                } catch (Exception e) {
                    forwardTimeText.setText(TextUtils.isEmpty(textEntity.forwardSendTime) ? "" : textEntity.forwardSendTime);
                }
                forwardGroupText.setText(TextUtils.isEmpty(textEntity.forwardGroupName) ? "" : textEntity.forwardGroupName);

            }
            // 聊天消息回复
            else if (textEntity.isReplyMsg()) {
                this.topLayout.setVisibility(View.VISIBLE);
                this.forwardHeader.setVisibility(View.VISIBLE);
                replyText.setVisibility(View.VISIBLE);
                this.replyJumpIcon.setVisibility(View.VISIBLE);
                this.replyLine.setVisibility(View.VISIBLE);
                forwardPersonText.setVisibility(View.GONE);
                forwardGroupText.setVisibility(View.GONE);
                forwardTimeText.setVisibility(View.GONE);
                // The replied-to message id is stored on both views so replyClickListener can read
                // it back.
                this.replyText.setTag(textEntity.replyMsgId);
                this.replyJumpIcon.setTag(textEntity.replyMsgId);
                // 防连点
                replyText.setOnTouchListener(ClickGuard.touchListener);
                replyJumpIcon.setOnTouchListener(ClickGuard.touchListener);

                this.replyText.setOnClickListener(replyClickListener);
                this.replyJumpIcon.setOnClickListener(replyClickListener);
                /**
                 * 处理引用的输入框表情
                 * */
                msg = textEntity.getMsgContentForShowing();
                String strReply = textEntity.getMsgReplyForShowing();
                // The pattern matches bracketed tokens with no whitespace, e.g. "[smile]", and
                // turns them into emoji spans; link tags in the quote are then styled with no
                // click listener.
                SpannableString quoteTextSpanned = EmojiSpanUtil.createEmojiText(MelvenixApplication.getAppContext(), strReply, "\\[\\S*?\\]");
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(quoteTextSpanned);
                LinkTagParser.applyLinkSpans(activity, spannableBuilder, quoteTextSpanned, linkColor, null);
                replyText.setText(spannableBuilder);
            } else {
                // Neither forwarded nor a reply: the whole header and the reply views are hidden.
                this.topLayout.setVisibility(View.GONE);
                this.forwardHeader.setVisibility(View.GONE);
                replyText.setVisibility(View.GONE);
                this.replyJumpIcon.setVisibility(View.GONE);
                this.replyLine.setVisibility(View.GONE);
            }
            /**
             * 处理输入框表情
             * */
            SpannableString textSpanned = EmojiSpanUtil.createEmojiText(MelvenixApplication.getAppContext(), msg, "\\[\\S*?\\]");
            contentText.setOnLongClickListener(conversationData.itemLongClickListener);
            //含有表情的消息处理
            if (textEntity.expressionTextStatus != 1 && textEntity.status != 3 && textEntity.status != 5) {
                // Expression matching runs once per entity: the flag is set to 1 afterwards so
                // later binds skip it, and entities whose status is 3 or 5 never run it.
                Logger.info("TextMsgHolder", textEntity.content + ";" + textEntity.expressionTextStatus);
                MessageTextUtils.matchExpressionEmoji(msg, textEntity.sendTime);
                textEntity.expressionTextStatus = 1;
            }

            // Five span listeners are passed in this order: forward click, select message, open
            // URL, delete dialog and scheme handling. Each first checks CallThrottle keyed on
            // contentText's id, so a second tap soon after on any span in this view is dropped.
            MessageTextUtils.setRichTextWithCallbacks(activity, contentText, textSpanned,
                    new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (CallThrottle.isThrottled(contentText.getId())) {
                                return;
                            }
                            if (chatMsgListener != null) {
                                chatMsgListener.onForwardClick(url);
                            }
                        }
                    },
                    "", new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (CallThrottle.isThrottled(contentText.getId())) {
                                return;
                            }
                            if (chatMsgListener != null) {
                                chatMsgListener.onSelectMessage(textEntity, rootView);
                            }
                        }
                    }, linkColor, true,
                    new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (CallThrottle.isThrottled(contentText.getId())) {
                                return;
                            }
                            if (chatMsgListener != null) {
                                chatMsgListener.onOpenUrl(url, null);
                            }
                        }
                    }, new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (CallThrottle.isThrottled(contentText.getId())) {
                                return;
                            }
                            if (chatMsgListener != null) {
                                chatMsgListener.showDeleteDialog(url);
                            }
                        }
                    }, new ClickableLinkSpan.LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            if (CallThrottle.isThrottled(contentText.getId())) {
                                return;
                            }
                            // Company URLs open straight in NewsWebViewActivity; any other scheme
                            // first shows a two-button dialog, and only the confirm button opens
                            // the web view.
                            SchemeRouter.handleScheme(
                                    activity, url, new SchemeRouter.SchemeCallback() {
                                        @Override
                                        public void onScheme(String scheme, String schemeGroup, String param) {
                                            if (UrlMatcher.isCompanyUrl(scheme)) {
                                                Intent intent = new Intent(activity,
                                                        NewsWebViewActivity.class);
                                                intent.putExtra("webviewUrl", scheme);
                                                activity.startActivity(intent);
                                            } else {
                                                DialogFactory.createTwoButtonDialog(activity, scheme,
                                                        activity.getString(R.string.open_outter_url_tips),
                                                        activity.getString(R.string.cancel),
                                                        null,
                                                        activity.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                                                            @Override
                                                            public void onButtonClick(View v) {
                                                                Intent intent = new Intent(activity,
                                                                        NewsWebViewActivity.class);
                                                                intent.putExtra("webviewUrl", url);
                                                                activity.startActivity(intent);
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                    }

                            );

                        }
                    });

            // The entity is tagged on the content view so the double-click callback reads the
            // bound message and sends its content, with link tags stripped, to onMentionClick.
            contentText.setTag(textEntity);
            contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
                @Override
                public void onDoubleClick(View content) {
                    TextMsgEntity msg = (TextMsgEntity) content.getTag();
                    chatMsgListener.onMentionClick(LinkTagParser.stripLinkTags(msg.content));
                }
            });

            // TranslationManager's in-memory state wins: a running task forces state 1, and a
            // state of 1 with no running task is changed to 3. For example, an entity loaded with
            // state 1 and no active task is shown as state 3, with its translation views hidden.
            if (textEntity.translationState != 1
                    && TranslationManager.getInstance().isTranslating(textEntity.msgId)) {
                // 内存中记录为翻译中, 同步为翻译中状态
                textEntity.translationState = 1;
            }
            // 将所有执行状态的message改为未执行, 以重新执行任务
            if (textEntity.translationState == 1
                    && !TranslationManager.getInstance().isTranslating(textEntity.msgId)) {
                textEntity.translationState = 3;
                // The new state 3 is written to the message cache on the translation executor, so
                // the cache update does not run inside this bind.
                TranslationManager.getInstance().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        MsgCacheItem.updateMsgTranslationState(textEntity.groupId, textEntity.msgId,
                                3);
                    }
                });
            }

            // 翻译状态: 0 未翻译, 1 翻译中, 2 已翻译, 3 待重试
            switch (textEntity.translationState) {
                // States 0 and 3 hide every translation view, 1 shows only the status line with
                // the animation, and 2 shows the translated text and status; any other value
                // leaves the views as the previous bind left them.
                case 0:
                    translationDivider.setVisibility(View.GONE);
                    translationText.setVisibility(View.GONE);

                    translationDivider2.setVisibility(View.GONE);
                    translationStatusText.setVisibility(View.GONE);
                    translationStatusContainer.setVisibility(View.GONE);
                    translatingAnim.setVisibility(View.GONE);
                    break;

                case 2:
                    translationDivider.setVisibility(View.VISIBLE);
                    translationText.setVisibility(View.VISIBLE);

                    translationDivider2.setVisibility(View.VISIBLE);
                    translationStatusText.setVisibility(View.VISIBLE);
                    // The translation gets the same bracket emoji spans as the message body.
                    SpannableString translationSpanned = EmojiSpanUtil.createEmojiText(MelvenixApplication.getAppContext(), textEntity.translation, "\\[\\S*?\\]");
                    translationText.setText(translationSpanned);
                    translationStatusText.setText(R.string.xiaoyun_translation);
                    translationStatusContainer.setVisibility(View.VISIBLE);
                    translatingAnim.setVisibility(View.GONE);
                    break;

                case 1:
                    translationDivider.setVisibility(View.GONE);
                    translationText.setVisibility(View.GONE);

                    translationDivider2.setVisibility(View.VISIBLE);
                    translationStatusText.setVisibility(View.VISIBLE);
                    translationStatusText.setText(R.string.xiaoyun_translation_ing);
                    translationStatusContainer.setVisibility(View.VISIBLE);
                    translatingAnim.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    translationDivider.setVisibility(View.GONE);
                    translationText.setVisibility(View.GONE);

                    translationDivider2.setVisibility(View.GONE);
                    translationStatusText.setVisibility(View.GONE);
                    translationStatusContainer.setVisibility(View.GONE);
                    translatingAnim.setVisibility(View.GONE);
                    break;
            }


        }
    }

    /**
     * Shared by the reply text and the jump icon; the boolean is true only when the tap came from
     * the reply text. The NBS calls wrap the handling for click instrumentation.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            String id = (String) v.getTag();
            chatMsgListener.onReplyClick(id, v.getId() == R.id.chatting_msg_item_tv_reply);
            NBSActionInstrumentation.onClickEventExit();
        }
    };
}

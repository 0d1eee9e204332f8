/*
 * Renders a reply message that quotes an image: a thumbnail of the quoted image, a "sender sent a
 * picture" label, the reply's own rich text, and a jump control that goes to the quoted message.
 * bindMessage parses the entity and loads the thumbnail with a header captured at construction. It
 * then wires click handlers that read the entity back from each view's tag. Tapping the image
 * opens a full viewer, which uses either a server file id or the raw image URL depending on
 * extractFileId. Link callbacks from the rich text are forwarded to the MessageLinkListener, which
 * may be null, while scheme links go straight to SchemeRouter.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageLinkActionHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.YZJTextView;

import app.store.AppPrefs;
import app.chat.send.LinkTagParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

public class ReplyImageMsgHolder extends ContentHolder {

    private Activity activity;
    private MessageLinkActionHelper.MessageLinkListener listener;
    private ImageView imageView;
    private TextView senderView;
    private YZJTextView contentView;
    private View jumpView;
    private View rootView;
    /**
     * Built once in the constructor with the open token read at that moment, and sent with every
     * thumbnail load this holder makes.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    public ReplyImageMsgHolder(Activity context, View convertView, MessageLinkActionHelper.MessageLinkListener listener) {
        super(convertView);
        requestHeaders.put("openToken", AppPrefs.getInstance().getOpenToken());
        activity = context;
        this.listener = listener;
        rootView = convertView;
        imageView = (ImageView) convertView.findViewById(R.id.reply_img);
        contentView = (YZJTextView) convertView.findViewById(R.id.reply_content);
        senderView = (TextView) convertView.findViewById(R.id.reply_sender);
        jumpView = convertView.findViewById(R.id.chatting_msg_item_iv_jump);
    }

    public void bindMessage(final TextMsgEntity entity, ConversationData data) {
        if (entity == null) {
            return;
        }

        entity.parseParam();
        int color;
        // Messages shown on the right use keyword_task_me and left-side ones use fc5. The chosen
        // resource id is passed to setRichTextWithCallbacks below.
        if (!entity.isLeftShow()) {
            color = R.color.keyword_task_me;
        } else {
            color = R.color.fc5;
        }
        imageView.setOnLongClickListener(data.itemLongClickListener);
        // Padding and the placeholder image are reset before loading, so a recycled view does not
        // show the previous message's picture while the new one loads.
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageResource(R.drawable.common_img_place_news);
        senderView.setText(entity.replyPersonName + activity.getString(R.string.reply_send_pic));
        // Appends w280=true as a query parameter to the quoted image URL and loads the result as
        // the thumbnail; for example, img?a=1 becomes img?a=1&w280=true. The unmodified URL is
        // used only by the click handler below.
        String thumbUrl = Uri.parse(entity.replyImgUrl).buildUpon().appendQueryParameter("w280", "true").build().toString();
        ImageLoaderUtils.loadImageWithHeaders(activity, thumbUrl, null, imageView, R.drawable.common_img_place_news, requestHeaders);

        if (!TextUtils.isEmpty(entity.content)) {
            String text = entity.getMsgContentForShowing();
            // The pattern lazily matches bracketed tokens with no whitespace inside, such as
            // [smile] in "hi [smile]", and these are the tokens turned into emoji.
            final SpannableString spannableString = EmojiSpanUtil.createEmojiText(MelvenixApplication.getAppContext(), text, "\\[\\S*?\\]");
            contentView.setOnLongClickListener(data.itemLongClickListener);
            // Each callback passes its string to the matching listener method behind a null check.
            // The last one routes scheme URLs through SchemeRouter and needs no listener.
            MessageTextUtils.setRichTextWithCallbacks(activity, contentView, spannableString, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.onForwardClick(link);
                    }
                }
            }, "", new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.onSelectMessage(entity, rootView);
                    }
                }
            }, color, true, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String linkStr) {
                    if (listener != null) {
                        listener.onOpenUrl(linkStr, null);
                    }
                }
            }, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.showDeleteDialog(link);
                    }
                }
            }, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String schemaUrl) {
                    SchemeRouter.handleScheme(activity, schemaUrl, null);
                }
            });

            // The double-click callback reads the bound entity from this tag and passes its
            // content, with link tags stripped, to onMentionClick.
            contentView.setTag(entity);
            contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
                @Override
                public void onDoubleClick(View view) {
                    RecMessageItem textMsgEntity = (TextMsgEntity) view.getTag();
                    listener.onMentionClick(LinkTagParser.stripLinkTags(textMsgEntity.content));
                }
            });
        } else {
            // Clearing stops a recycled view from showing the previous message's text when this
            // reply has no text.
            contentView.setText("");
        }

        imageView.setTag(entity);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseParam runs again on the tagged entity so the reply fields are filled before
                // use. Without a replyMsgId the tap does nothing.
                TextMsgEntity msg = (TextMsgEntity) v.getTag();
                msg.parseParam();
                if (TextUtils.isEmpty(msg.replyMsgId)) {
                    return;
                }
                // A file id found in the URL opens the viewer on one server-side image at index 0.
                // Otherwise the URL itself is opened with the original-image option.
                String origFileId = extractFileId(msg.replyImgUrl);
                if (!TextUtils.isEmpty(origFileId)) {
                    // 1.新附件ID：通过附件ID来获取原始图片
                    ArrayList<ImageInfo> images = new ArrayList<>();
                    ImageInfo image = new ImageInfo();
                    image.fromServer = 1;
                    image.idOnServer = origFileId;
                    images.add(image);
                    MultiImagesFrameActivity.launchWithGroupAndButton(activity, null, images, 0, false, null, false);
                } else {
                    // 2.旧附件ID：通过外链的方式来获取未压缩的原始图片
                    MultiImagesFrameActivity.launchPictureWithOriginalButton(activity, msg.replyImgUrl, true);
                }
            }
        });
        jumpView.setTag(entity);
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    TextMsgEntity msg = (TextMsgEntity) v.getTag();
                    msg.parseParam();
                    if (TextUtils.isEmpty(msg.replyMsgId)) {
                        return;
                    }
                    // Goes to the quoted message by its id, only when a listener exists and the id
                    // is non-empty.
                    listener.onReplyClick(msg.replyMsgId, false);
                }
            }
        });
    }

    /**
     * Checks three forms in order and returns the first match. A fileId query parameter wins over
     * any path; next, a path docrest/file/downloadfile/{id} yields its fourth segment; then
     * microblog/filesvr/{id} yields its third. So /docrest/file/downloadfile/abc and
     * /microblog/filesvr/abc both yield abc, and any other URL yields null. It is public and
     * static so tests can call it directly.
     */
    @VisibleForTesting
    public static String extractFileId(String url) {
        Uri uri = Uri.parse(url);
        String fileId = uri.getQueryParameter("fileId");
        if (!TextUtils.isEmpty(fileId)) {
            return fileId;
        }
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 3
                && "docrest".equals(paths.get(0))
                && "file".equals(paths.get(1))
                && "downloadfile".equals(paths.get(2))) {
            return paths.get(3);
        }
        if (paths != null && paths.size() > 2
                && "microblog".equals(paths.get(0))
                && "filesvr".equals(paths.get(1))) {
            return paths.get(2);
        }
        return null;
    }
}

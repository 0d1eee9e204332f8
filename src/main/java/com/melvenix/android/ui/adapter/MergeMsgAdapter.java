/*
 * Binds a list of chat records to list rows for a merged-message view, as a BaseAdapter. getView
 * either inflates a row or reuses a recycled one, reaching its child views through a ViewHolder2
 * stored as the view's tag. It then fills in the avatar, sender title and time, and shows one of
 * four content forms chosen by the record's media type: image, app card, a fixed voice label, or
 * emoji-aware text. A voice row plays its animation only when VoicePlayer reports that row's
 * message id as playing. Click handlers open a details or jump target for the card, and a
 * multi-image viewer built from the list's image records.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import e.l.a.voice.VoicePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

public class MergeMsgAdapter extends BaseAdapter {
    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * lookups; one instance is built per inflated row and kept as that row's tag.
     */
    protected class ViewHolder2 {
        private ImageView avatar;
        private TextView ownerName;
        private TextView timeText;
        private TextView contentText;
        private ImageView contentImage;
        private View appView;
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appDescription;
        private ImageView ringIcon;
        private View divider;
        private View voiceContainer;
        private View voicePic;
        private ProgressBar loadingBar;
        private TextView voiceSeconds;
        private View voiceBubble;

        /**
         * Looks up every child view once, when the row is first inflated, so the lookups must
         * match ids in the merge_msg_item layout.
         */
        public ViewHolder2(View view) {
            avatar = view.findViewById(R.id.tag_list_item_avatar);
            ownerName = view.findViewById(R.id.tag_list_item_tv_owner);
            timeText = view.findViewById(R.id.tag_list_item_tv_time);
            contentText = view.findViewById(R.id.tag_list_item_tv_content);

            contentImage = view.findViewById(R.id.tag_list_item_image);

            appView = view.findViewById(R.id.tag_list_item_app_view);
            appIcon = view.findViewById(R.id.tag_list_item_app_icon);
            appTitle = view.findViewById(R.id.tag_list_item_app_title);
            appDescription = view.findViewById(R.id.tag_list_item_app_description);

            ringIcon = view.findViewById(R.id.tag_list_item_iv_ring);
            divider = view.findViewById(com.aldemex.vvsdk.R.id.line);
            voiceContainer = view.findViewById(R.id.chatting_msg_item_voice);
            voicePic = view.findViewById(R.id.chatting_msg_item_voice_pic);
            loadingBar = view.findViewById(R.id.chatting_msg_item_loading);
            voiceSeconds = view.findViewById(R.id.chatting_msg_item_voice_seconds);
            voiceBubble = view.findViewById(R.id.voice_bubble);

            // Each new holder converts 150dp and 40dp to pixels with the adapter's context and
            // stores them on the adapter, not on the holder.
            maxImageWidth = DensityUtils.dipToPx(context, 150.0f);
            minImageHeight = DensityUtils.dipToPx(context, 40.0f);
        }
    }

    /**
     * Used for inflation, resources and image loading; the text-binding calls and the click
     * handlers cast it to Activity, so it must be an Activity.
     */
    private Context context;
    /**
     * Backing list read by position in getView, and scanned in full when an image is clicked; the
     * adapter keeps the caller's list rather than a copy.
     */
    private List<ChatRecord> records;


    public MergeMsgAdapter(Context context, List<ChatRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable if the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View createView = null;
        ViewHolder2 holder = null;
        // Inflates and tags a holder only for a new row; a recycled convertView already carries
        // its holder as its tag.
        if (convertView == null) {
            createView = LayoutInflater.from(context).inflate(R.layout.merge_msg_item, parent, false);
            holder = new ViewHolder2(createView);
            createView.setTag(holder);
        } else {
            createView = convertView;
            holder = (ViewHolder2) createView.getTag();
        }
        final ChatRecord record = records.get(position);

        // Resets the voice icon to a static frame first, because a recycled row may still show the
        // animation from a previously bound record.
        holder.voicePic.setBackgroundResource(R.drawable.message_voice_play_right_flip_3);
        String playingVoiceMsgId = VoicePlayer.getPlayingMessageId();
        // Matches on media.msgId, so a record without media never animates even if some voice
        // message is playing.
        if (playingVoiceMsgId != null && record.media != null && playingVoiceMsgId.equals(record.media.msgId)) {
            holder.voicePic.setBackgroundResource(R.drawable.animation_merge_voice_play);
            if (holder.voicePic.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.voicePic.getBackground()).start();
            }
        } else if (holder.voicePic.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) holder.voicePic.getBackground()).isRunning()) {
            // Stops a running animation on frame index 2 so the icon rests on a fixed frame.
            if (holder.voicePic.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.voicePic.getBackground()).selectDrawable(2);
                ((AnimationDrawable) holder.voicePic.getBackground()).stop();
            }
        }

        ImageLoaderUtils.loadPeopleAvatar(context, record.headUrl, holder.avatar);
        holder.ownerName.setText(record.title);
        // Parses updateTime and formats it as a date label; an empty label becomes the "unknown"
        // string, and a label equal to the "today" string is replaced by the time of day.
        String chatTime = DateUtils.formatDate(DateUtils.parseTime(record.updateTime));
        String today = MelvenixApplication.getAppContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(chatTime)) {
            chatTime = MelvenixApplication.getAppContext().getString(R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(today)) {
            if (today.equals(chatTime)) {
                chatTime = DateUtils.formatTimeOfDay(DateUtils.getFormatDateTime(DateUtils.parseTime(record.updateTime)));
            }
        }
        holder.timeText.setText(chatTime);
        if (record.media != null) {
            // Sets visibility on every bind, because a recycled row may have shown another media
            // type; the voice container stays hidden for all types.
            holder.contentImage.setVisibility(record.media.type == 2 ? View.VISIBLE : View.GONE);
            holder.appView.setVisibility(record.media.type == 3 ? View.VISIBLE : View.GONE);
            holder.voiceContainer.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            switch (record.media.type) {
                case 2:
                    holder.contentText.setVisibility(View.GONE);
                    String url = record.media.imgUrl;
                    if (url != null) {
                        // Appends a width hint as a query parameter, for example a.jpg becomes
                        // a.jpg?w280 and a?t=1 becomes a?t=1&w280; a null URL is passed to Glide
                        // unchanged.
                        if (url.contains("?")) {
                            url = url + "&w280";
                        } else {
                            url = url + "?w280";
                        }
                    }
                    // Fixes the height to the dp120 dimension and lets the width wrap, so images
                    // of different sizes share one row height.
                    ViewGroup.LayoutParams params = holder.contentImage.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.dp120);
                    holder.contentImage.setLayoutParams(params);
                    // Zeroes the view's current bounds before the new bitmap arrives from Glide.
                    holder.contentImage.layout(0, 0, 0, 0);
                    final ViewHolder2 holderCopy = holder;
                    // Loads the image as a Bitmap, showing a placeholder until it arrives; the
                    // target writes the bitmap through the holder captured at bind time.
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .placeholder(R.drawable.common_img_place_pic)
                            .into(new ImageViewTarget<Bitmap>(holder.contentImage) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    holderCopy.contentImage.setImageBitmap(resource);
                                }
                            });
                    break;
                case 3:
                    holder.contentText.setVisibility(View.GONE);
                    holder.appTitle.setText(record.media.header);
                    holder.appDescription.setText(record.media.text);
                    holder.appDescription.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(record.media.icon)) {
                        if (record.media.icon.startsWith("drawable://")) {
                            int defaultIcon = Integer.parseInt(record.media.icon.substring(11));
                            ImageLoaderUtils.loadRoundedResource(context, defaultIcon, holder.appIcon, R.drawable.mark_tip_link);
                        } else if (!record.media.icon.startsWith("http")) {
                            holder.appIcon.setImageResource(ImageUitls.getFileIcon(record.media.icon, false));
                            String plainText = StringUtils2.getPlainText(record.media.text);
                            if (TextUtils.isEmpty(plainText)) {
                                holder.appDescription.setVisibility(View.GONE);
                            } else {
                                holder.appDescription.setVisibility(View.VISIBLE);
                                holder.appDescription.setText(plainText);
                            }
                        } else {
                            ImageLoaderUtils.loadRoundedCorners(context, record.media.icon, holder.appIcon, R.drawable.mark_tip_link, true, ImageLoaderUtils.cornerRadius);
                        }
                    } else {
                        // An empty icon still goes through the loader, which leaves the
                        // mark_tip_link fallback drawable.
                        ImageLoaderUtils.loadRoundedCorners(context, record.media.icon, holder.appIcon, R.drawable.mark_tip_link, true, ImageLoaderUtils.cornerRadius);
                    }
                    break;
                case 4:
                    // Clears any click listener left on the recycled text view, then shows a fixed
                    // bracketed label instead of the record's text.
                    holder.contentText.setOnClickListener(null);
                    SpannableString spannable = EmojiSpanUtil.createEmojiText(context, "[语音]", "\\[\\S*?\\]");
                    MessageTextUtils.setLinkTextWithFlag((Activity) context, holder.contentText, spannable, null, null,
                            null, R.color.fc8, R.color.high_text_color, R.color.high_text_color, false);
                    break;
                default:
                    holder.contentText.setOnClickListener(null);
                    // Builds emoji spans for every bracketed token matching the pattern, then
                    // applies link styling with the given colour resources.
                    SpannableString spanTxtEmpty = EmojiSpanUtil.createEmojiText(context, record.media.text, "\\[\\S*?\\]");
                    MessageTextUtils.setLinkTextWithFlag((Activity) context, holder.contentText, spanTxtEmpty, null, null,
                            null, R.color.fc8, R.color.high_text_color, R.color.high_text_color, false);
                    break;
            }
        } else {
            holder.contentText.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.GONE);
            holder.appView.setVisibility(View.GONE);
        }
        // Only media type 3 shows appView; for that type a click is tracked as an event and its
        // URI is opened through ChatRecord.checkJumpUri, while other types would open
        // TagDetailsActivity with the record as a serialized extra.
        holder.appView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (record != null && record.media != null) {
                    if (record.media.type != 3) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_key_chatRecord", record);
                        ActivityIntentTools.startActivityWithBundle(context, TagDetailsActivity.class, bundle);
                    } else {
                        SigninEventTracker.trackEvent("merge_chatlog_open_app");
                        ChatRecord.checkJumpUri((Activity) context, record.media.uri, record.media.sendTime);
                    }
                }
            }
        });
        holder.contentImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collects the records that have media type 2 and a non-empty imgUrl, in list
                // order, and finds the clicked record's place among them; for example, with rows
                // [text, image A, text, image B], clicking B gives index 1. If no id matches, the
                // viewer opens at 0.
                ArrayList<ImageInfo> picInfo = new ArrayList<ImageInfo>();
                int index = 0;
                int tmpIndex = 0;
                for (int i = 0; i < records.size(); i++) {
                    ChatRecord r = records.get(i);
                    if (r != null && r.media != null && r.media.type == 2 && !TextUtils.isEmpty(r.media.imgUrl)) {
                        index++;
                        if (TextUtils.equals(record.id, r.id)) {
                            tmpIndex = index - 1;
                        }
                        ImageInfo info = new ImageInfo();
                        info.fromServer = 1;
                        // The server id is the last path segment of the image URL, so
                        // .../files/abc yields abc.
                        String[] split = r.media.imgUrl.split("/");
                        String idOnServer = split[split.length - 1];
                        info.idOnServer = idOnServer;
                        info.msgId = r.sourceId;
                        // A missing or non-numeric size falls back to 0 instead of aborting the
                        // launch.
                        try {
                            long size = Long.parseLong(r.media.size);
                            info.mSize = size;
                        } catch (Exception e) {
                            info.mSize = 0;
                        }
                        picInfo.add(info);
                    }
                }
                index = tmpIndex;
                MultiImagesFrameActivity.launchWithGroupAndButton((Activity) context, null, picInfo, index, true, null,
                        true);
            }

        });
        // Hides the divider above the first row only.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The ring icon is hidden on every row.
        holder.ringIcon.setVisibility(View.GONE);
        return createView;
    }

    /**
     * Both sizes are reassigned each time a ViewHolder2 is created, in pixels for the current
     * screen density.
     */
    private int maxImageWidth;
    private int minImageHeight;
    private Map<String, ViewHolder2> holderMap = new HashMap<>();
}

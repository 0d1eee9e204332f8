/*
 * Keeps a shared cache of reusable chat message content views. bindSession first empties its two
 * containers, sending their children into three pools grouped by view id, then fills the first
 * container with the message body and the second with extras such as voice length or send state.
 * Every view is taken from a pool before a new one is inflated. The attachment-type bit mask picks
 * the body: bit 2 gives the voice layout, 0x20 the location layout, and anything else a
 * combination layout holding text, photo (0x10), video (8) and file (4) parts. recycleView and
 * getViewArrayList must map the same ids to the same pools, and obtainView removes what it
 * returns, so a view sits either in a pool or in a container.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.CommonSession;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MediaUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

/**
 * 会话消息内容视图循环使用类 应用单例
 */
public class SessionMessageViews {
    /**视频缩略图显示监听*/
    private com.attosoft.imagechoose.compat.ImageLoadingListener imageLoadCallback = new com.attosoft.imagechoose.compat.ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            //显示视频缩略图
            View tag = (View) view.getTag();
            // On success the logo is shown over the cropped thumbnail.
            tag.findViewById(R.id.session_message_content_combination_video_logo).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {
            //显示默认视频图
            View tag = (View) view.getTag();
            // On failure the logo is hidden with INVISIBLE, which keeps its space, and a
            // placeholder is shown centred inside.
            tag.findViewById(R.id.session_message_content_combination_video_logo).setVisibility(View.INVISIBLE);
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.dm_img_forvideo_normal);
        }
    };
    /**
     * The three pools hold reusable views: textViews has combination roots and text views,
     * mediaViews has photo, video and file parts, and auxiliaryViews has voice, location and
     * second-container extras.
     */
    private ArrayList<View> textViews = new ArrayList<View>();


    private ArrayList<View> mediaViews = new ArrayList<View>();
    private ArrayList<View> auxiliaryViews = new ArrayList<View>();

    /**
     * These strings are read once, when the class is first loaded, through AppUtils.getString2.
     */
    public static final String tipText1 = AppUtils.getString2(R.string.ext_287);
    public static final String tipText2 = AppUtils.getString2(R.string.ext_288);
    public static final String tipText3 = AppUtils.getString2(R.string.ext_289);
    public static final String tipText4 = AppUtils.getString2(R.string.ext_290);
    public static final String tipText5 = AppUtils.getString2(R.string.ext_292);


    /**
     * 判断该text是否为提示文本
     */
    public static boolean isTipText(String text) {
        // Text equal to any of the five tip strings counts as a tip. bindSession hides such text
        // when a photo, video or file part is present.
        return tipText1.equals(text)||tipText2.equals(text) || tipText4.equals(text) || tipText5.equals(text) || tipText3.equals(text);
    }

    public static SessionMessageViews instance;

    private SessionMessageViews() {
    }

    /**
     * 获得SessionMessageViews的实例
     */
    public static SessionMessageViews getInstance() {
        // The instance is created on the first call and reused afterwards, so every caller shares
        // the same pools.
        if (instance == null) {
            instance = new SessionMessageViews();
        }

        return instance;
    }



    //按id放入对应的缓存列表
    private void recycleView(int id, View view) {
        // Ids not listed here are dropped rather than pooled. This switch must agree with
        // getViewArrayList, or pooled views would land in a pool that obtainView never searches.
        switch (id) {
            case R.id.session_message_content_combination_video_fl_root:
            case R.id.session_message_content_combination_file_ll_root:
            case R.id.session_message_content_combination_photo_fl_root:
                mediaViews.add(view);
                break;

            case R.id.session_message_content_additionn_voice_root:
            case R.id.session_message_content_location_ll_root:
            case R.id.session_message_content_voice_me_fl_root:
            case R.id.session_message_content_voice_other_fl_root:
            case R.id.session_message_content_additionn_image_ig_root:
            case R.id.session_message_content_additionn_progress_pg_root:
                auxiliaryViews.add(view);
                break;

            case R.id.session_message_content_combination_text_tv_root:
            case R.id.session_message_content_combination_ll_root:
                textViews.add(view);
                break;

            default:
                break;
        }
    }

    //回收ViewGroup内的第一个子View及其子View，并清空ViewGroup
    private void recycleChildViews(ViewGroup viewGroup1, ViewGroup viewGroup2) {
        // Only the first child of each container is inspected, since bindSession adds one body
        // view to the first container.
        if (viewGroup1 != null && viewGroup1.getChildCount() > 0) {
            View view = viewGroup1.getChildAt(0);
            // A first child with an id not handled below is just detached and not pooled.
            switch (view.getId()) {
                case R.id.session_message_content_combination_ll_root:
                    LinearLayout linearLayout = (LinearLayout) view;
                    recycleView(view.getId(), view);
                    // Besides the combination root, the children at index 1 and above are pooled.
                    for (int i = linearLayout.getChildCount() - 1; i > 0; --i) {
                        View childItem = linearLayout.getChildAt(i);
                        recycleView(childItem.getId(), childItem);
                    }
                    // Detaching the children is needed because Android's addView throws when a
                    // child still has a parent, so a pooled view must not stay attached to its old
                    // layout.
                    linearLayout.removeAllViews();
                    break;
                case R.id.session_message_content_location_ll_root:
                case R.id.session_message_content_voice_me_fl_root:
                case R.id.session_message_content_voice_other_fl_root:
                    recycleView(view.getId(), view);
                    break;
            }
            // The container is emptied whether or not its child was pooled.
            viewGroup1.removeAllViews();
        }
        if (viewGroup2 != null && viewGroup2.getChildCount() > 0) {
            // In the second container, only the voice length, failure image and progress views are
            // pooled.
            View view = viewGroup2.getChildAt(0);
            switch (view.getId()) {
                case R.id.session_message_content_additionn_voice_root:
                case R.id.session_message_content_additionn_image_ig_root:
                case R.id.session_message_content_additionn_progress_pg_root:
                    recycleView(view.getId(), view);
                    break;
            }
            viewGroup2.removeAllViews();
        }
    }

    //从缓存中取出与id匹配的View，没有则返回null
    private View obtainView(int viewId) {
        // A pool can hold several ids, so the first view with a matching id is found and removed,
        // which hands each view out only once. For example, with auxiliaryViews holding a voice
        // root and a location root, asking for the location id returns and removes the second
        // entry. A null result tells the caller to inflate a new view.
        ArrayList<View> views = getViewArrayList(viewId);
        for (int len = views.size(), i = 0; i < len; ++i) {
            View view = views.get(i);
            if (view.getId() == viewId) {
                // The method returns right after removing, so the fixed len never reaches past the
                // shrunken list.
                return views.remove(i);
            }
        }
        return null;
    }

    //把会话内容填入两个ViewGroup
    public View bindSession(Context mContext, ViewGroup viewGroup1, ViewGroup viewGroup2, final CommonSession session,final View.OnClickListener audioPlayClick,final OnClickListener expMsgClickListener,final OnClickListener photoPlayClick) {
        // Without both containers nothing is bound; this method returns null on every path.
        if (viewGroup1 == null || viewGroup2 == null) {
            return null;
        }
        // Clearing both containers first makes each bind start empty and returns the previous
        // message's views to the pools.
        recycleChildViews(viewGroup1, viewGroup2);

        int mAttachType = session.mAttachmentType;
        // The voice bit is tested first, so a mask of 0x22 shows the voice layout and not the
        // location.
        if ((mAttachType & 2) > 0) {
            View view = null;
            ImageView imageView = null;

            // ME messages use the right-side voice layout; every other type uses the other-side
            // layout.
            if (session.getType() == CommonSession.MessageType.ME) {
                view = obtainView(R.id.session_message_content_voice_me_fl_root);
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_voice_me_item, null);
                    // Layout params are set only on freshly inflated views; pooled views keep the
                    // ones they already have.
                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    view.setLayoutParams(layoutParam);
                }

                imageView = (ImageView) view.findViewById(R.id.session_message_content_voice_me_imageview);
                // The NORMAL sign shows a static frame; any other sign plays the animation.
                if (session.mSign == CommonSession.MessageSign.NORMAL) {

                    imageView.setImageResource(R.drawable.message_voice_play_right_3);
                } else {
                    // A pooled view may still hold a running animation from its last bind, so it
                    // is stopped and cleared before the animation resource is set and started.
                    Drawable drawable = imageView.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                        imageView.setImageDrawable(null);
                    }
                    imageView.setImageResource(R.drawable.animation_voice_play_right);
                    ((AnimationDrawable) imageView.getDrawable()).start();

                }
            } else {
                view = obtainView(R.id.session_message_content_voice_other_fl_root);
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_voice_other_item, null);
                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    view.setLayoutParams(layoutParam);
                }

                imageView = (ImageView) view.findViewById(R.id.session_message_content_voice_other_imageview);
                if (session.mSign == CommonSession.MessageSign.NORMAL) {
                    imageView.setImageResource(R.drawable.message_voice_play_left_3);
                } else {
                    Drawable drawable = imageView.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                        imageView.setImageDrawable(null);
                    }
                    imageView.setImageResource(R.drawable.animation_voice_play_left);
                    ((AnimationDrawable) imageView.getDrawable()).start();
                }
            }

            viewGroup1.addView(view);

            // The voice path reads the first attachment, so session.mAttachments must not be empty
            // when bit 2 is set.
            Attachment mAttachment = session.mAttachments.get(0);
            // The length view is added only when fileTime is positive.
            if (mAttachment.getFileTime() > 0) {

                View timeView = obtainView(R.id.session_message_content_additionn_voice_root);
                if (timeView == null) {
                    timeView = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_addition_voice_item, null);
                }
                TextView textViewTime = (TextView) timeView.findViewById(R.id.session_message_content_additionn_voice_text);
                // Integer division by 1000 drops the remainder: a fileTime of 15400 shows as 15".
                textViewTime.setText(String.format("%d\"", mAttachment.getFileTime() / 1000));
                ImageView tipView = (ImageView) timeView.findViewById(R.id.session_message_content_additionn_voice_imageview);
                // The unread marker is hidden with INVISIBLE, so the text keeps its position.
                tipView.setVisibility(session.mUnread ? View.VISIBLE : View.INVISIBLE);
                viewGroup2.addView(timeView);
            }

        } else if ((mAttachType & 0x20) > 0) {
            // The map is requested as a square of half the screen width, for example 540 by 540 on
            // a 1080-pixel-wide screen.
            int l = mContext.getResources().getDisplayMetrics().widthPixels / 2;
            String staticMapUrl = MediaUtils.buildStaticMapUrl(session.getLat(), session.getLon(), l, l);
            View itemview = obtainView(R.id.session_message_content_location_ll_root);
            if (itemview == null) {
                itemview = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_location_item, null);
                FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                itemview.setLayoutParams(itemLayoutParams);
                // The image size and the bottom caption width are set to the same side length only
                // when the view is inflated.
                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(l, l, Gravity.CENTER);
                itemview.findViewById(R.id.session_message_content_location_imageview).setLayoutParams(imageLayoutParams);


                FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(l, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                itemview.findViewById(R.id.session_message_content_location_featuretext).setLayoutParams(textLayoutParams);
            }
            TextView textView = (TextView) itemview.findViewById(R.id.session_message_content_location_featuretext);
            textView.setText(session.getFeatureName());

            ImageView imageView = (ImageView) itemview.findViewById(R.id.session_message_content_location_imageview);
            imageView.setTag(staticMapUrl);

            ImageLoaderUtils.loadImageScaled(mContext, staticMapUrl, imageView, R.drawable.dm_img_forlocation_normal, ScaleType.CENTER_INSIDE, ScaleType.CENTER_CROP);
            viewGroup1.addView(itemview);
        } else {

            // The combination root is a LinearLayout, and its parts are appended in this order:
            // text, photo, video, file.
            View itemview = obtainView(R.id.session_message_content_combination_ll_root);
            if (itemview == null) {
                itemview = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_combination_item, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                itemview.setLayoutParams(lp);
            }

            //文本部分
            String text = session.getText();
            // Tip text is shown only when no photo, video or file bit is set. A tip with mask 0x10
            // is hidden, while the same tip with mask 0 is shown; non-tip text is always shown
            // when not blank.
            if (!MediaUtils.isBlank(text) && (!isTipText(text) || ((mAttachType & 8) <= 0 && (mAttachType & 0x10) <= 0 && (mAttachType & 4) <= 0))) {
                HighLightTextView text_tv = (HighLightTextView) obtainView(R.id.session_message_content_combination_text_tv_root);
                if (text_tv == null) {
                    text_tv = (HighLightTextView) LayoutInflater.from(mContext).inflate(R.layout.session_message_content_combination_text_item, null);
                }

                // ME and OTHER each get their own text and link colours; any other type leaves the
                // pooled view's colours unchanged.
                if (CommonSession.MessageType.ME == session.getType()) {//本人

                    text_tv.setTextColor(mContext.getResources().getColor(R.color.fc6));
                    text_tv.setLinkTextColor(mContext.getResources().getColor(R.color.fc6));
                } else if (CommonSession.MessageType.OTHER == session.getType()) {//对方

                    text_tv.setTextColor(mContext.getResources().getColor(R.color.fc1));
                    text_tv.setLinkTextColor(mContext.getResources().getColor(R.color.high_text_color));
                }

                // The pattern matches short bracketed tokens without spaces, such as "[smile]",
                // which EmojiSpanUtil turns into emoji spans.
                text_tv.setText(EmojiSpanUtil.createEmojiText(mContext, text, "\\[\\S*?\\]"), "", "");
                ((LinearLayout) itemview).addView(text_tv);
            }

            //照片部分
            if ((mAttachType & 0x10) > 0) {
                View photoView = obtainView(R.id.session_message_content_combination_photo_fl_root);
                if (photoView == null) {
                    photoView = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_combination_photo_item, null);
                }

                ImageView imageView = (ImageView) photoView.findViewById(R.id.session_message_content_combination_photo_imageview);
                // Only the first photo is displayed; the "more" marker below shows when there are
                // two or more.
                String original_pic = session.mPhotos.get(0).original_pic;
                if (original_pic != null && original_pic.startsWith("/")){
                    original_pic = String.format("file://%s", original_pic);
                }
                imageView.setTag(original_pic);
                // The keyed tag carries the session, and the plain tag carries the image URL.
                imageView.setTag( R.id.session_message_tag_key,session);

                ImageLoaderUtils.loadImageScaled(mContext, original_pic, imageView,R.drawable.dm_img_forpic_normal, ScaleType.CENTER_INSIDE,ScaleType.CENTER_CROP
                );
                if (session.mPhotos.size() > 1) {
                    photoView.findViewById(R.id.session_message_content_combination_photo_more).setVisibility(View.VISIBLE);
                }else{
                    photoView.findViewById(R.id.session_message_content_combination_photo_more).setVisibility(View.GONE);
                }
                ((LinearLayout) itemview).addView(photoView);
            }

            //视频部分
            if ((mAttachType & 8) > 0) {
                View videoView = obtainView(R.id.session_message_content_combination_video_fl_root);
                if (videoView == null) {
                    videoView = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_combination_video_item, null);
                }

                // The video thumbnail comes from the first attachment.
                Attachment mAttachment = session.mAttachments.get(0);
                ImageView imageView = (ImageView) videoView.findViewById(R.id.session_message_content_combination_video_imageview);

                String videoThumbUrl = mAttachment.getThumbUrl();
                if (videoThumbUrl != null && videoThumbUrl.startsWith("/")){
                	videoThumbUrl = String.format("file://%s", videoThumbUrl);
                }                
                videoView.setTag( videoThumbUrl);
                // This tag chain is what imageLoadCallback follows: the image's plain tag is the
                // video root, which holds the logo it toggles.
                imageView.setTag(videoView);
                imageView.setTag( R.id.session_message_tag_key,session);
                ImageLoaderUtils.loadBitmapDefault(imageView.getContext(),videoThumbUrl, imageView, R.drawable.no_photo,imageLoadCallback);

                ((LinearLayout) itemview).addView(videoView);
            }

            //文件部分
            if ((mAttachType & 4) > 0) {
                View fileView = obtainView(R.id.session_message_content_combination_file_ll_root);
                if (fileView == null) {
                    fileView = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_combination_file_item, null);
                }
                View fileImg = fileView.findViewById(R.id.session_message_content_combination_file_imageview);

                fileImg.setTag(R.id.session_message_tag_key,session);
                TextView textView = (TextView) fileView.findViewById(R.id.session_message_content_combination_file_numtext);
                // The count shown is the number of attachments, put into the ext_291 format
                // string.
                textView.setText(String.format(mContext.getString(R.string.ext_291), session.mAttachments.size()));

                ((LinearLayout) itemview).addView(fileView);
            }
            viewGroup1.addView(itemview);
        }

        // States 4 and 2 leave the second container as the body step left it. State 3 adds the
        // failure image, and every other state adds the progress view.
        int msgState = session.getMsgState();
        if (msgState == 4
                || msgState == 2) {
        } else {
            // Clearing the second container again pools any voice length view added above, so in
            // these states the status view takes its place.
            recycleChildViews(null, viewGroup2);
            View itemview;
            if (msgState == 3) {
                itemview = obtainView(R.id.session_message_content_additionn_image_ig_root);
                if (itemview == null) {
                    itemview = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_addition_image_item, null);
                }

                ((ImageView) itemview).setImageResource(R.drawable.message_tip_failure);
            } else {
                itemview = obtainView(R.id.session_message_content_additionn_progress_pg_root);
                if (itemview == null) {
                    itemview = LayoutInflater.from(mContext).inflate(R.layout.session_message_content_addition_progress_item, null);
                    // The progress size comes from the dimension resource and is applied only when
                    // the view is first inflated.
                    int size = (int) mContext.getResources().getDimension(R.dimen.session_message_item_progresssize);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
                    itemview.setLayoutParams(lp);
                }
            }
            viewGroup2.addView(itemview);
        }
        return null;
    }

    /**
     * Maps a view id to its pool, matching recycleView. An id not listed here gives null.
     */
    private ArrayList<View> getViewArrayList(int id) {
        switch (id) {
            case R.id.session_message_content_additionn_voice_root:
            case R.id.session_message_content_location_ll_root:
            case R.id.session_message_content_voice_me_fl_root:
            case R.id.session_message_content_voice_other_fl_root:
            case R.id.session_message_content_additionn_image_ig_root:
            case R.id.session_message_content_additionn_progress_pg_root:
                return auxiliaryViews;
            case R.id.session_message_content_combination_video_fl_root:
            case R.id.session_message_content_combination_photo_fl_root:
            case R.id.session_message_content_combination_file_ll_root:
                return mediaViews;
            case R.id.session_message_content_combination_ll_root:
            case R.id.session_message_content_combination_text_tv_root:
                return textViews;
        }
        return null;
    }
}

/*
 * Binds an app-share message entity into one reusable chat row that can show one of four styles.
 * The constructor looks up every view once, fixes the content-image width from the screen width,
 * and builds the request parameters used for image loads. bindEntity parses the entity, sets the
 * title, the footer and a debounced click handler, and hides every style-specific view. It then
 * reveals only the views for the chosen branch: customStyle 1, customStyle 2, the online file card
 * when wpsFile is "onlineFile", or the default text-and-thumbnail card. Clicks reach the listener
 * with the entity stored in the share layout's tag.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.AppShareHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.utils.ScreenUtils;

import app.store.AppPrefs;
import app.util2.DebouncedClickListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import transformations.ImageTransformation;

public class AppShareMsgHolder extends ContentHolder {
    /**
     * May be null, in which case clicks are ignored.
     */
    private AppShareHandler.AppShareListener listener;
    private Activity activity;

    private View onlineFileLayout;//云文档消息View
    private View middleLayout;//业务消息View
    private TextView onlineFileCreator;
    private ImageView onlineFileIcon;
    private View footerOnlineEditLayout;
    private TextView footerOnlineEditText;
    private TextView onlineFilePermission;

    private View shareAppLayout;
    private ImageView shareAppImg;
    private TextView shareTitle;
    private TextView shareContent;
    private TextView footerText;
    private ImageView footerLogo;

    //新消息样式
    private ImageView smallIcon;
    private TextView primaryContent;
    private TextView secondaryContent;
    private ImageView contentIcon;
    private View topLine;

    private View shareMsgLayout;
    /**
     * Fixed per holder as the screen width minus 140dp. If the screen is 1080px wide and 140dp
     * converts to 420px, the value is 660px. It is used as the width bound and transform width for
     * customStyle 2 images.
     */
    private int imageWidth;
    /**
     * Sent with content-image loads. It holds only openToken, which is read once when the holder
     * is built, so later token changes do not reach this holder.
     */
    private Map<String, String> requestParams = new HashMap<>();

    public AppShareMsgHolder(Activity activity, View itemView, AppShareHandler.AppShareListener listener) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;

        onlineFileLayout = itemView.findViewById(R.id.middle_layout_online_file);
        middleLayout = itemView.findViewById(R.id.middle_layout);
        onlineFileCreator = (TextView) itemView.findViewById(R.id.share_online_file_creator);
        onlineFileIcon = (ImageView) itemView.findViewById(R.id.share_online_file_icon);
        footerOnlineEditLayout = itemView.findViewById(R.id.rl_share_footer_online_edit);
        footerOnlineEditText = (TextView) itemView.findViewById(R.id.tv_share_footer_online_edit);
        onlineFilePermission = (TextView) itemView.findViewById(R.id.share_online_file_permission);

        shareAppLayout = itemView.findViewById(R.id.chatcontent_share_app);
        shareAppImg = (ImageView) itemView.findViewById(R.id.share_app_img);
        shareTitle = (TextView) itemView.findViewById(R.id.share_title);
        shareContent = (TextView) itemView.findViewById(R.id.share_content);
        footerText = (TextView) itemView.findViewById(R.id.chatting_share_footer_text);
        footerLogo = (ImageView) itemView.findViewById(R.id.chatting_share_footer_logo);

        smallIcon = (ImageView) itemView.findViewById(R.id.smallIcon);
        primaryContent = (TextView) itemView.findViewById(R.id.primaryContent);
        secondaryContent = (TextView) itemView.findViewById(R.id.secondaryContent);
        contentIcon = (ImageView) itemView.findViewById(R.id.contentIcon);
        topLine = itemView.findViewById(R.id.top_line);

        shareMsgLayout = itemView.findViewById(R.id.share_msg_layout);

        imageWidth = ScreenUtils.getScreenWidth(activity) - MediaUtils.dpToPx(activity, 140.0F);
        requestParams.put("openToken", AppPrefs.getInstance().getOpenToken());
    }

    public void bindEntity(AppShareMsgEntity msgEntity) {
        // A null entity or a missing paramJson returns before any view is touched.
        if (msgEntity == null || msgEntity.paramJson == null) {
            return;
        }

        shareAppLayout.setVisibility(View.VISIBLE);
        // Runs before any of the entity's display fields are read below.
        msgEntity.parseParam();

        // URLDecoder turns escapes and '+' into text. If decoding throws, setText is skipped and
        // the title keeps whatever text it already had.
        try {
            shareTitle.setText(TextUtils.isEmpty(msgEntity.title) ? "" : URLDecoder.decode(msgEntity.title));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset on every bind because the online-file branch switches to one line with a middle
        // ellipsis.
        shareTitle.setEllipsize(TextUtils.TruncateAt.END);
        shareTitle.setMaxLines(2);

        if (!TextFormatUtil.isEmpty(msgEntity.appName)) {
            footerText.setVisibility(View.VISIBLE);
            footerLogo.setVisibility(View.VISIBLE);
            footerText.setText("" + msgEntity.appName);
        } else {
            // With no app name, both footer views are hidden; the app_link text is set but is not
            // visible.
            footerText.setVisibility(View.GONE);
            footerLogo.setVisibility(View.GONE);
            footerText.setText(R.string.app_link);
        }

        // The click handler reads the entity back from this tag, so a click reports the entity
        // last stored by bindEntity.
        shareMsgLayout.setTag(msgEntity);
        shareMsgLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (listener != null) {
                    AppShareMsgEntity msgEntity = (AppShareMsgEntity) v.getTag();
                    listener.onShareMessage(msgEntity);
                }
            }
        });

        // 绑定数据之前，先都隐藏一下，否则出现重用的话，会显示上一条数据
        smallIcon.setVisibility(View.GONE);
        primaryContent.setVisibility(View.GONE);
        secondaryContent.setVisibility(View.GONE);
        shareContent.setVisibility(View.GONE);
        shareAppImg.setVisibility(View.GONE);
        contentIcon.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
        onlineFileLayout.setVisibility(View.GONE);
        // middleLayout is visible by default; only the online-file branch swaps it for
        // onlineFileLayout.
        middleLayout.setVisibility(View.VISIBLE);
        footerOnlineEditLayout.setVisibility(View.GONE);

        // The style is chosen in order: customStyle 1, then 2, then wpsFile "onlineFile", and
        // otherwise the default card. customStyle wins even when wpsFile is "onlineFile".
        if (msgEntity.customStyle == 1) {
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            primaryContent.setVisibility(View.VISIBLE);
            // secondaryContent is shown here but may be hidden again below when appParamContent is
            // empty; the same applies to primaryContent.
            secondaryContent.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(msgEntity.primaryContent)) {
                primaryContent.setVisibility(View.VISIBLE);
                primaryContent.setText(msgEntity.primaryContent);
            } else {
                primaryContent.setVisibility(View.GONE);
                primaryContent.setText("");
            }

            if (!TextUtils.isEmpty(msgEntity.appParamContent)) {
                secondaryContent.setVisibility(View.VISIBLE);
                secondaryContent.setText(msgEntity.appParamContent);
            } else {
                secondaryContent.setVisibility(View.GONE);
                secondaryContent.setText("");
            }
            ImageLoaderUtils.loadRoundedImageDefault(activity, R.drawable.common_img_place_pic, msgEntity.thumbUrl, smallIcon);
        } else if (msgEntity.customStyle == 2) {
            //含有图片的
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadRoundedImageDefault(activity, R.drawable.common_img_place_pic, msgEntity.thumbUrl, smallIcon);

            contentIcon.setVisibility(View.VISIBLE);
            // Loads in two steps. This first call gets 100dp and imageWidth, and its callback
            // ignores the sizes it receives. The callback reloads contentUrl through an
            // ImageTransformation at imageWidth with the same params, then stretches the image
            // with FIT_XY.
            ImageLoaderUtils.loadImageFitSize(activity, msgEntity.contentUrl, requestParams, contentIcon, false,
                    MediaUtils.dpToPx(activity, 100.0F),
                    imageWidth,
                    new ImageLoaderUtils.SizeCallback() {
                        @Override
                        public void onSizeReady(int width, int height, int imageViewWidth, int parentWidth) {
                            ImageTransformation fitWidth = new ImageTransformation(activity, imageWidth,true);
                            ImageLoaderUtils.loadImageWithHeaders(activity, msgEntity.contentUrl, null, contentIcon, R.drawable.common_img_place_pic, requestParams, fitWidth);
                            contentIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });
        } else if ("onlineFile".equals(msgEntity.wpsFile)) {
            //云文档消息
            footerText.setVisibility(View.GONE);
            footerLogo.setVisibility(View.GONE);
            onlineFilePermission.setVisibility(View.GONE);
            // The creator name fills the placeholder in online_file_created_person.
            onlineFileCreator.setText(activity.getResources().getString(R.string.online_file_created_person, msgEntity.createPersonName));
            onlineFileLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.GONE);
            // fileIcon is preferred; an empty one falls back to thumbUrl, with the default icon as
            // the placeholder.
            ImageLoaderUtils.loadImageWithFade(activity, TextUtils.isEmpty(msgEntity.fileIcon) ? msgEntity.thumbUrl : msgEntity.fileIcon, onlineFileIcon, R.drawable.online_file_default_icon);
            // Overrides the two-line end ellipsis set above, for this branch only.
            shareTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            shareTitle.setMaxLines(1);

            // The footer shows the review-permission text with a read icon on its left.
            footerOnlineEditLayout.setVisibility(View.VISIBLE);
            footerOnlineEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_file_read_icon, 0, 0, 0);
            footerOnlineEditText.setText(R.string.online_file_permission_review);
        } else {
            // Default card, shown when customStyle is neither 1 nor 2 and wpsFile is not
            // "onlineFile".
            shareContent.setVisibility(View.VISIBLE);
            shareAppImg.setVisibility(View.VISIBLE);
            shareContent.setText(!TextUtils.isEmpty(msgEntity.appParamContent) ? msgEntity.appParamContent : "");

            // The gif replaces the thumbnail only when lightAppId equals "10137" and the raw,
            // undecoded title contains the reward_im string. A null title falls through to the
            // thumbnail.
            if (TextUtils.equals(msgEntity.lightAppId, "10137") && msgEntity.title != null && msgEntity.title.contains(activity.getString(R.string.reward_im))) {
                ImageLoaderUtils.loadGifResource(activity, R.drawable.reward_gif,
                        shareAppImg, R.drawable.common_img_place_pic);
            } else {
                ImageLoaderUtils.loadRoundedImageDefault(activity, R.drawable.common_img_place_pic, msgEntity.thumbUrl, shareAppImg);
            }
        }
    }
}

/*
 * Binds a video message bubble: a thumbnail cut to the bubble shape, size and duration labels, and
 * a play icon that gives way to progress indicators. bind resets the icons and then lets
 * updateProgressState override them. It then loads the preview and wires a click that passes the
 * tagged entity, progress view, play icon, https preview URL and position to the listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.VideoDownloadController.OnVideoClickListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.view.CircleProgressView;
import com.galvonex.utils.DateFormatUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.text.DecimalFormat;

import transformations.BubbleTransformation;

public class VideoMsgHolder extends ContentHolder {

    public View videoView;
    public ImageView previewImage;
    public ImageView playIcon;
    public TextView videoSizeText;
    public TextView videoLengthText;
    private CircleProgressView circleProgress;
    private ProgressBar compressProgress;//压缩进度
    private Activity activity;
    private OnVideoClickListener clickListener;

    public VideoMsgHolder(Activity activity, View baseView, OnVideoClickListener clickListener) {
        super(baseView);
        this.activity = activity;
        this.clickListener = clickListener;
        previewImage = baseView.findViewById(R.id.preview_image);
        videoView = baseView.findViewById(R.id.video_msg);
        playIcon = baseView.findViewById(R.id.play_icon);
        videoSizeText = baseView.findViewById(R.id.video_size);
        videoLengthText = baseView.findViewById(R.id.video_len);
        circleProgress = baseView.findViewById(R.id.circle_progress);
        compressProgress = baseView.findViewById(R.id.compress_progress);
    }

    /**
     * Only status 3 shows progress. While compressing, the compress bar shows; otherwise a percent
     * below 100 shows the circle. For example, percent 40 gives a circle at 40 with the play icon
     * hidden, while percent 100 leaves the circle hidden and the play icon as bind set it.
     */
    private void updateProgressState(VideoMsgEntity entity) {
        // Layouts without a circle view skip progress handling entirely.
        if (circleProgress == null) {
            return;
        }
        circleProgress.setVisibility(View.GONE);
        if (entity.status == 3) {
            if (entity.bCompressing) {
                compressProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
            } else {
                if (entity.percent < 100) {
                    circleProgress.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    compressProgress.setVisibility(View.GONE);
                }
                circleProgress.setProgress(entity.percent);
            }
        }
    }

    public void bind(VideoMsgEntity data, int position) {
        // parseParam runs before any of the parsed fields below are read.
        if (data != null && data.paramJson != null) {
            data.parseParam();

            String previewId = data.previewId;
            previewImage.setImageResource(R.drawable.message_video_placeholder);
            String previewUrl = YzjRemoteUrlAssembler.assembleThumbnailUrl(previewId, "w280");
            // The play icon must be turned on and the compress bar off before updateProgressState
            // runs, because that method only hides the play icon and shows progress views.
            playIcon.setVisibility(View.VISIBLE);
            compressProgress.setVisibility(View.GONE);
            updateProgressState(data);

            BubbleTransformation requestExecutor = new BubbleTransformation(MelvenixApplication.getAppContext(),
                    data.isLeftShow() ? R.drawable.message_bg_speak_left : R.drawable.message_bg_speak_right);
            // The bubble mask is 135 by 180 dp, converted to pixels for this screen.
            requestExecutor.setSize(MediaUtils.dip2px(activity, 135.0F), MediaUtils.dip2px(activity, 180.0F));

            // Orientation 0 is for left bubbles and 1 for right ones, matching the drawable chosen
            // above.
            int corner = data.isLeftShow() ? 0 : 1;
            requestExecutor.setOrientation(corner);

            if (!TextUtils.isEmpty(data.size)) {
                videoSizeText.setVisibility(View.VISIBLE);
                // size must be a whole byte count; Long.valueOf throws on anything else.
                long size = Long.valueOf(data.size);

                DecimalFormat df = new DecimalFormat("0.00");
                // Converts bytes to megabytes with two decimals. For example, 1572864 / 1024 /
                // 1024 = 1.5, shown as "1.50 M".
                String sizeStr = df.format(size * 1.0d / 1024 / 1024) + " M";
                videoSizeText.setText(sizeStr);
            }

            // A zero length leaves the duration label untouched.
            if (data.msgLen != 0) {
                videoLengthText.setVisibility(View.VISIBLE);
                String len = DateFormatUtils.formatDuration(data.msgLen);
                if (!TextUtils.isEmpty(len)) {
                    videoLengthText.setText(len);
                }
            }

            previewImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

            // The preview is loaded from the original URL; the click handler gets the https form
            String finalPreViewUrl = previewUrl != null && previewUrl.startsWith("http://")
                    ? previewUrl.replace("http://", "https://") : previewUrl;
            // localPath is passed alongside the URL, with the same placeholder used for both
            // loading and error.
            ImageLoaderUtils.loadFileOrUrlWithTransformation(activity, previewUrl, data.localPath, previewImage, R.drawable.message_video_placeholder,
                    R.drawable.message_video_placeholder,
                    requestExecutor);
            // The click reads the entity back from the tag rather than from the bind argument.
            videoView.setTag(data);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (clickListener != null) {
                        VideoMsgEntity entity = (VideoMsgEntity) v.getTag();
                        clickListener.onVideoClick(entity, circleProgress, playIcon, finalPreViewUrl, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}

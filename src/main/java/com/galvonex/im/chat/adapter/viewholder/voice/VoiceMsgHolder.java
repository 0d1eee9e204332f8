/*
 * Sizes and animates the bubble of a voice chat message and routes its taps to a player callback.
 * The constructor looks up the container and icon views and converts the 160, 60 and 3 dp width
 * limits to pixels once per holder. bindEntity parses the entity, lets updateVoiceView set the
 * bubble width and icon, and then stores the entity as the container's tag so the click and
 * long-click handlers can find the message from the view alone. The icon animation is started or
 * reset only when the icon attaches to a window, through listeners added during each bind.
 */
package com.galvonex.im.chat.adapter.viewholder.voice;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.VoiceMessagePlayer;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

public class VoiceMsgHolder extends ContentHolder {

    private View voiceContainer;
    private ImageView voicePicView;
    private int maxWidth = 0; // 语音消息内容最大宽度
    private int minWidth = 0; // 语音消息内容最小宽度
    private int widthPerSecond = 0; // 语音消息内容每秒增长宽度

    /**
     * Receives taps on the bubble; when it is null a tap only runs the instrumentation enter and
     * exit calls.
     */
    private VoiceMessagePlayer clickCallback;

    public VoiceMsgHolder(Activity activity, View chatItemContentView, VoiceMessagePlayer callback) {
        super(chatItemContentView);
        voiceContainer = chatItemContentView.findViewById(R.id.chatting_msg_item_voice);
        voicePicView = (ImageView) chatItemContentView.findViewById(R.id.chatting_msg_item_voice_pic);
        // The pixel values depend on the activity's display density, so they are computed in the
        // constructor rather than held as constants.
        maxWidth = DensityUtils.dpToPx(activity, 160.0F);
        minWidth = DensityUtils.dpToPx(activity, 60.0F);
        widthPerSecond = DensityUtils.dpToPx(activity, 3.0F);
        clickCallback = callback;
    }

    private void updateVoiceView(VoiceMsgEntity voiceMsgEntity) {
        // Only the upper bound is clamped. Worked example at 2 px per dp: the minimum is 120 px,
        // the step is 6 px and the maximum is 320 px, so a msgLen of 10 gives 120 + 60 = 180 px,
        // and a msgLen of 40 gives 360 px, which is cut to 320 px.
        int width = minWidth + widthPerSecond * voiceMsgEntity.msgLen;
        if (width > maxWidth) {
            width = maxWidth;
        }
        // The existing params object is changed and then set back, so the container is laid out
        // again with the new width.
        ViewGroup.LayoutParams params = voiceContainer.getLayoutParams();
        params.width = width;
        voiceContainer.setLayoutParams(params);

        // The static icon is set on every bind first, so a recycled view keeps an animated
        // background only when this message has status 4.
        voicePicView.setBackgroundResource(voiceMsgEntity.isLeftShow() ? R.drawable.message_voice_play_left_3
                : R.drawable.message_voice_play_right_3);

        // For status 4 the animated drawable replaces the static one, and it is started only once
        // the icon is attached to a window.
        if (voiceMsgEntity.status == 4) {
            voicePicView.setBackgroundResource(voiceMsgEntity.isLeftShow() ? R.drawable.animation_voice_play_left
                    : R.drawable.animation_voice_play_right);
            voicePicView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The type is checked again because a later bind may have replaced the
                    // background before the view attached.
                    if (voicePicView.getBackground() instanceof AnimationDrawable) {
                        ((AnimationDrawable) voicePicView.getBackground()).start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        } else {
            // Only when the current background is an AnimationDrawable that is still running is a
            // reset queued for the next attach.
            if (voicePicView.getBackground() instanceof AnimationDrawable) {
                if (((AnimationDrawable) voicePicView.getBackground()).isRunning()) {
                    voicePicView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // Selecting frame 0 before stopping leaves the icon resting on its
                            // first frame instead of on whichever frame was showing.
                            if (voicePicView.getBackground() instanceof AnimationDrawable) {
                                ((AnimationDrawable) voicePicView.getBackground()).selectDrawable(0);
                                ((AnimationDrawable) voicePicView.getBackground()).stop();
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }
            }
        }
    }

    /**
     * A null entity returns at once and leaves the recycled views showing whatever they were last
     * bound to.
     */
    public void bindEntity(VoiceMsgEntity messageItem, ConversationData conversationData) {
        if (messageItem == null) {
            return;
        }
        messageItem.parseParam();
        updateVoiceView(messageItem);

        // The tag lets the long-click listener from ConversationData and the player callback,
        // which both receive only the view, read the message back.
        voiceContainer.setTag(messageItem);
        voiceContainer.setOnLongClickListener(conversationData.itemLongClickListener);
        voiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit instrumentation calls bracket the callback, and they run even
                // when there is no callback.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickCallback != null) {
                    clickCallback.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}

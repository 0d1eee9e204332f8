/*
 * Binds a voice message that shows its recognized text next to a play icon. bindWithText calls
 * bindText, which fills and colors the text view, may append a tappable fix link that opens
 * FixVoiceMsgActivity, adds a double-click that copies the text into the chat draft, and sets the
 * icon animation in the same way as the plain voice holder. bindWithText then tags the root layout
 * and sends its taps to the player callback. The text view and the root layout both carry the
 * entity as their tag, and both forward single taps to the same callback.
 */
package com.galvonex.im.chat.adapter.viewholder.voice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.VoiceMessagePlayer;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;
import com.galvonex.im.chat.view.YZJTextView;

import app.chat.send.LinkTagParser;
import e.l.a.voice.VoicePlayer;

public class VoiceMsgWithTextHolder extends ContentHolder {

    private YZJTextView contentTextView;
    private ImageView voicePicView;
    private View voiceRootLayout;

    private VoiceMessagePlayer clickCallback;
    private Activity activity;
    /**
     * A 13 dp padding, converted with the application context when the field is initialized; it is
     * passed to the link span only on API 23 and above.
     */
    private int spanPadding = MediaUtils.dpToPx(MelvenixApplication.getAppContext(), 13.0F);

    public VoiceMsgWithTextHolder(Activity activity, View chatItemContentView, VoiceMessagePlayer callback) {
        super(chatItemContentView);
        contentTextView = (YZJTextView) chatItemContentView.findViewById(R.id.transfer_content);
        voicePicView = (ImageView) chatItemContentView.findViewById(R.id.transfer_voice_pic);
        voiceRootLayout = chatItemContentView.findViewById(R.id.voice_root_layout);
        this.activity = activity;
        clickCallback = callback;
    }

    private void bindText(VoiceMsgEntity entity, ConversationData data) {
        // The plain recognized text is shown first; it is replaced by a spanned copy further down
        // when the fix link applies.
        contentTextView.setText(entity.recognizedText);
        contentTextView.setTag(entity);
        contentTextView.setOnLongClickListener(data.itemLongClickListener);
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickCallback != null) {
                    clickCallback.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The left side's color depends on recognizedTextIsFixed; the right side's color depends
        // on isCanFix.
        if (entity.isLeftShow()) {
            contentTextView
                    .setTextColor(entity.recognizedTextIsFixed ? activity.getResources().getColor(R.color.voice_left_fixed)
                            : activity.getResources().getColor(R.color.voice_left_not_fix));

        } else {
            contentTextView
                    .setTextColor(entity.isCanFix() ? activity.getResources().getColor(R.color.voice_right_not_fix)
                            : activity.getResources().getColor(R.color.fc6));
            // The fix link is added only on the right side, only for a fixable message, only when
            // status is not 5, and only when data.showTime is false.
            if (entity.isCanFix() && entity.status != 5 && !data.showTime) {
                // The trailing space lies outside the span, because the span ends at length - 1.
                // Example: with recognized text of 5 characters and a link text of 3 characters,
                // the whole string has 9 characters and the span covers indexes 5 to 8, which is
                // the link text alone.
                String linkStr = activity.getString(R.string.fix_voice_transfer) + " ";
                SpannableString spannableString = new SpannableString(entity.recognizedText + linkStr);
                // On API 23 and above, the span is built with the padding and two extra flags. The
                // older branch uses the shorter constructor, and its listener also returns early
                // for status 5 or 3.
                if (Build.VERSION.SDK_INT >= 23) {
                    ClickableLinkSpan linkSpan = new ClickableLinkSpan(linkStr,
                            activity.getResources().getColor(R.color.voice_fix_hight), new ClickableLinkSpan.LinkClickListener() {

                        @Override
                        public void onLinkClick(String s) {
                            // When playback was stopped, the adapter is refreshed so that playing
                            // icons redraw. The cast requires this holder to have been created
                            // with a ChatActivity.
                            if (VoicePlayer.stopIfPlaying()) {
                                if (null != activity) {
                                    ((ChatActivity) activity).refreshAdapter();
                                }
                            }
                            SigninEventTracker.trackEvent("voitransfer_correct");
                            Intent intent = new Intent(activity, FixVoiceMsgActivity.class);
                            intent.putExtra("msg", entity);
                            // Request code 18 sends the result back to the activity's
                            // onActivityResult. The entity travels as an intent extra, so it has
                            // to be Parcelable or Serializable.
                            activity.startActivityForResult(intent, 18);
                        }
                    }, false, spanPadding, false);
                    spannableString.setSpan(linkSpan, entity.recognizedText.length(), spannableString.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ClickableLinkSpan linkSpan = new ClickableLinkSpan(linkStr,
                            activity.getResources().getColor(R.color.voice_fix_hight), new ClickableLinkSpan.LinkClickListener() {

                        @Override
                        public void onLinkClick(String s) {
                            if (VoicePlayer.stopIfPlaying()) {
                                if (null != activity) {
                                    ((ChatActivity) activity).refreshAdapter();
                                }
                            }
                            // This status test runs when the link is tapped, not when the span is
                            // built.
                            if (entity.status == 5
                                    || entity.status == 3) {
                                return;
                            }

                            SigninEventTracker.trackEvent("voitransfer_correct");
                            Intent intent = new Intent(activity, FixVoiceMsgActivity.class);
                            intent.putExtra("msg", entity);
                            activity.startActivityForResult(intent, 18);
                        }
                    }, false);
                    spannableString.setSpan(linkSpan, entity.recognizedText.length(), spannableString.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentTextView.setText(spannableString);
                contentTextView.requestLayout();
            }

        }
        contentTextView.setYZJMovementMethod(YZJTextView.YZJLinkMovementMethod.getInstance());
        contentTextView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
            @Override
            public void onDoubleClick(View view) {
                // The message is read back from the tag set above. Empty recognized text is
                // ignored, and link tags are stripped before the text becomes the chat draft.
                VoiceMsgEntity voiceMsgItem = (VoiceMsgEntity) view.getTag();
                if (TextUtils.isEmpty(voiceMsgItem.recognizedText)) {
                    return;
                }
                clickCallback.setChatDraft(LinkTagParser.stripLinkTags(voiceMsgItem.recognizedText));
            }
        });
        // Same icon handling as the plain voice holder: a static icon by default, and for status 4
        // an animation that starts on attach.
        voicePicView.setBackgroundResource(entity.isLeftShow() ? R.drawable.message_voice_play_left_3
                : R.drawable.message_voice_play_right_3);
        if (entity.status == 4) {
            voicePicView.setBackgroundResource(entity.isLeftShow() ? R.drawable.animation_voice_play_left
                    : R.drawable.animation_voice_play_right);
            voicePicView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (voicePicView.getBackground() instanceof AnimationDrawable) {
                        ((AnimationDrawable) voicePicView.getBackground()).start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        } else {
            // A running animation is reset to frame 0 and stopped on the next attach; anything
            // else is left as it is.
            if (voicePicView.getBackground() instanceof AnimationDrawable) {
                if (((AnimationDrawable) voicePicView.getBackground()).isRunning()) {
                    voicePicView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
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
     * A null entity returns at once, leaving the views as they were last bound.
     */
    public void bindWithText(VoiceMsgEntity voiceMsgEntity, ConversationData conversationData) {
        if (voiceMsgEntity == null) {
            return;
        }
        bindText(voiceMsgEntity, conversationData);
        // The root layout gets only a click listener; long presses are handled on the text view
        // alone.
        voiceRootLayout.setTag(voiceMsgEntity);
        voiceRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickCallback != null) {
                    clickCallback.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}

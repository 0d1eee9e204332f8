/*
 * Shows a full-width dialog pinned to the top of the screen. It repeats a chat message, offers a
 * row of sample reactions under it and then a larger emoji panel, and passes each picked emoji
 * with the message data to the session's ReactionListener. The Builder fills a ReactionSession
 * with anchor bounds, listener and message data and builds the dialog from it, and all placement
 * reads that session. After the first layout, updatePanelLayout sets the message's top margin so
 * the message and panel fit, asking the listener to shift the message list when needed. When the
 * sample view reports the message is ready, the panel stub is inflated and slid in.
 */
package com.belrozo.videobox.view.mm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.belrozo.videobox.util.input.SoftInputCallback;
import com.belrozo.videobox.view.mm.sticker.CommonEmoji;
import com.belrozo.videobox.view.mm.sticker.CommonEmojiPanelView;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

@NBSInstrumented
public final class ReactionEmojiDialog extends Dialog implements DialogInterface, View.OnClickListener, ReactionEmojiSampleView.SampleListener, CommonEmojiPanelView.EmojiPanelListener {
    /**
     * Collects settings into one ReactionSession. build hands the new dialog to that session
     * through attachDialog and copies the session's cancelable flag.
     */
    public static final class Builder {
        private ReactionSession host;

        public Builder(Context context) {
            host = new ReactionSession(context);
        }

        /**
         * Builds only when the session reports no dialog, then shows whatever dialog the session
         * returns.
         */
        private void showDialog() {
            if (host.getDialog() == null) {
                build();
            }
            host.getDialog().show();
        }

        public final ReactionEmojiDialog build() {
            ReactionEmojiDialog dialog = new ReactionEmojiDialog(host, host.getThemeResId());
            host.attachDialog(dialog);
            dialog.setCancelable(host.isCancelable());
            return dialog;
        }

        /**
         * updatePanelLayout compares these values with display and status bar heights, so they
         * must be in the same screen pixel units.
         */
        public final Builder setPanelBounds(int messageBoxTop, int anchorTop, int anchorBottom, int anchorOffset, ReactionListener listener) {
            host.setPanelBounds(messageBoxTop, anchorTop, anchorBottom, anchorOffset, listener);
            return this;
        }

        public final Builder setMessageData(Object emojiMessageData) {
            host.setMessageData(emojiMessageData);
            return this;
        }
    }

    /**
     * onPanelPositionChanged receives whether the panel fits below the message and how far the
     * message list should move. The dialog sends false and 0 when it detaches.
     */
    public interface ReactionListener {
        void onEmojiSelected(CharSequence output, Object messageData);

        void onPanelPositionChanged(boolean isUsed, int offset);
    }

    private static final String TAG = "ReactionEmojiDialog";

    /**
     * Minimum room in dp that the emoji panel needs, converted to pixels before each comparison.
     */
    private static final int DIALOG_MIN_HEIGHT_DP = 270;
    private static final int ANIMATION_DURATION_MS = 500;
    /**
     * Top margin applied last time, used as the start value of the next margin animation.
     */
    private int lastTopMargin = 0;
    /**
     * Set only on the first, unanimated layout: whether more than the minimum panel height remains
     * below the message and panel.
     */
    boolean hasSpaceBelow = false;
    @Nullable
    private ReactionSession session;

    private View floatingViewWrapper;
    private FrameLayout messageContainer;
    private ReactionEmojiSampleView sampleView;
    private View emojiPanelLayout;
    /**
     * Null until the panel stub inflates; InflatePanelListener fills it in.
     */
    CommonEmojiPanelView emojiPanelView;
    View blankView;

    protected Context context;

    /**
     * Uses the transparent dialog theme.
     */
    private ReactionEmojiDialog(@NonNull ReactionSession session) {
        this(session, R.style.ZMDialog_Material_Transparent);
    }

    /**
     * A tap on the outer wrapper dismisses the dialog. The enter and exit calls bracket the
     * handler for click instrumentation.
     */
    @Override
    public final void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.floating_view_wrapper) {
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void onCommonEmojiClick(CommonEmoji commonEmoji) {
        // Clicks are ignored until the panel view exists and a session is present; the listener
        // itself is optional.
        if (commonEmoji != null && this.emojiPanelView != null && this.session != null) {
            ZMLog.d(TAG, "onCommonEmojiClick, emoji [key = %s] [output = %s]", commonEmoji.getKey(), commonEmoji.getOutput());
            if (session.getListener() != null) {
                session.getListener()
                        .onEmojiSelected(commonEmoji.getOutput(), session.getMessageData());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getWindow() != null) {
            // The feature must be requested before setContentView, which is why it comes first
            // here.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // session is non-null here because every constructor sets it.
        super.setCancelable(session.isCancelable());
        this.setContentView(R.layout.zm_reaction_emoji_dialog);

        this.floatingViewWrapper = this.findViewById(R.id.floating_view_wrapper);
        this.floatingViewWrapper.setOnClickListener(this);

        this.emojiPanelLayout = this.findViewById(R.id.emoji_panel_layout);
        this.blankView = this.findViewById(R.id.blank);

        this.messageContainer = (FrameLayout) this.findViewById(R.id.message_view);
        // Tapping the repeated message also closes the dialog.
        this.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ReactionEmojiDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only EmojiMessageItem data gets a copy of the message view, built for its message type;
        // other data leaves the container empty. -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
        // height.
        if (session.getMessageData() != null && session.getMessageData() instanceof EmojiMessageItem) {
            EmojiMessageItem messageItem = (EmojiMessageItem) session.getMessageData();
            AbsMessageView absMsgView = EmojiMessageItem.createMessageView(this.getContext(), messageItem.messageType);
            if (absMsgView != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
                absMsgView.setMessageItem(messageItem);
                this.messageContainer.addView(absMsgView, params);
            }

        }

        this.sampleView = (ReactionEmojiSampleView) this.findViewById(R.id.reaction_emoji_sample_view);
        this.sampleView.bindMessage(session.getMessageData());
        this.sampleView.setOnReactionEmojiSampleListener(this);

        // Waits for the first layout so the measured heights of the message and sample view are
        // real. It removes itself so it runs once, then places the message without animation.
        this.emojiPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older releases use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    emojiPanelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    emojiPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                ReactionEmojiDialog.this.updatePanelLayout(true);
            }
        });
    }

    @Override
    public final void onEmojiSampleSelected(@NonNull CharSequence emoji) {
        if (session != null && session.getListener() != null) {
            session.getListener()
                    .onEmojiSelected(emoji, session.getMessageData());
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        if (session != null && session.getListener() != null) {
            session.getListener().onPanelPositionChanged(false, 0);
        }
        super.onDetachedFromWindow();
    }

    /**
     * ViewStub.inflate calls InflatePanelListener before it returns, so emojiPanelView is set
     * before any animation starts.
     */
    @Override
    public final void onMessageReady(EmojiMessageItem messageItem) {
        if (messageItem == null) {
            return;
        }

        ViewStub stub = (ViewStub) this.findViewById(R.id.emoji_panel_view_stub);
        stub.setOnInflateListener(new ReactionEmojiDialog.InflatePanelListener(this));

        stub.inflate();
        Rect rect = new Rect();
        sampleView.getGlobalVisibleRect(rect);

        // If less than the minimum panel height remains below the sample view's top, the message
        // is moved up by an animated layout; otherwise the panel just slides in where the sample
        // view was. Example: on a 2000 px display with the sample top at 1500 and a minimum that
        // converts to 700 px, only 500 px remain, so the layout is redone.
        if (ZmUIUtils.getDisplayHeight(this.getContext()) - rect.top < ZmUIUtils.dip2px(context, (float) DIALOG_MIN_HEIGHT_DP)) {
            this.updatePanelLayout(false);
        } else {
            this.sampleView.setVisibility(View.GONE);
            this.startPanelEntryAnimation();
        }

    }

    @Override
    public final void onSoftInputChanged(SoftInputCallback data) {
    }

    /**
     * Creates its own session from the context.
     */
    private ReactionEmojiDialog(Context context, int themeRes) {
        super(context, themeRes);
        this.session = new ReactionSession(context);
        this.context = context;
    }

    /**
     * Used by the Builder; the context comes from the session.
     */
    public ReactionEmojiDialog(ReactionSession session, int themeRes) {
        super(session.getContext(), themeRes);
        this.session = session;
        this.context = session.getContext();
    }

    /**
     * The panel click listener is registered only here, so panel emoji clicks arrive once the
     * slide-in starts. Does nothing before inflation.
     */
    private void startPanelEntryAnimation() {
        if (this.emojiPanelView != null) {
            this.emojiPanelView.setOnCommonEmojiClickListener(this);
            Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.zm_slide_in_bottom);
            animation.setDuration(ANIMATION_DURATION_MS);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            this.emojiPanelView.startAnimation(animation);
        }
    }

    /**
     * Same inflation step as in onMessageReady, without the placement check.
     */
    private void inflateEmojiPanel() {
        ViewStub stub = (ViewStub) this.findViewById(R.id.emoji_panel_view_stub);
        stub.setOnInflateListener(new ReactionEmojiDialog.InflatePanelListener(this));
        stub.inflate();
    }

    /**
     * Computes the message container's top margin from the session's anchor values. With
     * shouldSkipMeasure true (first layout) the margin is applied directly; with false it is
     * animated from lastTopMargin and the panel slides in.
     */
    private void updatePanelLayout(boolean shouldSkipMeasure) {
        if (session == null) {
            return;
        }

        int margin = this.session.getMinTop();
        int anchorTop = this.session.getAnchorTop();
        int anchorBottom = this.session.getBottomLimit();

        int messageItemHeight = messageContainer.getMeasuredHeight();
        int blankHeight = this.sampleView.getMeasuredHeight();
        int minHeightPx = ZmUIUtils.dip2px(context, (float) DIALOG_MIN_HEIGHT_DP);
        int minimalPanelHeight = minHeightPx;
        // On the first layout the panel height is taken from the sample view. Later, the larger of
        // the dp minimum and the sample view height is used.
        if (shouldSkipMeasure || minimalPanelHeight < blankHeight) {
            minimalPanelHeight = blankHeight;
        }

        int displayHeight = ZmUIUtils.getDisplayHeight(context);
        int statusBarHeight = ZmStatusBarUtils.getStatusBarHeight(context);

        boolean hasSpaceBelow = true;
        int panelHeight = messageItemHeight + minimalPanelHeight;
        // A non-positive anchor top counts the whole display as free space below.
        int availBottomSpace = anchorTop > 0 ? displayHeight - anchorTop : displayHeight;
        boolean shouldMessageBoxMove = false;
        int messageBoxMoveDistance = 0;

        // Place the message so that the message and the emoji panel fit on screen,
        // asking the listener to scroll the message list when the message has to move.
        if (availBottomSpace > panelHeight) {
            // There is room below, but the anchor sits above minTop plus the status bar, so the
            // margin is kept and the list is asked to move. Example: anchor 120, bar 60, minTop
            // 100 gives a distance of -40.
            if (session.getAnchorOffset() + anchorTop < margin + statusBarHeight) {
                shouldMessageBoxMove = true;
                messageBoxMoveDistance = anchorTop - statusBarHeight - margin;
                hasSpaceBelow = true;
            } else {
                // There is room below and the anchor is visible, so the message stays at its
                // current screen position.
                margin = anchorTop - statusBarHeight;
            }
        } else if (session.getAnchorOffset() + anchorTop < margin + statusBarHeight) {
            shouldMessageBoxMove = true;
            // Messages half the display tall or more also fold the anchor offset into the move
            // distance and the margin.
            if (messageItemHeight >= displayHeight / 2) {
                messageBoxMoveDistance = anchorTop + session.getAnchorOffset() - statusBarHeight - margin;
                margin -= session.getAnchorOffset();
            } else {
                messageBoxMoveDistance = anchorTop - statusBarHeight - margin;
            }

            hasSpaceBelow = true;
        } else if (session.getAnchorOffset() + anchorTop >= displayHeight - minimalPanelHeight) {
            shouldMessageBoxMove = true;
            messageBoxMoveDistance = panelHeight - availBottomSpace;
            // hasSpaceBelow turns false when the bottom limit is below anchor plus message plus
            // panel, e.g. under 2400 in the example above.
            if (anchorBottom < anchorTop + messageItemHeight + minimalPanelHeight) {
                hasSpaceBelow = false;
            }

            margin = anchorTop - messageBoxMoveDistance - statusBarHeight;
        } else {
            // Otherwise nothing moves and the margin tracks the anchor.
            margin = anchorTop - statusBarHeight;
        }

        // The listener is told only when the message has to move.
        if (shouldMessageBoxMove && this.session.getListener() != null) {
            this.session.getListener().onPanelPositionChanged(hasSpaceBelow, messageBoxMoveDistance);
        }

        if (shouldSkipMeasure) {
            // Example: 2000 - 1040 - 900 leaves 60 px, which is less than the minimum, so this
            // gives false.
            this.hasSpaceBelow = ZmUIUtils.getDisplayHeight(this.context) - margin - panelHeight > minHeightPx;
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) messageContainer.getLayoutParams();
            layoutParams.topMargin = margin;
            messageContainer.setLayoutParams(layoutParams);
        } else {
            // ofInt with no target only produces values; the update listener writes each one into
            // the container's top margin over 500 ms.
            ValueAnimator marginAnimator = ObjectAnimator.ofInt(new int[]{this.lastTopMargin, margin});
            marginAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            marginAnimator.setDuration(ANIMATION_DURATION_MS);
            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageContainer.getLayoutParams();
                    layoutParams.topMargin = (Integer) animator.getAnimatedValue();
                    messageContainer.setLayoutParams(layoutParams);
                }
            });
            marginAnimator.start();
            this.startPanelEntryAnimation();
            this.sampleView.setVisibility(View.GONE);
        }

        // Stored so the next animated pass starts from here; the sample view gets the same offset.
        this.lastTopMargin = margin;
        this.sampleView.setWindowOffset(margin);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window spans the width and is pinned to the top, which the margins assume.
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().setAttributes(layoutParams);
        }

    }

    /**
     * Holds the dialog through a WeakReference so the stub's listener does not keep it reachable.
     * It stores the inflated panel view on the dialog if the dialog still exists.
     */
    private static class InflatePanelListener implements ViewStub.OnInflateListener {
        private final WeakReference<ReactionEmojiDialog> dialogRef;

        private InflatePanelListener(ReactionEmojiDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onInflate(ViewStub viewStub, View inflated) {
            ReactionEmojiDialog dialog = this.dialogRef.get();
            if (dialog != null) {
                dialog.emojiPanelView = (CommonEmojiPanelView) inflated.findViewById(R.id.emoji_panel_view);
            }
        }
    }

}

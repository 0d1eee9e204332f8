/*
 * Shows burn-after-reading messages only while the user keeps pressing them. Holding a message for
 * one second fetches its body in the background and shows it in a full-screen overlay in the host
 * activity. Releasing after that hides the overlay and cancels any fetch still running. For
 * left-shown messages the overlay also closes by itself when the message's effective duration runs
 * out; the item then slides away and is deleted. One press time and one pending request id are
 * kept here, shared by every item that uses this helper.
 */
package com.galvonex.im.chat.adapter.action;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import ru.truba.touchgallery.integration.GlideCacheUtils;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CountDownHelper;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.ViewAnimUtil;
import com.dornemex.eas.eclite.message.FileMessageResponse;
import com.dornemex.eas.eclite.message.MessageInfoRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import e.k.a.task.TaskManager;

/**
 * 阅后即焚消息相关事件处理帮助类
 */
public class TracelessMsgHelper {
    private ChatMessageHandler chatHost;
    /**
     * Zero means no hold is in progress or the one-second hold has completed; any other value is
     * the time of the latest press.
     */
    private long lastPressTime = 0;
    /**
     * Id of the latest background fetch, so that a new fetch or a release can cancel it; -1 before
     * any fetch.
     */
    private int pendingRequestId = -1;

    public TracelessMsgHelper(ChatMessageHandler host) {
        chatHost = host;
    }

    public interface TracelessTouchListener {
        boolean onTracelessTouch(View view, MotionEvent event, TracelessMsgEntity tracelessMsg);
    }


    /**
     * Always returns true, so the view keeps receiving the rest of the gesture, including the up
     * and cancel events.
     */
    public TracelessTouchListener touchListener = new TracelessTouchListener() {
        @Override
        public boolean onTracelessTouch(View view, MotionEvent event, TracelessMsgEntity tracelessMsgRealmMessage) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // isLeftShow picks the left or right pressed background; the matching normal
                    // background is restored on release.
                    view.setBackgroundResource(tracelessMsgRealmMessage.isLeftShow() ? R.drawable.message_bg_traceless_left_press : R.drawable.message_bg_traceless_right_press);
                    MessageTextUtils.hideKeyboard(chatHost.activity);
                    lastPressTime = System.currentTimeMillis();

                    // Statuses 3 and 5 get the pressed look and the tracking event but no hold
                    // timer, so they are never fetched.
                    if (tracelessMsgRealmMessage.status != 3 && tracelessMsgRealmMessage.status != 5) {
                        // Each item view keeps its own CountDownHelper in a keyed tag, created on
                        // the first press and reused after that.
                        CountDownHelper countDowner = (CountDownHelper) view.getTag(R.id.traceless_item_touch);
                        if (countDowner == null) {
                            countDowner = new CountDownHelper();
                            view.setTag(R.id.traceless_item_touch, countDowner);
                        }
                        // Example: pressing at 0 ms and releasing at 600 ms cancels the timer
                        // while lastPressTime is still nonzero, so nothing loads or hides. Holding
                        // past 1000 ms runs onFinish, which starts the fetch.
                        countDowner.startCountDown(1000, new CountDownHelper.CountDownCallback() {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // 不需要处理
                            }

                            @Override
                            public void onFinish() {
                                // 标记长按计时已结束，松手时收起浮窗
                                lastPressTime = 0;
                                // Once loading starts, the parent is told not to intercept
                                // touches, so the list cannot take over the gesture while the
                                // content is shown.
                                if (view.getParent() != null)
                                    view.getParent().requestDisallowInterceptTouchEvent(true);

                                loadTracelessMessage(view, tracelessMsgRealmMessage);
                            }
                        });
                    }
                    SigninEventTracker.trackZhugeEvent(chatHost.activity, "msg_longviewtracsmsg");
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Up and cancel are handled alike, so a gesture the parent takes away still
                    // ends the hold.
                    CountDownHelper countDowner = (CountDownHelper) view.getTag(R.id.traceless_item_touch);
                    if (countDowner != null) {
                        countDowner.cancelTimer();
                    }

                    view.setBackgroundResource(tracelessMsgRealmMessage.isLeftShow() ? R.drawable.message_bg_traceless_left_normal : R.drawable.message_bg_traceless_right_normal);
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // A release cancels the fetch, dismisses the loading dialog and hides the
                    // overlay only after a completed hold. The hide step does nothing if the
                    // overlay never became visible, for example after a failed fetch.
                    if (lastPressTime == 0) { // 长按计时已结束时松手，收起浮窗
                        TaskManager.getInstance().getThreadPool().cancelTask(pendingRequestId, true);
                        LoadingDialogManager.getInstance().dismiss();

                        hideTracelessMessage(view, tracelessMsgRealmMessage);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Fills the shared overlay from the fetched file message and makes it visible. Does nothing
     * when the activity has no overlay view.
     */
    private void showTracelessMessage(View msgItemView, RecMessageItem message, FileMsgEntity fileMsg) {
        View traceLayout = chatHost.activity.findViewById(R.id.message_traceless);
        if (traceLayout == null)
            return;

        final SubsamplingScaleImageView photoView = traceLayout.findViewById(R.id.message_traceless_photo);
        photoView.setMinimumScaleType(3);
        photoView.setDoubleTapZoomStyle(1);
        photoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                int hw = photoView.getSWidth();
                int hh = photoView.getSHeight();
                int w = photoView.getWidth();
                int h = photoView.getHeight();
                PointF center = photoView.getCenter();
                // Scales are relative to fitting the image width. For a 1000 px wide image in a
                // 500 px view: default 0.5, double tap 1.0, maximum 2.0, minimum 0.25.
                float defaultScale = 1.0f * w / (float) hw;

                // 适应宽度, 2倍放大, 4倍放大
                photoView.setScaleAndCenter(defaultScale, new PointF(0, 0));
                // A second double tap zooms back out to the minimum scale set below.
                photoView.setDoubleTapZoomScale(2 * w / (float) hw);
                photoView.setMaxScale(4 * w / (float) hw);
                photoView.setMinScale(0.5f * w / (float) hw);
            }

            @Override
            public void onImageLoaded() {
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }
        });

        final TextView contentView = traceLayout.findViewById(R.id.message_traceless_content);
        View contentLayout = traceLayout.findViewById(R.id.message_traceless_content_parent);
        // The listener only records instrumentation, but having one makes the overlay clickable,
        // so taps do not reach the chat list beneath it.
        traceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 阅后即焚小弹窗
        if (AppPrefs.isEnabledByKey("chat_popup_traceless")) {
            // The flag is cleared right after it is found set, so later shows skip the hint popup
            // until the flag is set again; the popup hides after 1000 ms.
            AppPrefs.clearFlag("chat_popup_traceless");
            final View popupView = traceLayout.findViewById(R.id.message_traceless_popup);
            popupView.setVisibility(View.VISIBLE);
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.GONE);
                }
            }, 1000);
        }

        final TextView countDownText = traceLayout.findViewById(R.id.message_traceless_time);
        final TextView countDownUnit = traceLayout.findViewById(R.id.message_traceless_tips);
        // Only left-shown messages get a visible countdown and an automatic close; for the others
        // the overlay stays until the press is released.
        if (message.isLeftShow()) {
            countDownText.setVisibility(View.VISIBLE);
            countDownUnit.setVisibility(View.VISIBLE);

            // Starts from the full duration: an effectiveDuration of 10 shows "10s" and runs the
            // timer for 10000 ms.
            countDownText.setText(fileMsg.effectiveDuration + "s");
            // The overlay's plain tag holds a CountDownHelper separate from the per-item hold
            // timers, so hideTracelessMessage can cancel it.
            CountDownHelper countDowner = (CountDownHelper) traceLayout.getTag();
            if (countDowner == null) {
                countDowner = new CountDownHelper();
                traceLayout.setTag(countDowner);
            }
            countDowner.startCountDown(fileMsg.effectiveDuration * 1000, new CountDownHelper.CountDownCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the raw remaining value passed to onTick with an "s" suffix.
                    countDownText.setText(millisUntilFinished + "s");
                }

                @Override
                public void onFinish() {
                    // Expiry takes the same hide path as a release, including the slide-out and
                    // delete.
                    hideTracelessMessage(msgItemView, message);
                }
            });
        } else {
            countDownText.setVisibility(View.GONE);
            countDownUnit.setVisibility(View.GONE);
        }

        // Type 2 (text) and types 8 or 4 (image) fill the overlay. Other types leave both content
        // views as they were from the previous show.
        String tempUrl = "";
        if (fileMsg.msgType == 2) { // 文本内容
            contentLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);

            // Bracketed tokens such as "[smile]" are passed as the emoji pattern, matched lazily
            // up to the first closing bracket, before links are applied.
            SpannableString ss = EmojiSpanUtil.createEmojiText(chatHost.activity,
                    fileMsg.content, "\\[\\S*?\\]");
            MessageTextUtils.setLinkText(chatHost.activity, contentView, ss, null, "", null, R.color.fc8, R.color.fc8, R.color.fc8);
        } else if (fileMsg.msgType == 8 || fileMsg.msgType == 4) { // 图片内容
            contentLayout.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // Requests the "big" size of the file id.
            tempUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileMsg.fileId, "big");
            final String url = tempUrl;
            ImageLoaderUtils.downloadBitmap(chatHost.activity, url, R.drawable.no_photo, new ImageLoaderUtils.BitmapDownloadListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(long current, long count) {
                }

                @Override
                public void onSuccess(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The image view loads the file Glide cached for the URL rather than the
                    // decoded bitmap. With no cached file it shows the no_photo placeholder; a
                    // failed download leaves the view as it was.
                    if (GlideCacheUtils.getCacheFileForUrl(chatHost.activity, url) != null) {
                        ImageSource imageSource = ImageSource
                                .uri(GlideCacheUtils.getCacheFileForUrl(chatHost.activity, url).getAbsolutePath());
                        photoView.setImage(imageSource);
                    } else {
                        photoView.setImage(ImageSource.resource(R.drawable.no_photo));
                    }
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onFinished() {
                }
            });
        }

        traceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the overlay. Both a completed-hold release and the countdown expiry call this; the
     * visibility check makes whichever comes second do nothing.
     */
    private void hideTracelessMessage(final View messageView, final RecMessageItem message) {
        View traceLayout = chatHost.activity.findViewById(R.id.message_traceless);
        if (traceLayout == null || traceLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        traceLayout.setVisibility(View.GONE);
        SubsamplingScaleImageView photoView = traceLayout.findViewById(R.id.message_traceless_photo);
        // Swapping in a black resource keeps the previous message's picture from showing when the
        // overlay opens next.
        photoView.setImage(ImageSource.resource(R.color.black));
        CountDownHelper countDowner = (CountDownHelper) traceLayout.getTag();
        if (countDowner != null) {
            countDowner.cancelTimer();
        }
        if (message.isLeftShow()) { // 对方发过来的消息
            // 做一个延时处理
            messageView.setEnabled(false);
            traceLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 播放消息滑走动画
                    ViewAnimUtil.slideView(messageView, 0, messageView.getWidth(), 0, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            messageView.setEnabled(true);
                            if (chatHost.activity instanceof ChatActivity) {
                                ((ChatActivity) chatHost.activity).deleteMessage(message);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Shows a loading dialog, cancels any earlier fetch and starts a new one, storing its id so
     * that a release can cancel it.
     */
    private void loadTracelessMessage(final View messageView, final RecMessageItem message) {
        if (message == null)
            return;

        LoadingDialogManager.getInstance().showLoadingDialog(chatHost.activity, chatHost.activity.getString(R.string.loading_traceless_msg_im));
        TaskManager.getInstance().getThreadPool().cancelTask(pendingRequestId, true);

        pendingRequestId = TaskManager.execute(message, new TaskManager.TaskCallback<RecMessageItem>() {
            // Holds the reply between doInBackground and onSuccess, since both run on this one
            // callback object.
            FileMessageResponse response = null;

            @Override
            public void doInBackground(RecMessageItem msg) throws AbsException {
                response = new FileMessageResponse();
                MessageInfoRequest request = new MessageInfoRequest();
                // The request identifies the message by the conversation's group id and the
                // message id.
                request.groupId = chatHost.conversation.groupId;
                request.msgId = msg.msgId;
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(RecMessageItem msg) {
                LoadingDialogManager.getInstance().dismiss();
                // A failed reply shows its own error text, or the generic loading-failed string
                // when that text is empty. onError only closes the loading dialog and shows no
                // message.
                if (response.isOk()) {
                    showTracelessMessage(messageView, message, response.fileMsg);
                } else {
                    String error = response.getError();
                    if (TextUtils.isEmpty(error)) {
                        error = chatHost.activity.getString(R.string.loading_traceless_failed_im);
                    }
                    ToastUtils2.showShortToast(chatHost.activity, error);
                }
            }

            @Override
            public void onError(RecMessageItem key, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }
}

/*
 * Owns a voice-recording overlay dialog that is created on the first showDialog and reused after
 * it is dismissed. While it shows, the caller drives it with setState to highlight the cancel icon
 * or the words icon, setVolumeLevel to swap the amplitude image, and showRecordCount to replace
 * that image with a number. Every update method does nothing until the dialog exists. Two flags
 * record which icon is currently enlarged, so each scale animation plays only on a change.
 * showDialog clears both flags each time the dialog is shown again.
 */
package com.aldemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

public class ChatVoiceDialogManager {

    private Context context;
    private Dialog dialog;
    private ImageView amplitudeIcon;
    private ImageView cancelIcon;
    private ImageView wordsIcon;
    private TextView hintText;
    private TextView countText;
    private ScaleAnimation enlargeAnimation;
    private ScaleAnimation shrinkAnimation;
    /**
     * True while the cancel icon holds its enlarged scale; package-private, and reset in
     * showDialog.
     */
    boolean isCancelShown = false;
    boolean isWordsShown = false;

    public ChatVoiceDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Both animations scale by 1.18 over 300 ms and keep their end state, so an enlarged icon
     * stays enlarged until a shrink runs. Without pivot arguments they scale from the view's
     * top-left corner. Each is created once and shared by both icons.
     */
    private void initAnimations() {
        if (enlargeAnimation == null) {
            enlargeAnimation = new ScaleAnimation(1, 1.18f, 1, 1.18f);
            enlargeAnimation.setDuration(300);
            enlargeAnimation.setFillAfter(true);
            enlargeAnimation.setRepeatCount(0);
        }
        if (shrinkAnimation == null) {
            shrinkAnimation = new ScaleAnimation(1.18f, 1, 1.18f, 1);
            shrinkAnimation.setDuration(300);
            shrinkAnimation.setFillAfter(true);
            shrinkAnimation.setRepeatCount(0);
        }
    }

    /**
     * State 1 highlights cancel and shows the cancel hint, and any other value highlights words.
     * Calling 1 then 0 enlarges cancel, then shrinks cancel and enlarges words; calling 1 twice
     * animates only once.
     */
    public void setState(int state) {
        if (dialog != null) {
            initAnimations();
            if (state == 1) {
                hintText.setText(AppUtils.getString2(R.string.chat_recording_cancel_hint));
                cancelIcon.setImageResource(R.drawable.chat_voice_cancels_selected);
                wordsIcon.setImageResource(R.drawable.chat_voice_words_normal);
                if (!isCancelShown) {
                    isCancelShown = true;
                    cancelIcon.clearAnimation();
                    cancelIcon.startAnimation(enlargeAnimation);
                }
                if (isWordsShown) {
                    isWordsShown = false;
                    wordsIcon.clearAnimation();
                    wordsIcon.startAnimation(shrinkAnimation);
                }
            } else {
                hintText.setText(AppUtils.getString2(R.string.chat_recording_word_hint));
                cancelIcon.setImageResource(R.drawable.chat_voice_cancels_normal);
                wordsIcon.setImageResource(R.drawable.chat_voice_words_selected);
                if (isCancelShown) {
                    isCancelShown = false;
                    cancelIcon.clearAnimation();
                    cancelIcon.startAnimation(shrinkAnimation);
                }
                if (!isWordsShown) {
                    isWordsShown = true;
                    wordsIcon.clearAnimation();
                    wordsIcon.startAnimation(enlargeAnimation);
                }
            }
        }
    }


    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void createDialog() {
        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_voice_dialog, null);
        amplitudeIcon = (ImageView) view.findViewById(R.id.recording_amp);
        cancelIcon = view.findViewById(R.id.recording_cancel);
        wordsIcon = view.findViewById(R.id.recording_words);
        hintText = view.findViewById(R.id.tv_recording_hint);
        countText = view.findViewById(R.id.tv_record_count);
        // Returning true makes the content view consume every touch event it receives.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Clearing both flags leaves the dialog window focusable with the standard input-method
        // behaviour.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();
        attributes.width = display.getWidth();
        window.setAttributes(attributes);
        // Window.setClipToOutline exists only from API 22, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.setClipToOutline(true);
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Levels 1 to 6 each select their own drawable; any other value leaves the current image
     * unchanged.
     */
    public void setVolumeLevel(int doubleToInt) {
        if (dialog == null) {
            return;
        }
        switch (doubleToInt) {
            case 1:
                amplitudeIcon.setImageResource(R.drawable.message_tip_volume_1);
                break;
            case 2:
                amplitudeIcon.setImageResource(R.drawable.message_tip_volume_2);
                break;
            case 3:
                amplitudeIcon.setImageResource(R.drawable.message_tip_volume_3);
                break;
            case 4:
                amplitudeIcon.setImageResource(R.drawable.message_tip_volume_4);
                break;
            case 5:
                amplitudeIcon.setImageResource(R.drawable.message_tip_volume_5);
                break;
            case 6:
                amplitudeIcon.setImageResource(R.drawable.message_tip_volume_6);
                break;
        }
    }

    /**
     * The count and the amplitude image share one spot: showing one makes the other INVISIBLE,
     * which keeps its layout space.
     */
    public void showRecordCount(boolean isShow, int count) {
        if (dialog == null) {
            return;
        }
        if (isShow) {
            amplitudeIcon.setVisibility(View.INVISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText("" + count);
        } else {
            countText.setVisibility(View.INVISIBLE);
            amplitudeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first call creates the dialog. The flags are reset because an earlier session may
     * have left one icon marked as enlarged.
     */
    public void showDialog() {
        if (dialog == null) {
            createDialog();
            initAnimations();
        }
        if (!dialog.isShowing()) {
            isCancelShown = false;
            isWordsShown = false;
            dialog.show();
        }
    }
}

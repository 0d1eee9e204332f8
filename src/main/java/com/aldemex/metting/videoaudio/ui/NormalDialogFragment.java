/*
 * Base dialog fragment that sizes its window from the display and can make a dialog ignore the
 * back key and outside taps.
 */
package com.aldemex.metting.videoaudio.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class NormalDialogFragment extends DialogFragment {

    /**
     * 设置当前dialog不能通过点击外部和back键关闭
     */
    public void disableBack(Dialog dialog) {
        //点击外部无响应
        dialog.setCanceledOnTouchOutside(false);
        //back键无响应
        dialog.setCancelable(false);
        // Returning true for the back key consumes both its down and up events. Other keys return
        // false and are handled normally.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> KeyEvent.KEYCODE_BACK == keyCode);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Window window = dialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = computeDialogWidth(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        window.setAttributes(layoutParams);
    }

    /**
     * Landscape (width greater than height) gets 47% of the width, otherwise 84%, truncated. For
     * example, 1920x1080 gives 902 and 1080x1920 gives 907, and a square display takes the 84%
     * branch.
     */
    public static int computeDialogWidth(int width, int height) {
        if (width > height) {
            return (int) (width * 0.47D);
        }
        return (int) (width * 0.84D);
    }
}

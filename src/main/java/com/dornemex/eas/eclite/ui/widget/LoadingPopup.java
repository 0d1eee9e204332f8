/*
 * Shows the loading layout in a full-width, wrap-height, non-focusable popup with a transparent
 * background. The popup closes itself two seconds after any of the three overridden show calls.
 * The delay runs as a posted Runnable that sends an empty message, and the handler answers every
 * message by dismissing the popup.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.aldemex.melvenix.client.R;

public class LoadingPopup extends PopupWindow {
    private Activity activity;
    private LayoutInflater inflater;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    public LoadingPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.FILL_PARENT);
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(false);
        // ColorDrawable(0) is a fully transparent colour, so no backdrop is drawn around the
        // inflated layout.
        setBackgroundDrawable(new ColorDrawable(0));

        inflater = LayoutInflater.from(this.activity);
        setContentView(inflater.inflate(R.layout.loading, null));
    }

    /** 两秒后关闭弹窗 */
    public void dismissDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 2000);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Each show call schedules its own dismissal, so showing twice within two seconds leaves
        // two pending dismissals on the handler.
        dismissDelayed();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dismissDelayed();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        dismissDelayed();
    }
}

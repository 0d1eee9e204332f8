package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A short tip shown after a share (e.g. "shared"), closing itself after two seconds. */
public class ShareTipsDialog extends Dialog {

    private static final long SHOW_MILLIS = 2000;

    private final Activity activity;
    private final TextView tipView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (isShowing() && !activity.isFinishing()) {
                dismiss();
            }
        }
    };

    public ShareTipsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        tipView = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setGravity(Gravity.CENTER);
        setContentView(tipView);
        setCanceledOnTouchOutside(true);
    }

    public void showShareTips(int tipResId) {
        showShareTips(activity.getString(tipResId));
    }

    public void showShareTips(CharSequence tip) {
        if (activity.isFinishing()) {
            return;
        }
        tipView.setText(tip);
        show();
        handler.removeCallbacks(closer);
        handler.postDelayed(closer, SHOW_MILLIS);
    }
}

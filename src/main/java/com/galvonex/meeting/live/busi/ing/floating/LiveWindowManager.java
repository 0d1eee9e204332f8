package com.galvonex.meeting.live.busi.ing.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.view.WindowManager;

import com.melvenix.android.config.MelvenixApplication;

/**
 * While the master shares his screen, a small button (the app's icon) floats at the screen's edge
 * over whatever he shows; a tap brings the meeting back and the button goes. It needs the
 * permission to draw over other apps.
 */
public class LiveWindowManager {
    private static final LiveWindowManager INSTANCE = new LiveWindowManager();

    private View windowView;

    private LiveWindowManager() {
    }

    public static LiveWindowManager getInstance() {
        return INSTANCE;
    }

    public void show() {
        final Context context = MelvenixApplication.getContext();
        if (windowView != null || Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        ImageView button = new ImageView(context);
        button.setImageResource(context.getApplicationInfo().icon);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                }
            }
        });
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(button, params);
        windowView = button;
    }

    public void hide() {
        if (windowView != null) {
            ((WindowManager) windowView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(windowView);
            windowView = null;
        }
    }
}

package com.galvonex.accessibilitysdk.coverViewManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows a cover view in a toast-type window above other apps' screens, for when the app may not
 * draw overlay windows; the view stays until {@link #dismiss()}.
 */
public class FloatToastManager {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View shownView;

    public FloatToastManager(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }

    /**
     * True when the app may not draw overlay windows, so covers go through a toast window.
     */
    public static boolean useToastWindow(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    public void setFocusable(boolean focusable) {
        if (focusable) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    public void setSize(int width, int height) {
        params.width = width;
        params.height = height;
    }

    public void setGravity(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    public void show(View view) {
        if (windowManager == null || view == null) return;
        dismiss();
        try {
            windowManager.addView(view, params);
            shownView = view;
        } catch (RuntimeException e) {
            // the window was refused (no token or permission): nothing is shown
            shownView = null;
        }
    }

    public void dismiss() {
        if (shownView == null || windowManager == null) return;
        try {
            windowManager.removeView(shownView);
        } catch (RuntimeException ignored) {
            // already gone with its window
        }
        shownView = null;
    }
}

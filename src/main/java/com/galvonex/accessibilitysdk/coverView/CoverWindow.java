package com.galvonex.accessibilitysdk.coverView;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.coverViewManager.FloatToastManager;
import com.galvonex.accessibilitysdk.coverViewManager.ProgressWheel;

import app.permission.cover.CoverViewIds;
import app.permission.cover.CoverLayoutIds;

/**
 * 权限引导时的全屏遮罩图层
 */
public class CoverWindow {
    /**
     * All state is static, so there is at most one cover for the whole process. shown guards
     * against adding it twice.
     */
    private static ProgressWheel progressWheel;
    private static View coverView;
    private static Boolean shown = false;
    /**
     * Bound to the Looper of the thread that loads this class, so hideDelayed runs hide on that
     * thread.
     */
    private static Handler handler = new Handler();

    private static WindowManager windowManager = null;
    private static FloatToastManager toastManager = null;

    // 隐藏
    public static void hide() {
        Context context = AccessibilityDirector.getInstance().getContext();
        // With no context nothing is released and shown stays true, so a later show() returns
        // early.
        if (context == null) {
            return;
        }
        // 释放进度条
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel = null;
        }
        // The path is chosen again at hide time. If useToastWindow gives a different answer than
        // it did at show time, the view is not removed.
        if (FloatToastManager.useToastWindow(context)) {
            // toast窗口方式
            if (toastManager != null) {
                // toastManager and coverView are kept after dismiss, and the next show() replaces
                // both.
                toastManager.dismiss();
            }
        } else {
            // 系统窗口方式
            if (coverView != null && windowManager != null) {
                windowManager.removeView(coverView);
                coverView = null;
                windowManager = null;
            }
        }
        shown = false;
    }

    /**
     * Several pending calls are not merged, so each one runs hide, and a late one can hide a cover
     * shown after it was posted.
     */
    public static void hideDelayed(long delay) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, delay);
        }
    }

    // 创建view
    private static View createView() {
        Context context = AccessibilityDirector.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // Each call inflates a fresh view and wheel, replacing the static ones. Any earlier view
        // is not removed here.
        coverView = LayoutInflater.from(context).inflate(CoverLayoutIds.normal_permission_coverwindow_layout, null);
        progressWheel = (ProgressWheel) coverView.findViewById(CoverViewIds.permission_wheel_img);
        progressWheel.startSpinning();
        return coverView;
    }

    // 展示
    public static void show() {
        if (shown) {
            return;
        }
        Context context = AccessibilityDirector.getInstance().getContext();
        if (context == null) {
            return;
        }
        View view = createView();
        if (view == null) {
            return;
        }
        if (FloatToastManager.useToastWindow(context)) {
            showToast(view);
        } else {
            showWindow(context, view);
        }
        // Set only after a view was handed to a window. Early returns leave it false so a retry is
        // possible.
        shown = true;
    }

    // toast窗口显示
    private static void showToast(View view) {
        toastManager = new FloatToastManager(view.getContext());
        toastManager.setFocusable(false);
        // Fills the whole screen from the top, unlike the bottom-only cover in ScreenLockActivity.
        toastManager.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        toastManager.setGravity(Gravity.TOP, 0, 0);
        toastManager.show(view);
    }

    // 系统窗口显示
    private static void showWindow(Context context, View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // canUseOverlay always returns true, so TYPE_TOAST is always used and TYPE_PHONE is never
        // reached.
        params.type = canUseOverlay(context) ?
                WindowManager.LayoutParams.TYPE_TOAST :
                WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key and focus input go to the window underneath. The cover is still
        // drawn over the full screen, status bar area included.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
    }

    public static boolean canUseOverlay(Context context) {
        return true;
    }

}

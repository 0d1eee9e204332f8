package com.melvenix.android.ui.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

/**
 * A tip shown at the top of a screen, inside the view group with the given id (e.g. the chat's top
 * bar area): made with {@link #make}, shown with {@link #show()}, taken away after its config's
 * duration (never, for TipPopupConfig.DURATION_INFINITE) or by {@link #hide(TipPopup)}.
 */
public class TipPopup {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final View view;
    private final int viewGroupResId;
    private TipPopupConfig config = TipPopupConfig.DEFAULT;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    private TipPopup(Activity activity, View view, int viewGroupResId) {
        this.activity = activity;
        this.view = view;
        this.viewGroupResId = viewGroupResId;
    }

    public static TipPopup make(Activity activity, View customView, int viewGroupResId) {
        return new TipPopup(activity, customView, viewGroupResId);
    }

    public static void hide(TipPopup popup) {
        if (popup != null) {
            HANDLER.removeCallbacks(popup.hideRunnable);
            popup.removeView();
        }
    }

    public TipPopup setConfig(TipPopupConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || view.getParent() != null) {
            return;
        }
        View group = activity.findViewById(viewGroupResId);
        if (!(group instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) group).addView(view, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.startAnimation(AnimationUtils.loadAnimation(activity, config.inAnimationResId));
        if (config.durationInMilliseconds != TipPopupConfig.DURATION_INFINITE) {
            HANDLER.postDelayed(hideRunnable, config.durationInMilliseconds);
        }
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    private void removeView() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, config.outAnimationResId));
            parent.removeView(view);
        }
    }
}

package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

/**
 * The search bar that drops down at the top of a chat: search the chat's images (left), its
 * files (middle) or its text (right). It is laid over the screen's content and starts hidden.
 */
public class ChatSearchView {

    private static final int ANIMATION_MS = 200;

    private final LinearLayout bar;
    private final TextView leftView;
    private final TextView middleView;
    private final TextView rightView;

    public ChatSearchView(Activity activity) {
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFFFFFFF);
        leftView = addItem(activity, R.string.image);
        middleView = addItem(activity, R.string.files);
        rightView = addItem(activity, R.string.search);
        bar.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private TextView addItem(Activity activity, int textRes) {
        TextView item = new TextView(activity);
        item.setText(textRes);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        bar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnMiddleClickListener(View.OnClickListener listener) {
        middleView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public boolean isShowing() {
        return bar.getVisibility() == View.VISIBLE;
    }

    /** Slides the bar down from above the screen when animate is set. */
    public void showSearchView(boolean animate) {
        if (isShowing()) {
            return;
        }
        bar.setVisibility(View.VISIBLE);
        if (animate) {
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            animation.setDuration(ANIMATION_MS);
            bar.startAnimation(animation);
        }
    }

    /** Slides the bar back up when animate is set. */
    public void hideSearchView(boolean animate) {
        if (!isShowing()) {
            return;
        }
        if (animate) {
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            animation.setDuration(ANIMATION_MS);
            bar.startAnimation(animation);
        }
        bar.setVisibility(View.GONE);
    }
}

package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A bubble with one line of help text, shown next to the view it explains. */
public class TipsPopupWindow extends PopupWindow {

    private final TextView tipTextView;

    public TipsPopupWindow(Context context, int width, int height, int animationStyle) {
        super(width, height);
        tipTextView = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        tipTextView.setPadding(padding, padding, padding, padding);
        tipTextView.setGravity(Gravity.CENTER);
        tipTextView.setTextColor(Color.WHITE);
        tipTextView.setBackgroundColor(0xCC333333);
        setContentView(tipTextView);
        setOutsideTouchable(true);
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    /** Shows the tip layout layoutId; textViewId is the TextView in it that holds the tip text. */
    public TipsPopupWindow(Context context, int width, int height, int animationStyle, int layoutId, int textViewId) {
        super(width, height);
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        tipTextView = (TextView) root.findViewById(textViewId);
        setContentView(root);
        setOutsideTouchable(true);
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    public TextView getTipTextView() {
        return tipTextView;
    }
}

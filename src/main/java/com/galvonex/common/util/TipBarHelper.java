package com.galvonex.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * A tip bar at the bottom of the screen (a Snackbar) with a text and one action.
 */
public final class TipBarHelper {
    private final Snackbar snackbar;

    private TipBarHelper(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /** A tip bar shown over the screen that holds the view. */
    public static TipBarHelper make(View view) {
        return new TipBarHelper(Snackbar.make(view, "", Snackbar.LENGTH_LONG));
    }

    public void setDuration(int duration) {
        snackbar.setDuration(duration);
    }

    public void setBackgroundColor(int color) {
        snackbar.getView().setBackgroundColor(color);
    }

    public void setText(CharSequence text) {
        snackbar.setText(text);
    }

    public void setTextColor(int color) {
        TextView textView = messageView(snackbar.getView());
        if (textView != null) textView.setTextColor(color);
    }

    /** The first text view of the bar that is no button: its message. */
    private static TextView messageView(View view) {
        if (view instanceof TextView && !(view instanceof android.widget.Button)) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = messageView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setAction(CharSequence text, int color, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        snackbar.setActionTextColor(color);
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}

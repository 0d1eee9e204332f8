package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span over a highlighted word of a message (a time or a meeting word that may become a
 * task): it shows the word in its colour, without underline, and hands it to the listener on a click.
 */
public class HightLightTaskClickSpan extends ClickableSpan {

    public interface HightLightTaskClickListener {
        void onClick(String text);
    }

    private final String text;
    private final int color;
    private final HightLightTaskClickListener listener;

    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener) {
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}

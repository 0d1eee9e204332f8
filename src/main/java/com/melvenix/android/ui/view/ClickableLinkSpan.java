package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its own colour that hands its text to the listener when tapped. It is
 * underlined only when asked.
 */
public class ClickableLinkSpan extends ClickableSpan {

    public interface LinkClickListener {
        void onLinkClick(String text);
    }

    private final String text;
    private final int color;
    private final LinkClickListener listener;
    private final boolean underline;

    public ClickableLinkSpan(String text, int color, LinkClickListener listener) {
        this(text, color, listener, false);
    }

    public ClickableLinkSpan(String text, int color, LinkClickListener listener, boolean underline) {
        this.text = text;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}

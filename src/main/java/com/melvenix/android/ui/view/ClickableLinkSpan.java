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
    private final int spanPadding;
    private final boolean bold;

    public ClickableLinkSpan(String text, int color, LinkClickListener listener) {
        this(text, color, listener, false);
    }

    public ClickableLinkSpan(String text, int color, LinkClickListener listener, boolean underline) {
        this(text, color, listener, underline, 0, false);
    }

    /**
     * spanPadding is the room (px) the caller keeps beside the link text; a character span draws
     * no padding itself, so it is only kept. bold draws the link in a bold face.
     */
    public ClickableLinkSpan(String text, int color, LinkClickListener listener, boolean underline, int spanPadding,
                             boolean bold) {
        this.text = text;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
        this.spanPadding = spanPadding;
        this.bold = bold;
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
        if (bold) {
            ds.setFakeBoldText(true);
        }
    }
}

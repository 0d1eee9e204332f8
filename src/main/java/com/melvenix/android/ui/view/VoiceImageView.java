package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The recording level meter: its image is drawn from the bottom up to the given percentage of
 * its height (0 to 100).
 */
public class VoiceImageView extends ImageView {
    private int percentage;

    public VoiceImageView(Context context) {
        super(context);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentage(int percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int top = height - height * percentage / 100;
        canvas.save();
        canvas.clipRect(0, top, getWidth(), height);
        super.onDraw(canvas);
        canvas.restore();
    }
}

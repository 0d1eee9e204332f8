package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ring progress (a message's upload or download, a recording's length): setProgress(int) fills
 * it to progress / max, max being 100 unless set.
 */
public class CircleProgressView extends com.melvenix.android.ui.view.CircleProgressView {

    private int max = 100;

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        setProgress(new Progress(0, 100, max > 0 ? (float) progress / max : 0f));
    }
}

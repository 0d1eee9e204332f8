package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text can be cut to its maximum number of lines with an ellipsis at the end,
 * for text that TextView's own ellipsizing leaves uncut on several lines.
 */
public class EllipsizedMultilineTextView extends TextView {

    public EllipsizedMultilineTextView(Context context) {
        super(context);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows text cut, if it needs more than getMaxLines() lines at width, to end in an ellipsis. */
    public void ellipsize(CharSequence text, int width) {
        int maxLines = getMaxLines();
        int available = width - getPaddingLeft() - getPaddingRight();
        if (text == null || available <= 0 || maxLines <= 0) {
            setText(text);
            return;
        }
        StaticLayout layout = new StaticLayout(text, getPaint(), available, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= maxLines) {
            setText(text);
            return;
        }
        int lastStart = layout.getLineStart(maxLines - 1);
        CharSequence lastLine = TextUtils.ellipsize(text.subSequence(lastStart, text.length()), getPaint(),
                available, TextUtils.TruncateAt.END);
        setText(TextUtils.concat(text.subSequence(0, lastStart), lastLine));
    }
}

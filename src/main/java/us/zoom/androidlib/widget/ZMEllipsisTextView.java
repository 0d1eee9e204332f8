package us.zoom.androidlib.widget;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZMEllipsisTextView extends android.widget.TextView {

    public ZMEllipsisTextView(android.content.Context context) {
        super(context);
    }

    public ZMEllipsisTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(int arg0, int arg1, int arg2, int arg3) {
    }

    public void setContentDescription(String arg0) {
    }

    public void setEllipsisText(String arg0, int arg1) {
    }

    public void setEllipsize(TruncateAt arg0) {
    }

    public void setTextAppearance(Context arg0, int arg1) {
    }

    public void setText(String arg0) {
    }

    public static class TruncateAt {
    }
}

package com.galvonex.im.chat.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The text of a chat message: its links are clickable while the view itself keeps the message's
 * click and long-click, and a double tap is reported to the DoubleClickCallback.
 */
public class YZJTextView extends TextView {

    public interface DoubleClickCallback {
        void onDoubleClick(View content);
    }

    /** The link movement method for this view (set through setYZJMovementMethod). */
    public static class YZJLinkMovementMethod extends LinkMovementMethod {
        private static YZJLinkMovementMethod instance;

        public static YZJLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new YZJLinkMovementMethod();
            }
            return instance;
        }
    }

    private DoubleClickCallback doubleClickCallback;
    private final GestureDetector gestureDetector;

    public YZJTextView(Context context) {
        this(context, null);
    }

    public YZJTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public YZJTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickCallback != null) {
                    doubleClickCallback.onDoubleClick(YZJTextView.this);
                    return true;
                }
                return false;
            }
        });
    }

    public void setDoubleClickCallBack(DoubleClickCallback callback) {
        this.doubleClickCallback = callback;
    }

    /**
     * Sets the movement method but keeps the view's own focus and click settings, which
     * setMovementMethod would change.
     */
    public void setYZJMovementMethod(MovementMethod movementMethod) {
        boolean focusable = isFocusable();
        boolean clickable = isClickable();
        boolean longClickable = isLongClickable();
        setMovementMethod(movementMethod);
        setFocusable(focusable);
        setClickable(clickable);
        setLongClickable(longClickable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doubleClickCallback != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}

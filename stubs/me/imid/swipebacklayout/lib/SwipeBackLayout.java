// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry here serves: a frame put around an
// activity's content; dragging from the left edge slides the content away, and past the threshold
// the activity finishes.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private Activity activity;
    private View contentView;
    private boolean enable = true;
    private float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private final int edgeSize;
    private float downX;
    private boolean dragging;
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void setScrollThresHold(float threshold) {
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        scrollThreshold = threshold;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        View content = content();
        if (content == null) {
            return;
        }
        content.animate().translationX(getWidth()).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    private View content() {
        return contentView != null ? contentView : getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= edgeSize) {
            downX = ev.getX();
            dragging = true;
            overThreshold = false;
            for (SwipeListener l : listeners) {
                l.onEdgeTouch(EDGE_LEFT);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - downX);
        float percent = getWidth() == 0 ? 0 : dx / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(STATE_DRAGGING, percent);
                }
                if (!overThreshold && percent >= scrollThreshold) {
                    overThreshold = true;
                    for (SwipeListener l : listeners) {
                        l.onScrollOverThreshold();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(STATE_SETTLING, percent);
                }
                if (percent >= scrollThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    scrollToFinishActivity();
                } else {
                    content.animate().translationX(0).start();
                }
                return true;
            default:
                return true;
        }
    }

    public interface SwipeListener {

        /** state is STATE_IDLE, STATE_DRAGGING or STATE_SETTLING; scrollPercent how far it is slid. */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        /** The content was first slid past the threshold. */
        void onScrollOverThreshold();
    }
}

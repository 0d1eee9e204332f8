// Stand-in for the gallery's BaseAnimCloseViewPager (com.github.chrisbanes.photoview), which no
// registry here serves: a ViewPager whose shown picture can be dragged down to close the gallery.
// While it is dragged the picture follows the finger and shrinks; let go past a quarter of the
// pager's height it closes, else it springs back.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class BaseAnimCloseViewPager extends ViewPager {

    /** Told how the drag-to-close goes. */
    public interface IAnimClose {

        /** A tap that started no drag. */
        void onPictureClick();

        /** Let go past the close distance: the gallery should close. */
        void onPictureRelease(View view);

        /** The drag's progress: 1 at rest, smaller the farther the picture is dragged. */
        void onPictureMove(float percent);
    }

    protected View currentShowView;
    protected IAnimClose iAnimClose;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public BaseAnimCloseViewPager(Context context) {
        this(context, null);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setiAnimClose(IAnimClose iAnimClose) {
        this.iAnimClose = iAnimClose;
    }

    /** The picture that a drag-to-close moves. */
    public void setCurrentShowView(View currentShowView) {
        this.currentShowView = currentShowView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (currentShowView != null && ev.getPointerCount() == 1 && dy > touchSlop
                        && Math.abs(dx) < dy && !currentShowView.canScrollVertically(-1)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && iAnimClose != null
                    && Math.abs(ev.getRawX() - downX) < touchSlop && Math.abs(ev.getRawY() - downY) < touchSlop) {
                iAnimClose.onPictureClick();
            }
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float percent = 1 - Math.min(1f, dy / Math.max(1, getHeight()));
                currentShowView.setTranslationX(dx);
                currentShowView.setTranslationY(dy);
                currentShowView.setScaleX(Math.max(0.5f, percent));
                currentShowView.setScaleY(Math.max(0.5f, percent));
                if (iAnimClose != null) {
                    iAnimClose.onPictureMove(percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 4f) {
                    if (iAnimClose != null) {
                        iAnimClose.onPictureRelease(currentShowView);
                    }
                } else {
                    currentShowView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).start();
                    if (iAnimClose != null) {
                        iAnimClose.onPictureMove(1f);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

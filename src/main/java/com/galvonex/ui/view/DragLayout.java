/*
 * Lets the third child, the content container, be dragged downward with a ViewDragHelper so the
 * user can leave full-screen input. On each touch-down, both touch methods decide whether the
 * gesture may drag: it may not if the input view can still scroll up or if the touch starts inside
 * the expression container. The drag callback keeps the container at or below topMargin and
 * records its offset so that onLayout places it there. On release the callback either cancels
 * input in the hosting FullScreenInputActivity or settles the container back, and computeScroll
 * drives the settle frames.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.FullScreenInputActivity;

/**
 * A ViewGroup whose content can be dragged down; releasing it far enough or fast enough ends the input.
 */
public class DragLayout extends ViewGroup {
    /**
     * Sensitivity 1f is the helper's default touch slop; the callback decides which child may move
     * and where.
     */
    private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    /**
     * Decided afresh on every ACTION_DOWN and read by both touch methods for the rest of that
     * gesture.
     */
    private boolean interceptingDrag;
    private View headerView;
    private View inputView;
    private View expressionContainer;
    /**
     * Pixels the container sits below its resting top; the release decision compares this with
     * collapseThreshold.
     */
    private int dragOffset;
    /**
     * Copied from dragOffset so a later onLayout keeps the container where it was dragged instead
     * of snapping it back to topMargin.
     */
    private int layoutOffset;
    /**
     * Both thresholds are converted from dp in the constructor. The release handler compares
     * collapseThreshold with drag distance in pixels and expandThreshold with downward release
     * velocity in pixels per second.
     */
    private int collapseThreshold;
    private int expandThreshold;
    private int topMargin;

    public DragLayout(Context context) {
        this(context, null);
    }

    /**
     * Rounds to the nearest pixel, e.g. 120 dp at density 2.75 gives 330 + 0.5, truncated to 330.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.collapseThreshold = dpToPx(context, 120);
        this.expandThreshold = dpToPx(context, 600);
        topMargin = dpToPx(context, 56);
    }

    private boolean isEventInView(MotionEvent e, View v) {
        // Raw coordinates are screen-relative, matching getLocationOnScreen, so this works
        // whatever the view's parents are.
        return isPointInView(v, (int) e.getRawX(), (int) e.getRawY());
    }

    private boolean isPointInView(View v, int x, int y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];
        // point is inside view bounds
        int width = v.getWidth();
        int height = v.getHeight();

        // Both edges are inclusive, so a touch exactly on the right or bottom edge still counts as
        // inside.
        return ((x >= viewX) && (x <= (viewX + width))) && ((y >= viewY) && (y <= (viewY + height)));
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started in onViewReleased by one frame and keeps
        // requesting frames until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the inflated ids to exist; the touch methods call inputView and
        // expressionContainer without null checks.
        headerView = findViewById(R.id.ll_1);
        inputView = findViewById(R.id.et);
        expressionContainer = findViewById(R.id.vg_expr_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // canScrollVertically(-1) is true when the input can still scroll up, and then the
            // downward swipe belongs to the input rather than to the drag.
            boolean scroll = inputView.canScrollVertically(-1);
            boolean exprInterrupted = isEventInView(ev, expressionContainer);
            interceptingDrag = !scroll && !exprInterrupted;
        }
        if (interceptingDrag) {
            // Cancelling on up or cancel clears the helper's state, and returning false leaves the
            // event to the children.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHelper.cancel();
                return false;
            }
            // The helper starts intercepting only once the movement passes the touch slop on a
            // capturable child, so taps still reach the children.
            return dragHelper.shouldInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View ll1 = getChildAt(0);
        View et = getChildAt(1);
        View vgk = getChildAt(2);
        // Child 0 is not measured and is laid out at 1 by 1 pixel at the origin.
        ll1.layout(0, 0, 1, 1);
        et.layout(0, 0, et.getMeasuredWidth(), et.getMeasuredHeight());
        // The container's top is topMargin plus any drag offset, so a re-layout during or after a
        // drag keeps its current position.
        vgk.layout(0, topMargin + layoutOffset,
                vgk.getMeasuredWidth(), vgk.getMeasuredHeight() + topMargin + layoutOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View et = getChildAt(1);
        View vgk = getChildAt(2);
        et.measure(widthMeasureSpec, heightMeasureSpec);
        // The container gets the parent's height minus topMargin in the same mode, e.g. an exact
        // 2000 px with a 154 px margin gives an exact 1846 px.
        int heightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) - topMargin,
                MeasureSpec.getMode(heightMeasureSpec));
        vgk.measure(widthMeasureSpec, heightSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // This repeats the interception rule so the flag is also set when the touch-down arrives
        // here directly.
        if (action == MotionEvent.ACTION_DOWN) {
            boolean scroll = inputView.canScrollVertically(-1);
            boolean exprInterrupted = isEventInView(event, expressionContainer);
            interceptingDrag = !scroll && !exprInterrupted;
        }
        if (interceptingDrag) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming here while a drag is allowed.
            return true;
        }
        return false;
    }

    /**
     * Takes pixels, not dp. The new value drives measuring, layout, clamping and settling from the
     * next pass on.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;

        requestLayout();
        invalidate();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the content container can be dragged, so a drag starting on any other child is ignored.
            return child == getChildAt(2);
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero range is needed for the helper to treat vertical movement as a drag and
            // intercept it.
            return 1;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Stops the container from moving above its resting top, so only downward drags have
            // any effect.
            return Math.max(topMargin, top);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // For example, with topMargin 154 and top 404 the offset is 250.
            dragOffset = top - topMargin;
            layoutOffset = dragOffset;

            // The context must be a FullScreenInputActivity; any other host throws
            // ClassCastException on the first move.
            FullScreenInputActivity activity = (FullScreenInputActivity) changedView.getContext();
            activity.hideKeyboard();
            activity.hideExprPanelIfShown();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // At density 2 the distance threshold is 240 px, so a drag of 250 px cancels input. A
            // short drag cancels too if the release velocity exceeds 1200 px/s.
            if (dragOffset > collapseThreshold || yvel > expandThreshold) {
                ((FullScreenInputActivity) releasedChild.getContext()).cancelInput();
            } else {
                // Otherwise the container animates back to topMargin; invalidate starts the frames
                // that computeScroll continues.
                dragHelper.settleCapturedViewAt(0, topMargin);
                invalidate();
            }
        }

    }
}

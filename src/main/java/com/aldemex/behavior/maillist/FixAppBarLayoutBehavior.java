/*
 * An AppBarLayout behavior that ends momentum scrolling at the bar's edges and on touch. After the
 * parent handles each nested pre-scroll and scroll, stopFlingAtEdge checks whether a non-touch
 * scroll is still pushing a fully expanded or fully collapsed bar, and if so stops the target's
 * non-touch nested scroll. On a finger-down event it reads the parent's private scroller by
 * reflection and aborts its animation, so a tap halts the bar's own fling before normal
 * interception runs.
 */
package com.aldemex.behavior.maillist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
                                  final View target, final int dx, final int dy, final int[] consumed,
                                  final int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed,type);
        // Checked after super, so getTopAndBottomOffset already includes any movement the parent
        // applied for this dy.
        stopFlingAtEdge(dy,child,target,type);
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target,
                               final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed,
                               final int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,type);
        // Only the unconsumed part is tested: a nonzero dyUnconsumed means the target could not
        // scroll further in that direction.
        stopFlingAtEdge(dyUnconsumed,child,target,type);
    }

    private void stopFlingAtEdge(int deltaY, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // 快速滑动时
            int curOffset = getTopAndBottomOffset();
            // The offset is 0 when fully expanded and minus the total scroll range when fully
            // collapsed. With a 300px range, a fling with deltaY > 0 at offset -300 is stopped.
            if ((deltaY < 0 && curOffset == 0)
                    || (deltaY > 0 && curOffset == -child.getTotalScrollRange())) {
                // 快速向上滑动到达最底部 或 快速向下滑动到达最顶部时，停止滑动，就会触发 onStopNestedScroll(type=1)
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
    /**
     * 收否拦截点击事件来中断fling
     */
    @Override
    public boolean onInterceptTouchEvent(final CoordinatorLayout parent, final AppBarLayout child,
                                         final MotionEvent ev) {

        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // 如果手指点击中断fling
            final Object mScroller = getPrivateField(this, "mScroller");
            // A null result, from a missing or inaccessible field, skips the abort, and the touch
            // is then handled normally.
            if (mScroller != null && mScroller instanceof OverScroller) {
                ((OverScroller) mScroller).abortAnimation();
            }
        }
        // The interception decision is left entirely to the parent; the abort above only stops the
        // running animation.
        return super.onInterceptTouchEvent(parent, child, ev);
    }
    private Object getPrivateField(final Object obj, final String fieldName) {
        Object fieldObj = null;
        try{
            // Looks the field up on the class two levels above obj's runtime class. Any lookup or
            // access exception is swallowed, and the method returns null.
            final Field field = obj.getClass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            fieldObj = field.get(obj);
        }catch (final Exception localException){
        }
        return fieldObj;
    }
}

/*
 * A SwipeRefreshLayout with app colors and a custom spinner offset, which does not take mostly
 * horizontal drags away from its children. onInterceptTouchEvent records the down point and, on
 * each move, compares horizontal with vertical distance from it. Once horizontal wins, the whole
 * gesture is left to the children until the next down, up or cancel resets the flag.
 */
package com.aldemex.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldemex.melvenix.client.R;

/**
 * 封装下拉刷新控件
 *
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    private float downX, downY;
    private boolean horizontalScrolling;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setColorSchemeResources(R.color.guide_fc5);
        setProgressBackgroundColorSchemeResource(R.color.backgroud_1);
        // The spinner starts at -30 px and rests at 100 px while refreshing; false means it is not
        // scaled.
        setProgressViewOffset(false, -30, 100);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(horizontalScrolling){
                    return false;
                } else{
                    final float x2 = ev.getX();
                    final float y2 = ev.getY();
                    // Down at (0,0), then a move to (12,5): 12 > 5, so the drag counts as
                    // horizontal; a tie stays vertical.
                    if(Math.abs(x2-downX) > Math.abs(y2-downY)){
                        horizontalScrolling = true;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalScrolling = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setRefreshComplete(){
        this.setRefreshing(false);
    }
}

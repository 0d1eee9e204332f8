/*
 * Turns vertical finger drags over this layout into height changes of a map view, then snaps the
 * map to a collapsed or an expanded height when the finger lifts. setUpMapView must be called
 * first, because getMapHeight and updateMapHeight read mapView directly, and the map view must
 * carry LinearLayout.LayoutParams. Touch events post messages to a main-looper Handler, which
 * applies each drag step and the final snap in the order they were queued.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.util.CommonUtils;
import com.galvonex.utils.ScreenUtils;

public class DragDownView extends RelativeLayout {

    private View mapView;
    private ViewGroup mapContainer;

    private int maxMapHeight;
    private int minMapHeight;

    public DragDownView(Context context) {
        this(context,null);
    }

    public DragDownView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DragDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeights();
    }

    private void updateMapHeight(boolean isFullHeight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        layoutParams.height = isFullHeight ? maxMapHeight : minMapHeight;
        mapView.setLayoutParams(layoutParams);
    }

    private boolean isMapExpanded() {
        // The map snaps to whichever limit is nearer. With max 1600 and min 468 the midpoint is
        // 1034, so a height of 1100 expands and 1000 collapses.
        return getMapHeight() > (maxMapHeight + minMapHeight)/2;
    }

    private void initHeights() {
        // The expanded height is the screen height minus 120dp and the status bar, and the
        // collapsed height is a fixed 156dp.
        maxMapHeight = (ScreenUtils.getScreenHeight(MelvenixApplication.getAppContext()) -  DensityUtils.dip2px(MelvenixApplication.getAppContext(),120) - CommonUtils.getStatusBarHeight());
        minMapHeight = DensityUtils.dip2px(MelvenixApplication.getAppContext(),156);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends each gesture to this view's onTouchEvent, so children
        // never receive touches.
        return true;
    }

    public boolean hasMapContent(){
        return mapContainer != null && mapContainer.getChildCount() > 0;
    }

    public void dragMap(int dragY) {
        // A step is applied only if the result stays within min..max. A step that would overshoot
        // is dropped whole, not clamped: at height 1590 with max 1600, a step of +20 is ignored.
        if (mapView != null && getMapHeight() + dragY <= maxMapHeight
                && getMapHeight() + dragY >= minMapHeight) {
            if (dragY == 0) {
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
            layoutParams.height += dragY;
            mapView.setLayoutParams(layoutParams);
        }
    }

    public int getMapHeight(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        return layoutParams.height;
    }

    float lastTouchY;
    float totalDrag;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(hasMapContent()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on down is what makes the following move and up events arrive
                    // here.
                    lastTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getRawY();
                    float dragY = moveY - lastTouchY;
                    totalDrag += dragY;
                    lastTouchY = moveY;

                    // Downward movement gives a positive delta and grows the map. The delta is
                    // rounded to an int so it fits the message's arg1.
                    dragHandler.sendMessage(dragHandler.obtainMessage(100, Math.round(dragY), 0));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Pending drag steps are discarded before the snap is queued, so no late step
                    // can resize the map after it snaps.
                    dragHandler.removeMessages(100);
                    dragHandler.sendEmptyMessage(101);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private final Handler dragHandler=new Handler(Looper.getMainLooper()){
       @Override
       public void handleMessage(Message msg) {
          super.handleMessage(msg);
           switch (msg.what){
               case 100:
                   int dragY = msg.arg1;
                   dragMap(dragY);
                   break;
               case 101:
                   updateMapHeight(isMapExpanded());
                   break;
               default:
                   break;
           }
       }
   };

    public void setUpMapView(View mapView, ViewGroup mapContainer) {
        this.mapView = mapView;
        this.mapContainer = mapContainer;
    }

}

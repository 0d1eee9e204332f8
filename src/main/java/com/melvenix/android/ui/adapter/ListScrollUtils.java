/*
 * Scrolls a ListView so a given position sits at the top, animating briefly on newer platform
 * levels and then forcing the final position. scrollToPosition and scrollToTop route through the
 * same path, and scrollAndSelect adds a later setSelection call.
 */
package com.melvenix.android.ui.adapter;

import android.os.Build;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表滚动工具类
 **/
public class ListScrollUtils {

    /**
     * 滚动到position，并设置offsettop
     *
     * @param listView
     * @param position
     */
    public static void scrollToPositionFromTop(final ListView listView, final int position) {
        // SDK_INT above 10 means API 11 or later; older levels jump straight there with
        // setSelectionFromTop.
        if (Build.VERSION.SDK_INT > 10) {
            listView.smoothScrollToPositionFromTop(position, 0);
            // 200毫秒后中断平滑滚动并直接定位到position
            listView.postDelayed(new Runnable() {
                public void run() {
                    //重新设置touch来中断当前smoothScrollToPositionFromTop的动画
                    MotionEvent cancelFling = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    listView.onTouchEvent(cancelFling);
                    listView.setSelectionFromTop(position, 0);
                }
            }, 200);
        } else {
            listView.setSelectionFromTop(position, 0);
        }
    }

    /**
     * 滚动到position，并设置offsettop
     *
     * @param listView
     * @param position
     */
    public static void scrollToPosition(final ListView listView, final int position) {
        scrollToPositionFromTop(listView, position);
    }

    /**
     * 滚动到顶部
     *
     * @param listView
     */
    public static void scrollToTop(ListView listView) {
        scrollAndSelect(listView, 0);
    }

    /**
     * 滚动到position，并设置选中状态
     *
     * @param listView
     * @param position
     */
    public static void scrollAndSelect(final ListView listView, final int position) {
        // Only this method checks for null; the other methods call straight into listView.
        if (listView == null) {
            return;
        }
        scrollToPosition(listView, position);
        // Posted after the 200 ms jump in scrollToPositionFromTop with the same delay, so it
        // normally runs once that jump is done; scrollToTop passes position 0.
        listView.postDelayed(new Runnable() {
            public void run() {
                listView.setSelection(position);
            }
        }, 200);
    }
}

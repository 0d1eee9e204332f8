/*
 * Shared touch listener that turns a quick press and release into a click and passes every touch
 * event on to the view's parent and grandparent. It records the time on ACTION_DOWN, calls
 * performClick on ACTION_UP within 500 ms, and always returns true so the view keeps receiving the
 * gesture.
 */
package app.chat.send;

import android.view.MotionEvent;
import android.view.View;

public class ClickGuard {
    public static View.OnTouchListener touchListener = new View.OnTouchListener() {
        // A single timestamp is shared by every view this static listener is attached to.
        long pressTime = 0;
        long clickThreshold = 500;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int ac = event.getAction();
            if (ac == MotionEvent.ACTION_UP) {
                long newTime = System.currentTimeMillis();
                if (newTime - pressTime < clickThreshold){ // 时间间隔太短,点击用
                    v.performClick();
                }
            } else if (ac == MotionEvent.ACTION_DOWN) {
                pressTime = System.currentTimeMillis(); //按下时记录时间
            }
            View parent = (View) v.getParent();
            if (parent != null) {
                parent.onTouchEvent(event);
                View parents = (View) parent.getParent();
                if (parents != null) {
                    parents.onTouchEvent(event);
                }
            }

            return true;
        }
    };
}

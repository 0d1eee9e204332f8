/*
 * Runs wheel updates that the timer tasks post onto the handler's thread: 1000 redraws the view,
 * 2000 starts the settle scroll after a fling, and 3000 reports the selected item. Any other code
 * is ignored.
 */
package app.wheel.task;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class MessageHandler extends Handler {
    private final WheelView wheelView;

    public MessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                this.wheelView.invalidate();
                break;
            case 2000:
                this.wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                this.wheelView.onItemSelected();
                break;
        }

    }
}

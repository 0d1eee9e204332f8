/*
 * Timer task that glides a WheelView through the offset given as itemHeight. Each run moves a
 * tenth of what remains (at least one unit), posts a redraw and subtracts the step. When one unit
 * or less remains, or a non-looping wheel would reach an end, it cancels the scheduled work and
 * posts 3000 to report the selected item.
 */
package app.wheel.task;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class SnapTask extends TimerTask {
    private final WheelView wheelView;
    private int realTotalOffset;
    private int realOffset;
    private int offset;


    public SnapTask(WheelView wheelView, int itemHeight) {
        this.wheelView = wheelView;
        this.offset = itemHeight;
        // Integer.MAX_VALUE marks that the remaining offset has not been loaded yet; the first run
        // loads it.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run() {
        if (this.realTotalOffset == Integer.MAX_VALUE) {
            this.realTotalOffset = this.offset;
        }

        // Example: 45 remaining moves 4, then 4, then 3 (45→41→37→34). Below 10 the tenth
        // truncates to 0, and the step becomes ±1, following the sign.
        this.realOffset = (int) ((float) this.realTotalOffset * 0.1F);
        if (this.realOffset == 0) {
            if (this.realTotalOffset < 0) {
                this.realOffset = -1;
            } else {
                this.realOffset = 1;
            }
        }

        if (Math.abs(this.realTotalOffset) <= 1) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() + this.realOffset);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                float top = (float) (-this.wheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                // At or past an end the step is taken back and selection is reported at once, so
                // the wheel stays inside the item range.
                if (this.wheelView.getTotalScrollY() <= top || this.wheelView.getTotalScrollY() >= bottom) {
                    WheelView view = this.wheelView;
                    wheelView.setTotalScrollY(view.getTotalScrollY() - this.realOffset);
                    this.wheelView.cancelFuture();
                    this.wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);
            // The remaining offset shrinks only after a move that was kept.
            this.realTotalOffset -= this.realOffset;
        }
    }
}

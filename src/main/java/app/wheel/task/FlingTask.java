/*
 * Timer task that slows a fling on a WheelView. Each run moves the wheel's total scroll by a
 * hundredth of the current speed and, on a non-looping wheel, clamps it at the ends. It then moves
 * the speed 20 toward zero and posts message 1000 so the handler redraws. Once the speed is 20 or
 * less, it cancels the scheduled work and posts 2000, which starts the settle scroll.
 */
package app.wheel.task;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {
    private final float initialVelocity;
    private final WheelView wheelView;
    private float currentVelocity;

    public FlingTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.initialVelocity = velocityY;
        // This value marks that run has not yet set a starting speed; the first run replaces it.
        this.currentVelocity = 2.14748365E9F;
    }

    @Override
    public final void run() {
        if (this.currentVelocity == 2.14748365E9F) {
            // The starting speed is capped at ±2000: 3500 becomes 2000, −2600 becomes −2000, and
            // 800 stays 800.
            if (Math.abs(this.initialVelocity) > (float) 2000) {
                this.currentVelocity = this.initialVelocity > (float) 0 ? (float) 2000 : -2000.0F;
            } else {
                this.currentVelocity = this.initialVelocity;
            }
        }

        // A speed of magnitude 20 or less ends the fling.
        if (Math.abs(this.currentVelocity) >= (float) 0 && Math.abs(this.currentVelocity) <= (float) 20) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(2000);
        } else {
            // Truncated step: a speed of 2000 moves 20, and a speed of 80 moves 0, so slow tails
            // only decay. A positive speed lowers totalScrollY.
            int i = (int) (this.currentVelocity / (float) 100);
            wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - (float) i);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                float top = (float) (-this.wheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                // Within a quarter item of an end, or past it, that limit is moved to the position
                // before this step, so the clamp below takes back the step instead of jumping to
                // the true end.
                if ((double) this.wheelView.getTotalScrollY() - (double) itemHeight * 0.25 < (double) top) {
                    top = this.wheelView.getTotalScrollY() + (float) i;
                } else if ((double) this.wheelView.getTotalScrollY() + (double) itemHeight * 0.25 > (double) bottom) {
                    bottom = this.wheelView.getTotalScrollY() + (float) i;
                }

                // Reaching a limit sets a bounce speed of 40 away from that end. The decay below
                // lowers it to 20, which ends the fling on the next run.
                if (this.wheelView.getTotalScrollY() <= top) {
                    this.currentVelocity = (float) 40;
                    this.wheelView.setTotalScrollY((int) top);
                } else if (this.wheelView.getTotalScrollY() >= bottom) {
                    this.wheelView.setTotalScrollY((int) bottom);
                    this.currentVelocity = -40.0F;
                }
            }

            // From a capped 2000, it takes 99 runs to reach 20, unless a clamp cuts it short.
            if (this.currentVelocity < (float) 0) {
                this.currentVelocity += (float) 20;
            } else {
                this.currentVelocity -= (float) 20;
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);
        }
    }
}

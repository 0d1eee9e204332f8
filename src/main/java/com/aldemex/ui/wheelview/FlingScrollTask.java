/*
 * Timer task that animates a fling on the wheel. Each run moves totalScrollY by a hundredth of the
 * current velocity, slows the velocity by 20 and asks the handler to redraw. Once the speed is 20
 * or less it cancels the scheduled run and hands over to the handler's smooth-scroll step; on a
 * non-looping wheel it also clamps at the first and last item.
 */
package com.aldemex.ui.wheelview;

import java.util.TimerTask;

/**
 * 处理滚动倾向的任务类。
 */
final class FlingScrollTask extends TimerTask {
    final float initialVelocity;
    final WheelView wheelView;
    /**
     * Integer.MAX_VALUE marks that the first run has not yet loaded a speed from initialVelocity.
     */
    float currentVelocity = Integer.MAX_VALUE;
    FlingScrollTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        initialVelocity = velocityY;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // 如果速度过快，按照合适的速度开始，速度大于2000
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = initialVelocity;
            }
        }

        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }
        // A positive velocity lowers totalScrollY; e.g. 2000 moves 20 pixels this run, 150 moves
        // 1, and any speed below 100 in size truncates to 0.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY -= i;

        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            float top = (-wheelView.initPosition) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
            double thresholdH = 0.25 * itemHeight;

            // 上边界检测
            if (wheelView.totalScrollY - thresholdH < top){
                top = wheelView.totalScrollY + i;
            }
            // 下边界检测
            else if (wheelView.totalScrollY + thresholdH > bottom){
                bottom = wheelView.totalScrollY + i;
            }

            // Hitting a limit sets a speed of 40 pointing back inward; the decrement below turns
            // it into 20 (or -20), so the next run ends the fling.
            if (wheelView.totalScrollY <= top) {
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) top;
            } else if (wheelView.totalScrollY >= bottom) {
                wheelView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }

        // 减速处理
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }

        wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
    }
}

/*
 * Timer task that moves the wheel a fixed distance in shrinking steps, redrawing through the
 * handler after each one. When the distance is used up, or when a step on a non-looping wheel
 * would reach the first or last item, it cancels the scheduled run and has the handler report the
 * selected item.
 */
package com.aldemex.ui.wheelview;

import java.util.TimerTask;

/**
 * 处理拖动行为的任务类
 */
final class StepScrollTask extends TimerTask {
    final WheelView wheelView;
    /**
     * Integer.MAX_VALUE marks that remainingDistance has not yet been loaded from initialDistance.
     */
    int remainingDistance = Integer.MAX_VALUE;
    int initialDistance;
    int stepSize = 0;

    StepScrollTask(WheelView wheelView, int totalMoved) {
        this.wheelView = wheelView;
        initialDistance = totalMoved;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }

        // 根据已经的滑动路径，减速处理
        stepSize = (int) ((float) remainingDistance * 0.1F);
        if (stepSize == 0) {
            if (remainingDistance < 0) {
                stepSize = -1;
            } else {
                stepSize = 1;
            }
        }

        // 结束拖动
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_ITEM_SELECTED);
        } else {
            wheelView.totalScrollY = wheelView.totalScrollY + stepSize;
            //非无限模式，到头就停
            if (!wheelView.isLoop) {
                float itemHeight = wheelView.itemHeight;
                float top = -wheelView.initPosition * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
                if (wheelView.totalScrollY <= top || wheelView.totalScrollY >= bottom) {
                    // A step that reaches an edge is taken back, so the wheel stops inside the
                    // range.
                    wheelView.totalScrollY = wheelView.totalScrollY - stepSize;
                    wheelView.cancelFuture();
                    wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_ITEM_SELECTED);
                    return;
                }
            }
            wheelView.handler.sendEmptyMessage(WheelMessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
            remainingDistance = remainingDistance - stepSize;
        }
    }
}

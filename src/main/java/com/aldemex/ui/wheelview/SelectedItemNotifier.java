/*
 * Runnable that reports the wheel's current item index to onItemSelectedListener, which must be
 * non-null when it runs.
 */
package com.aldemex.ui.wheelview;

/**
 * 将当前选中项通知给选中监听器的任务。
 */
final class SelectedItemNotifier implements Runnable {
    final WheelView wheelView;
    SelectedItemNotifier(WheelView wv) {
        wheelView = wv;
    }

    @Override
    public final void run() {
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getCurrentItem());
    }
}

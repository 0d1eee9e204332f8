/*
 * Runnable wrapper carrying an int priority, so tasks can be ordered in a priority queue and then
 * run the wrapped task.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.queue;

import androidx.annotation.NonNull;

public class PriorityTask implements Runnable, Comparable<PriorityTask> {

    private int priority;
    private Runnable task;

    public PriorityTask(int priority, @NonNull Runnable task) {
        this.priority = priority;
        this.task = task;
    }

    @Override
    public int compareTo(@NonNull PriorityTask o) {
        if (getPriority() == o.getPriority()) {
            return 0;
        } else {
            // Ascending: priority 1 against 5 returns -1, so smaller values come first in natural
            // order.
            return getPriority() > o.getPriority() ? 1 : -1;
        }
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }
}

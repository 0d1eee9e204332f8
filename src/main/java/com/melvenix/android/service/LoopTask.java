package com.melvenix.android.service;

/**
 * A worker thread whose run() loops until asked to stop: subclasses check
 * {@link #isStopRequested()} in their loop; {@link #cancel()} asks them to stop and interrupts
 * any wait.
 */
public abstract class LoopTask extends Thread {

    private volatile boolean stopRequested;

    protected LoopTask() {
        setDaemon(true);
    }

    protected LoopTask(String name) {
        super(name);
        setDaemon(true);
    }

    public boolean isStopRequested() {
        return stopRequested || isInterrupted();
    }

    /** Asks the loop to end; run() returns at its next check. */
    public void cancel() {
        stopRequested = true;
        interrupt();
    }
}

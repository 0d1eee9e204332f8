/*
 * Tells Scheduler where work runs: UI modes on the main looper, sequential ones through a poster,
 * others on the pool.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

public enum ThreadMode {
    UIMain(true, true),
    BgDefault(true, false),
    Async(false, false);

    boolean isSequential;
    boolean isUiThread;

    ThreadMode(boolean isSequential, boolean isUiThread) {
        this.isSequential = isSequential;
        this.isUiThread = isUiThread;
    }
}

package com.gardatia.emm.uunetprotocol.scheduler;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class BackgroundPoster {

    public BackgroundPoster(Scheduler arg0) {
    }

    public BackgroundPoster() {
    }

    public Object cancel(Runnable arg0, ThreadMode arg1) {
        return null;
    }

    public void enqueue(Runnable arg0, ThreadMode arg1) {
    }
}

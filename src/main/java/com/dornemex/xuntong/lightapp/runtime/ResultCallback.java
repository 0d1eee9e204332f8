package com.dornemex.xuntong.lightapp.runtime;

/** Callback receiving a boolean result. */
public interface ResultCallback {
    /**
     * success reports the result of the check or launch.
     */
    void onResult(boolean success);
}

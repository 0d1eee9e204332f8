/*
 * Pair of parameterless hooks, one called on start and one on stop.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface LifecycleCallback {
    void onStart();

    void onStop();
}

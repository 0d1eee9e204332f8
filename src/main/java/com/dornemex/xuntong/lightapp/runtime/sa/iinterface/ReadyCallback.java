package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Told when the page reports its config step done.
 */
public interface ReadyCallback {
    void onReady();
}

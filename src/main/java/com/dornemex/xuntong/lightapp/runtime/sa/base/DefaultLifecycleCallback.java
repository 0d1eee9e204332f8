package com.dornemex.xuntong.lightapp.runtime.sa.base;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.LifecycleCallback;

/**
 * The default LifecycleCallback a hosting screen hands to SimpleWebView.init(), like a listener
 * adapter: start and stop need no work of their own here. setActive(false) marks the host as
 * going away.
 */
public class DefaultLifecycleCallback implements LifecycleCallback {

    private boolean active = true;

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}

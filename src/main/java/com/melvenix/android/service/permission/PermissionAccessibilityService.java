package com.melvenix.android.service.permission;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import app.permission.cover.dispatch.AccessibilityEventDispatcher;

/**
 * Accessibility service that forwards every event to the shared dispatcher, passing itself as the
 * service.
 */
public class PermissionAccessibilityService extends AccessibilityService {

    /**
     * Nothing to stop here; the service keeps no state of its own.
     */
    @Override
    public void onInterrupt() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityEventDispatcher.getInstance().onAccessibilityEvent(this,event);
    }
}

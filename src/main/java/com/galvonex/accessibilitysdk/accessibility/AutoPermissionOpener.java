package com.galvonex.accessibilitysdk.accessibility;

import android.app.Activity;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;

/**
 * Ties the permission screen to the accessibility task queue: while it is open the guide's tasks
 * belong to this screen. (Stand-in: the clicks an accessibility service makes in the settings
 * screens are left to the user.) The method names are the ones its caller uses: k = open,
 * m = release.
 */
public class AutoPermissionOpener {
    private Activity activity;

    public AutoPermissionOpener(Activity activity) {
        this.activity = activity;
    }

    /** Opens the opener for the screen: the director works with the screen's context. */
    public void k() {
        if (activity != null) AccessibilityDirector.getInstance().setContext(activity);
    }

    /** Releases the screen; a task under way stops. */
    public void m() {
        AccessibilityDirector.getInstance().stopTopAccessibilityTask();
        activity = null;
    }
}

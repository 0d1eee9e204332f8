package app.permission.cover.dispatch;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Called by AccessibilityEventDispatcher for every event, while the dispatcher's lock is held.
 */
public interface AccessibilityEventListener {

    public void onAccessibilityEvent(AccessibilityService service,
                                     AccessibilityEvent event);

}

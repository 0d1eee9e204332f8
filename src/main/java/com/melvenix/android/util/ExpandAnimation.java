package com.melvenix.android.util;

/**
 * Callbacks of the expanding and collapsing type panels.
 */
public class ExpandAnimation {

    /** Told when the panel's animation ended. */
    public interface KDAnimationListener {
        void onAnimationEnd();
    }

    private ExpandAnimation() {
    }
}

package com.melvenix.android.util;

import android.view.View;

/**
 * Hides the system navigation bar (immersive: a swipe shows it for a moment).
 */
public class NavigationBarUtil {

    public static void hideNavigationBar(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private NavigationBarUtil() {
    }
}

/*
 * Callback told when scrolling should be locked (true) or unlocked.
 */
package com.melvenix.android.ui.view.emotion;

public interface ScrollLockListener {

    void onScrollLockChanged(boolean lock);
}

/*
 * Reports soft keyboard changes for a view by comparing the visible window height between
 * successive layout passes, through one shared instance that holds no state.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityObserver {
    private static class InstanceHolder {
        public static final KeyboardVisibilityObserver INSTANCE = new KeyboardVisibilityObserver();
    }

    public static KeyboardVisibilityObserver getInstance() {
        return KeyboardVisibilityObserver.InstanceHolder.INSTANCE;
    }

    /**
     * Height change in pixels at or below which a layout pass counts as stable.
     */
    private static final int KEYBOARD_MIN_SIZE = 150;

    public interface KeyboardListener {
        void onKeyboardStable();

        void onKeyboardHidden();

        void onKeyboardShown(int keyboardHeight);
    }

    /**
     * Each call adds a new global layout listener with its own previous height, and the first pass
     * only records the baseline. For example, a drop from 1800 to 1000 exceeds 150 and reports
     * shown, with view height minus frame bottom, say 1920 - 1000 = 920, as the keyboard height. A
     * rise from 1000 to 1800 reports hidden.
     */
    public void observeKeyboard(final View view, final KeyboardListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private int previousHeight;

            @Override
            public void onGlobalLayout() {
                view.getWindowVisibleDisplayFrame(visibleFrame);
                final int newHeight = visibleFrame.height();
                if (previousHeight != 0) {
                    if (this.previousHeight > (newHeight + KEYBOARD_MIN_SIZE)) {
                        int keyboardHeight = view.getHeight() - visibleFrame.bottom;
                        listener.onKeyboardShown(keyboardHeight);
                    } else if ((this.previousHeight + KEYBOARD_MIN_SIZE) < newHeight) {
                        listener.onKeyboardHidden();
                    } else {
                        listener.onKeyboardStable();
                    }
                }
                previousHeight = newHeight;
            }
        });
    }
}

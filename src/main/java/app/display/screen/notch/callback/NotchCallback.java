package app.display.screen.notch.callback;

/**
 * Receives the notch of the screen an activity shows on.
 */
public interface NotchCallback {
    void onNotchResult(NotchInfo notchInfo);
}

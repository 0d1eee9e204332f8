/*
 * Callback interface reporting an update event name with a progress value.
 */
package app.update;

public interface UpdateCallback {
    void onEvent(String event, int progress);
}

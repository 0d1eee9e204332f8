/*
 * Mutable holder for one on/off flag set at construction.
 */
package app.article;

public class ToggleState {
    public boolean enabled = false;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}

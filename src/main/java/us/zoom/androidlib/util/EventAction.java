package us.zoom.androidlib.util;

/**
 * Work queued to run on a screen element once it is ready; name tells the actions apart.
 */
public class EventAction {

    private final String name;

    public EventAction() {
        this(null);
    }

    public EventAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void run(IUIElement iuiElement) {
    }
}

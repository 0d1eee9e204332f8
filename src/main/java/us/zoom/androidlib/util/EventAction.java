package us.zoom.androidlib.util;

public class EventAction {

    public void run(IUIElement iuiElement) {
    }
}

package us.zoom.androidlib.util;

/**
 * A screen element an EventAction runs on.
 */
public interface IUIElement {
}

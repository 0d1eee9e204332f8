package us.zoom.androidlib.util;

public class IUIElement {
}

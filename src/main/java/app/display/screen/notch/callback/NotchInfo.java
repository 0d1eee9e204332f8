package app.display.screen.notch.callback;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's notch (display cutout): whether there is one, and its rectangles in window pixels.
 */
public class NotchInfo {
    public boolean hasNotch;
    public List<Rect> notchRects = new ArrayList<>();
}

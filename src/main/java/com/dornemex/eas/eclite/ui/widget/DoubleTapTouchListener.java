package com.dornemex.eas.eclite.ui.widget;

/**
 * The double-tap touch listener under the name its callers use; the same listener as
 * DoubleTapListener.
 */
public class DoubleTapTouchListener extends DoubleTapListener {
}

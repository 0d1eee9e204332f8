package com.dornemex.eas.eclite.ui.image.lib;

/**
 * Holder of the chat list's bitmaps (the list keeps one; images are loaded through
 * ImageLoaderUtils).
 */
public class BitmapManager {
}

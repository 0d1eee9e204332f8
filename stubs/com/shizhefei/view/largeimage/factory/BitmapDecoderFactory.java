// Stand-in for LargeImageView (com.shizhefei.view.largeimage), which no registry here serves:
// where an image is read from.
package com.shizhefei.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {

    BitmapRegionDecoder made() throws IOException;

    /** The image's width and height. */
    int[] getImageInfo();
}

package com.davemorrissey.labs.subscaleview.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface c_2 {
    /**
     * Decodes the whole image at the given Uri into one bitmap; any failure is thrown to the
     * caller.
     */
    Bitmap a(Context context, Uri uri) throws Exception;
}

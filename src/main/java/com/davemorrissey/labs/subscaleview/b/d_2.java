/*
 * Implementations map a Context and Uri to a Point and a source Rect plus sample size to a Bitmap,
 * and expose readiness and recycling.
 */
package com.davemorrissey.labs.subscaleview.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes.
 */
public interface d_2 {

    Point a(Context context, Uri uri) throws Exception;

    Bitmap b(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();

}

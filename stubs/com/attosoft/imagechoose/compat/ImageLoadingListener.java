// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// told when an image starts loading, fails, completes or is cancelled.
package com.attosoft.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    default void onLoadingFailed(String imageUri, View view) {
    }

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    default void onLoadingCancelled(String imageUri, View view) {
    }
}

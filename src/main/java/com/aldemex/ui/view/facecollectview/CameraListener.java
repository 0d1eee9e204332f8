package com.aldemex.ui.view.facecollectview;

import android.graphics.Bitmap;

/**
 * Hears the photo a CameraPreview took (null when the capture failed).
 */
public interface CameraListener {
    void onPictureTaken(Bitmap data);
}

package com.nordetro.cameraview;

import java.io.File;

/** Told of the pictures a camera view takes. */
public abstract class PictureCallback {
    /** The JPEG bytes of a picture just taken. */
    public void onPictureTaken(byte[] jpeg) {
    }

    /** A picture written to a file. */
    public void onPictureSaved(File file) {
    }

    public void onError(CameraError error) {
    }
}

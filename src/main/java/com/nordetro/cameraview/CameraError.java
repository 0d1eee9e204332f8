package com.nordetro.cameraview;

/** Why the camera could not open or take a picture. */
public class CameraError extends Exception {
    public CameraError(String message, Throwable cause) {
        super(message, cause);
    }
}

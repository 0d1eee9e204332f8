package com.galvonex.camera.business;

/**
 * The capture screen's state: taking a photo, recording a video, or showing the photo taken.
 */
public enum CaptureState {
    shoot, makeVideo, showPhoto
}

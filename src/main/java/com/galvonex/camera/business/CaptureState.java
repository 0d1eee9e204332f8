package com.galvonex.camera.business;

/**
 * The screen's state
 */
public enum CaptureState {
     taking a photo, recording a video, or showing the photo taken.:shoot, makeVideo, showPhoto
}

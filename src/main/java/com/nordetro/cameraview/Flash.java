package com.nordetro.cameraview;

/** Flash mode of the camera. */
public enum Flash {
    OFF, ON, AUTO, TORCH
}

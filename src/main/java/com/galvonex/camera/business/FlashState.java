package com.galvonex.camera.business;

/**
 * The camera flash mode.
 */
public enum FlashState {
    off, on, auto, torch
}

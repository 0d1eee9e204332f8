package com.nordetro.imagepicker.view;

/** Crop frame settings of the picker. */
public final class CropImageView {
    /** Shape of the crop frame. */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}

package com.google.zxing.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the views drawn over the scan camera's preview: they know the camera manager (for its
 * framing rectangle) and are redrawn when a new scan starts.
 */
public class ViewfinderView extends View {

    protected CameraManager cameraManager;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }
}

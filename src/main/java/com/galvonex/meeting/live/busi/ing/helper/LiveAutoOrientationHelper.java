package com.galvonex.meeting.live.busi.ing.helper;

import android.view.OrientationEventListener;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Follows how the master holds the phone while he sends the live's main video, so the picture can
 * turn with it: the rotation (0, 90, 180, 270) and whether it is landscape, each told on a change.
 */
public class LiveAutoOrientationHelper {

    public interface OrientationListener {
        void onLandscapeChanged(boolean landscape);

        void onOrientationChanged(int orientation);
    }

    private OrientationListener listener;
    private OrientationEventListener eventListener;
    private int orientation = -1;
    private Boolean landscape;

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * Listens only while the user is the master.
     */
    public void setMaster(boolean master) {
        if (master) {
            start();
        } else {
            release();
        }
    }

    public void release() {
        if (eventListener != null) {
            eventListener.disable();
            eventListener = null;
        }
        orientation = -1;
        landscape = null;
    }

    private void start() {
        if (eventListener != null) {
            return;
        }
        eventListener = new OrientationEventListener(MelvenixApplication.getContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounded to the nearest quarter turn, e.g. 100 degrees reads as 90.
                onRotation(((degrees + 45) / 90 % 4) * 90);
            }
        };
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    private void onRotation(int rotation) {
        if (rotation == orientation || listener == null) {
            return;
        }
        orientation = rotation;
        listener.onOrientationChanged(rotation);
        boolean isLandscape = rotation == 90 || rotation == 270;
        if (landscape == null || landscape != isLandscape) {
            landscape = isLandscape;
            listener.onLandscapeChanged(isLandscape);
        }
    }
}

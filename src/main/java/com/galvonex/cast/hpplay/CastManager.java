package com.galvonex.cast.hpplay;

import com.galvonex.cast.CastStatusHelper;

/**
 * The screen-cast session (a stand-in for the casting SDK: it holds the mirror listener of the
 * session and relays the session's events to it; no device connection is made here).
 */
public final class CastManager {
    private static final CastManager INSTANCE = new CastManager();

    private OnMirrorListener mirrorListener;

    private CastManager() {
    }

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void setMirrorListener(OnMirrorListener listener) {
        mirrorListener = listener;
    }

    /**
     * Connects to the receiver that shows this pin code. No casting SDK stands behind this session,
     * so no receiver answers: the listener hears a pin error and false is returned.
     */
    public boolean connectByPin(String pin) {
        OnMirrorListener listener = mirrorListener;
        if (listener != null) {
            listener.onError(OnMirrorListener.Error.PIN);
        }
        return false;
    }

    /**
     * The projection broadcast: the app's screen has to be cast again; without a device session
     * the listener hears that casting is not possible on this screen.
     */
    public void onProjectionBroadcast() {
        OnMirrorListener listener = mirrorListener;
        if (listener == null) return;
        if (CastStatusHelper.isConnected()) {
            listener.onStart();
        } else {
            listener.onError(OnMirrorListener.Error.ACTIVITY);
        }
    }
}

package com.galvonex.cast.hpplay;

import com.hpplay.sdk.source.browse.b.f;

/**
 * Mirror events with the device they concern kept: the device connected now, or none.
 */
public class BaseMirrorListener implements OnMirrorListener {
    private f connectedDevice;

    public f getConnectedDevice() {
        return connectedDevice;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStatusChanged(f iLelinkPlayerDevice, boolean connect) {
        connectedDevice = connect ? iLelinkPlayerDevice : null;
    }

    @Override
    public void onError(Error error) {
    }

    @Override
    public void onDisconnected(f iLelinkPlayerDevice) {
        connectedDevice = null;
    }
}

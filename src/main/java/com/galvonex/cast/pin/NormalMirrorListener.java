/*
 * Extends the base mirror listener so that a live connection also updates the cast status and
 * listens for the projection broadcast. On connect it marks the status connected and registers
 * CastScreenReceiver. On disconnect it marks the status disconnected, shows a resume notice and
 * unregisters the receiver.
 */
package com.galvonex.cast.pin;

import android.content.Context;
import android.content.IntentFilter;

import com.hpplay.sdk.source.browse.b.f;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.cast.CastScreenReceiver;
import com.galvonex.cast.CastStatusHelper;
import com.galvonex.cast.hpplay.BaseMirrorListener;

/*
 * 通用镜像投屏
 * */
public final class NormalMirrorListener extends BaseMirrorListener {
    private Context context;
    private CastScreenReceiver screenReceiver;
    private IntentFilter receiverFilter;
    /**
     * Keeps register and unregister paired across repeated events, because Android rejects
     * unregistering a receiver that is not registered with IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    public NormalMirrorListener(Context context) {
        this.context = context;
        this.screenReceiver = new CastScreenReceiver();
        this.receiverFilter = CastScreenReceiver.getFilter();
    }

    @Override
    public void onStatusChanged(f iLelinkPlayerDevice, boolean connect) {
        // The base handling runs first; an event with connect false does nothing more here.
        super.onStatusChanged(iLelinkPlayerDevice, connect);
        if (connect) {
            CastStatusHelper.onConnected();
            if (!receiverRegistered) {
                context.registerReceiver(screenReceiver, receiverFilter);
                receiverRegistered = true;
            }
        }
    }

    @Override
    public void onDisconnected(f iLelinkPlayerDevice) {
        super.onDisconnected(iLelinkPlayerDevice);
        CastStatusHelper.onDisconnected();
        // This toast appears on every disconnect, even when no connect event was seen.
        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.cast_disconnect_resume_notify);
        if (receiverRegistered) {
            context.unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }
}

/*
 * Picks one of three fingerprint back ends, tried in a fixed order, and routes identification
 * through it. The constructor probes FingerprintManagerDevice, then VendorFingerprintDevice, then
 * SamsungFingerprintDevice. It stops at the first one that has both hardware and enrolled
 * fingerprints. isAvailable, startListening and cancelIdentify act on that chosen device, while
 * isSupported also accepts a device that only has hardware.
 */
package com.galvonex.digitus.fingerprintidentify;

import android.content.Context;

import com.galvonex.digitus.fingerprintidentify.base.FingerprintDevice;
import com.galvonex.digitus.fingerprintidentify.impl.FingerprintManagerDevice;
import com.galvonex.digitus.fingerprintidentify.impl.SamsungFingerprintDevice;
import com.galvonex.digitus.fingerprintidentify.impl.VendorFingerprintDevice;

/**
 * 使用方法：
 * 1.检查是否支持：isAvailable()
 * 2.开始指纹识别：startListening(int maxAvailableTimes, ...)
 */
public class FingerprintIdentify {

    /**
     * Holds the last back end whose hardware was detected, even if it has no enrolled
     * fingerprints; a later probe overwrites an earlier one.
     */
    private FingerprintDevice identifier;
    /**
     * Stays null unless some back end has both hardware and enrolled fingerprints, and every
     * method below checks for that.
     */
    private FingerprintDevice enabledIdentifier;

    public FingerprintIdentify(Context context) {
        this(context, null);
    }

    public FingerprintIdentify(Context context, FingerprintDevice.StatusListener listener) {
        final FingerprintManagerDevice identifierManager = new FingerprintManagerDevice(context, listener);
        if (identifierManager.isHardwareDetected()) {
            identifier = identifierManager;
            if (identifierManager.hasEnrolledFingerprints()) {
                enabledIdentifier = identifierManager;
                // Returning here skips the later probes, so identifier and enabledIdentifier point
                // at the same device.
                return;
            }
        }

        final VendorFingerprintDevice identifierAndroidM = new VendorFingerprintDevice(context, listener);
        if (identifierAndroidM.isHardwareDetected()) {
            identifier = identifierAndroidM;
            if (identifierAndroidM.hasEnrolledFingerprints()) {
                enabledIdentifier = identifierAndroidM;
                return;
            }
        }

        // Reached only when neither earlier back end is ready. For example, manager hardware with
        // no enrolled fingers, plus no vendor or Samsung hardware, leaves identifier on the
        // manager device and enabledIdentifier null.
        final SamsungFingerprintDevice identifierSamsung = new SamsungFingerprintDevice(context, listener);
        if (identifierSamsung.isHardwareDetected()) {
            identifier = identifierSamsung;
            if (identifierSamsung.hasEnrolledFingerprints()) {
                enabledIdentifier = identifierSamsung;
            }
        }
    }

    /**
     * Start fingerprint identification.
     *
     * @param maxAvailableTimes maximum identification attempts.
     * @param callback          Callback about fingerprint.
     */
    public void startListening(final int maxAvailableTimes, final FingerprintDevice.IdentifyCallback callback) {
        // When identification is unavailable, this returns without ever calling the callback.
        if (!isAvailable()) {
            return;
        }
        enabledIdentifier.startIdentify(maxAvailableTimes, callback);
    }

    /**
     * 是否可用，true为可用，false为不可用
     */
    public boolean isAvailable() {
        return enabledIdentifier != null && enabledIdentifier.isEnable();
    }

    /**
     * 是否支持，true为支持，false为不支持
     */
    public boolean isSupported() {
        // Also true when hardware exists but no fingerprints are enrolled, which is the case where
        // isAvailable is false.
        return isAvailable() || (identifier != null && identifier.isHardwareDetected());
    }

    /**
     * Cancel fingerprint identification.
     */
    public void cancelIdentify() {
        if (enabledIdentifier != null) {
            enabledIdentifier.cancelIdentify();
        }
    }
}

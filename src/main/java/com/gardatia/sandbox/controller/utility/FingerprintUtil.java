package com.gardatia.sandbox.controller.utility;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint checks through FingerprintManager: whether they can be used, one check at a time,
 * and cancelling it.
 */
public final class FingerprintUtil {

    /** The outcome of a fingerprint check. */
    public interface OnCallBackListenr {
        void onNotSupport();

        void onNotEnrollFingerprints();

        void onNotSecured();

        void onAuthenticationStart();

        void onAuthenticationFailed();

        void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);
    }

    private static CancellationSignal cancellationSignal;

    private FingerprintUtil() {
    }

    @SuppressWarnings("deprecation")
    private static FingerprintManager manager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** Whether the device has a fingerprint reader, a secure lock screen and an enrolled finger. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static boolean canUseFP(Context context) {
        FingerprintManager manager = manager(context);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                    && keyguard != null && keyguard.isKeyguardSecure();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Starts a check; the listener hears why it cannot run, or its outcome. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static synchronized void callFingerPrint(Context context, final OnCallBackListenr listener) {
        FingerprintManager manager = manager(context);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            if (manager == null || !manager.isHardwareDetected()) {
                listener.onNotSupport();
                return;
            }
            if (keyguard == null || !keyguard.isKeyguardSecure()) {
                listener.onNotSecured();
                return;
            }
            if (!manager.hasEnrolledFingerprints()) {
                listener.onNotEnrollFingerprints();
                return;
            }
            cancel();
            cancellationSignal = new CancellationSignal();
            listener.onAuthenticationStart();
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    listener.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    listener.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    listener.onAuthenticationFailed();
                }
            }, null);
        } catch (SecurityException e) {
            listener.onNotSupport();
        }
    }

    /** Stops the running check, if any. */
    public static synchronized void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}

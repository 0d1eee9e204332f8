package com.melvenix.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Answers the incoming call-back of a free call while AutoAnswerUtil listens; once the call is
 * connected the listening stops (which closes the waiting screen).
 */
public class AutoAnswerListener extends PhoneStateListener {

    private final Context context;

    public AutoAnswerListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            answerRingingCall();
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            AutoAnswerUtil.stopListening(context);
        }
    }

    private void answerRingingCall() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            try {
                telecomManager.acceptRingingCall();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}

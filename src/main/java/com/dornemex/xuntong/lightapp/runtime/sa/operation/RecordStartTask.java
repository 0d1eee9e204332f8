/*
 * A Runnable that StartRecordOperation.execute posts to begin a recording with the start time
 * captured in execute. It first registers the owner as a listener on the shared record service. It
 * then checks RECORD_AUDIO: on API 23 and above through the runtime permission check, and below
 * that through an AudioRecorder probe answered by PermissionCallback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.os.Build;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.AudioRecorder;

import permission.helper.PermissionHelper;

class RecordStartTask implements Runnable {
    final StartRecordOperation owner;
    final long startTime;

    RecordStartTask(StartRecordOperation owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // The listener is registered before the permission check, so once recording starts, the
        // service's onError and onRecordStop reach the owner.
        StartRecordOperation.recordService.addListener(owner);
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionHelper.hasPermission(owner.activity3, "android.permission.RECORD_AUDIO")) {
                owner.startRecording(startTime, owner.duration * 60);
            } else {
                // The permission prompt is raised with request code 1, but this request is
                // answered at once with error 100. Granting the permission later does not resume
                // this recording.
                PermissionHelper.requestPermissions(owner.activity3, 1, "android.permission.RECORD_AUDIO");
                owner.response.setSuccess(false);
                owner.response.setErrorCode(100);
                owner.response.setError(AppHelper.getString3(R.string.no_permission));
                owner.response.send();
            }
        } else {
            AudioRecorder.checkRecordPermission(new PermissionCallback(this));
        }
    }
}

/*
 * Receives the result of the audio permission probe that RecordStartTask runs on platforms below
 * API 23. If the permission is granted, recording starts on the owning StartRecordOperation. If it
 * is refused, the owner's response gets error 100 with the no-permission text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.AudioRecorder;

class PermissionCallback implements AudioRecorder.RecordCallback {
    final RecordStartTask task;

    PermissionCallback(RecordStartTask task) {
        this.task = task;
    }

    @Override
    public void onFinished(boolean flag) {
        if (flag) {
            // The owner's duration is multiplied by 60 to give the maximum duration, so a duration
            // of 2 becomes 120.
            task.owner.startRecording(task.startTime, task.owner.duration * 60);
        } else {
            task.owner.response.setSuccess(false);
            task.owner.response.setErrorCode(100);
            task.owner.response.setError(AppHelper.getString3(R.string.no_permission));
            task.owner.response.send();
        }
    }
}

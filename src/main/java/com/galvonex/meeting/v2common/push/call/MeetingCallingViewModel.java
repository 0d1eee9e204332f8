/*
 * Keeps the state of an incoming meeting call screen. It rings while the screen is resumed and
 * stops on pause. It signals dismissal through a LiveData when the ring time runs out or the user
 * ignores the call. One Handler schedules both the delayed ring start and the timeout. onCleared
 * drops all pending tasks and unregisters from LiveResourceReleaser.
 */
package com.galvonex.meeting.v2common.push.call;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.v2common.helper.LiveResourceReleaser;

public class MeetingCallingViewModel extends AndroidViewModel {

    private IMeetingCalling calling;
    private RingPlayer ringer;
    private MutableLiveData<Boolean> dismissLiveData = new MutableLiveData<>();
    /**
     * Zero means no ring period is running; it is set when ringing is scheduled and read by
     * stopRinging to charge the elapsed time.
     */
    private long ringStartTime;

    private class MeetingStateListener implements LiveResourceReleaser.MeetingStateCallback {

    }

    private LiveResourceReleaser.MeetingStateCallback stateListener = new MeetingStateListener();

    /**
     * Built without a Looper, so it posts to the looper of the thread that creates the view model;
     * TimeoutTask's setValue relies on that being the main thread.
     */
    private Handler handler = new Handler();
    private Runnable ringTask = new RingTask();
    private Runnable timeoutTask = new TimeoutTask();

    private class RingTask implements Runnable {
        @Override
        public void run() {
            ringer.play();
        }
    }

    private class TimeoutTask implements Runnable {

        @Override
        public void run() {
            stopRinging();
            dismissLiveData.setValue(true);
        }
    }

    /**
     * Remaining ring time in milliseconds, starting at 20 seconds and reduced by each stopRinging;
     * a pause after 8000 ms leaves 12000 for the next resume.
     */
    private long ringDuration = 20 * 1000;

    MeetingCallingViewModel(@NonNull Application application, IMeetingCalling calling) {
        super(application);
        ringer = new RingPlayer(application);
        this.calling = calling;
        LiveResourceReleaser.getInstance().addListener(stateListener);
    }

    static MeetingCallingViewModel create(FragmentActivity activity, IMeetingCalling calling) {
        // Scoped to the activity, so the calling passed to the factory counts only when the view
        // model is first created; later calls return the existing instance.
        return ViewModelProviders.of(activity, CallingFactory.create(activity.getApplication(), calling)).get(MeetingCallingViewModel.class);
    }

    private void startRinging() {
        AudioManager audioManager = (AudioManager) getApplication().getSystemService(
                Context.AUDIO_SERVICE);
        if (audioManager != null) {
            boolean rt = audioManager.isMusicActive();
            // If music is already playing, or the AudioManager is null, neither the ring nor the
            // timeout is scheduled, so no automatic dismissal follows.
            if (!rt) {
                ringStartTime = System.currentTimeMillis();
                handler.postDelayed(ringTask, 500);
                handler.postDelayed(timeoutTask, ringDuration);
            }
        }
    }

    private void stopRinging() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(ringTask);
        ringer.stopRing();
        // keep the remaining ring time for the next resume
        if (ringStartTime > 0) {
            ringDuration -= System.currentTimeMillis() - ringStartTime;
            ringStartTime = 0;
        }
    }

    MutableLiveData<Boolean> getDismissLiveData() {
        return dismissLiveData;
    }

    public void join(FragmentActivity activity) {
        calling.join(activity);
    }

    public void ignore() {
        LiveResourceReleaser.getInstance().cancel();
        stopRinging();
        dismissLiveData.setValue(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        LiveResourceReleaser.getInstance().removeListener(stateListener);
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        stopRinging();
    }

    public void onResume() {
        startRinging();
    }
}

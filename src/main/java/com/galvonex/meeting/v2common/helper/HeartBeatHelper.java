package com.galvonex.meeting.v2common.helper;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.meeting.v2common.request.AbsHeartBeatCtoModel;

/**
 * Tells the server every few seconds that the user is still in the meeting, and hands on what the
 * answer says: the meeting has ended, the members changed, or the user must join again. Each kind
 * of meeting sends its own request in {@link #request(String)} and passes the answer to
 * {@link #onResult(AbsHeartBeatCtoModel)}.
 */
public abstract class HeartBeatHelper {

    private static final long INTERVAL_MS = 10 * 1000L;

    public interface HeartBeatListener {
        void onMeetingEnd();

        void onUserChanged();

        void onRejoin();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String roomId;
    private HeartBeatListener listener;
    private boolean running;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (running) {
                request(roomId);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public void start(String roomId, HeartBeatListener listener) {
        stop();
        this.roomId = roomId;
        this.listener = listener;
        running = true;
        handler.post(beat);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(beat);
    }

    public boolean isRunning() {
        return running;
    }

    protected abstract void request(String roomId);

    protected void onResult(AbsHeartBeatCtoModel result) {
        if (!running || result == null || listener == null) {
            return;
        }
        if (!result.isMeeting()) {
            stop();
            listener.onMeetingEnd();
            return;
        }
        if (result.isRejoin()) {
            listener.onRejoin();
        } else if (result.isUserChange()) {
            listener.onUserChanged();
        }
    }
}

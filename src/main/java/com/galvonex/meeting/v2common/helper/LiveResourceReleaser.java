package com.galvonex.meeting.v2common.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.meeting.v2common.precheck.JoinPrecheck;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the meeting that is running now, so that joining or creating another one first leaves it:
 * only one meeting holds the camera, the mic and the room at a time.
 */
public class LiveResourceReleaser {

    private static final LiveResourceReleaser INSTANCE = new LiveResourceReleaser();

    /**
     * The running meeting, as the releaser leaves it.
     */
    public interface ResourceHandler {
        String getRoomId();

        void release();
    }

    /**
     * Watches whether a meeting is running (e.g. a ringing call screen); it asks nothing of it.
     */
    public interface MeetingStateCallback {
    }

    private final List<MeetingStateCallback> listeners = new CopyOnWriteArrayList<>();
    private ResourceHandler handler;
    private JoinPrecheck.PrecheckCallback pending;

    public static LiveResourceReleaser getInstance() {
        return INSTANCE;
    }

    public void register(ResourceHandler handler) {
        this.handler = handler;
    }

    /**
     * The running meeting ended by itself: nothing is left to release.
     */
    public void release() {
        handler = null;
    }

    public void release(Activity activity, JoinPrecheck.PrecheckCallback callback) {
        release(activity, null, null, callback);
    }

    /**
     * Leaves the running meeting unless it is this room, then lets the join go on.
     */
    public void release(Activity activity, String creatorName, String yzjRoomId, JoinPrecheck.PrecheckCallback callback) {
        pending = callback;
        ResourceHandler running = handler;
        if (running != null && (yzjRoomId == null || !TextUtils.equals(running.getRoomId(), yzjRoomId))) {
            handler = null;
            running.release();
        }
        JoinPrecheck.PrecheckCallback go = pending;
        pending = null;
        if (go != null) {
            go.onFinish();
        }
    }

    /**
     * Drops a join that waits for the release.
     */
    public void cancel() {
        pending = null;
    }

    public void addListener(MeetingStateCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingStateCallback listener) {
        listeners.remove(listener);
    }
}

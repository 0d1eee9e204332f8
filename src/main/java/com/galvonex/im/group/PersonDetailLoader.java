/*
 * Runs one background thread that takes ids from a queue, looks up the participants of each id,
 * and stores the detail of a participant who is not the current user in a map. Callers add ids
 * with enqueue, read results with getCachedDetail, and listen for a BatchEvent that is posted when
 * the queue has drained and the map holds something. The map write, enqueue, clearQueue and
 * getCachedDetail all share this instance's lock.
 */
package com.galvonex.im.group;

import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.BatchEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Resolves, on its own thread, the participant detail for each queued id.
 */
public class PersonDetailLoader extends Thread {
    private static final String LOG_TAG = PersonDetailLoader.class.getSimpleName();

    private boolean paused = false;

    /**
     * PriorityBlockingQueue hands out ids in natural string order, not arrival order; take()
     * blocks the worker until an id is present.
     */
    private BlockingQueue<String> queue = new PriorityBlockingQueue<>();

    /**
     * Maps a queued id to the resolved detail; filled on the worker thread and read by callers
     * while holding this instance's lock.
     */
    private HashMap<String, PersonDetail> personCache = new HashMap<>();

    /**
     * The thread starts as soon as the holder class first builds the instance, which happens on
     * the first getInstance call.
     */
    private PersonDetailLoader() {
        start();
    }

    public static PersonDetailLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final PersonDetailLoader INSTANCE = new PersonDetailLoader();
    }

    @Override
    public void run() {
        super.run();
        // The loop never exits; an interrupt while waiting is logged and the next take() follows.
        while (true) {
            try {
                loadDetail(queue.take());
                Log.d(LOG_TAG, "run: ");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "run: " + e.getMessage());
            }
        }
    }

    private void loadDetail(String userId) {
        if (TextUtils.isEmpty(userId))
            return;

        List<String> list = XTMessageDataHelper.getParticipantIds(userId);

        PersonDetail detail = null;
        if (list != null && !list.isEmpty()) {
            // detail ends as the result for the last participant who is not the current user, even
            // when that lookup is null and an earlier one was not.
            for (String s : list) {
                if (!Me.get().isCurrentMe(s))
                    detail = PersonCacheDao2.getInstance().getByPersonId(s);
            }
        }

        // When nothing was found and the map is still empty, the sleep and event check are
        // skipped; once the map has entries, a miss still reaches the event check.
        if (detail == null && personCache.isEmpty())
            return;

        if (personCache != null && detail != null)
            synchronized (this) {
                personCache.put(userId, detail);
            }

        try {
            // While the worker sleeps, more ids can queue up, and the check below skips the event
            // while any remain, so a burst of ids ends in one event instead of one per id.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (queue.size() == 0 && (personCache != null && personCache.size() > 0)) {
            BusProvider.post(new BatchEvent());
        }
    }

    public synchronized void enqueue(String personId) {

        // An id already waiting is dropped, and nothing is queued while paused; an id that was
        // already resolved can be queued again.
        if (queue == null || paused || queue.contains(personId))
            return;

        queue.add(personId);
    }

    /**
     * This also empties the map, so getCachedDetail returns null for every id until the worker
     * resolves it again.
     */
    public synchronized void clearQueue() {
        if (queue != null)
            queue.clear();
        if (personCache != null)
            personCache.clear();
    }

    public PersonDetail getCachedDetail(String personId) {
        synchronized (this) {
            return personCache.get(personId);
        }
    }

    /**
     * This only affects enqueue; the worker keeps draining ids that are already queued.
     */
    public void pause() {
        paused = true;
    }

    public void resumeLoading() {
        paused = false;
    }
}

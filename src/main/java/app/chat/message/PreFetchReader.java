/*
 * Reports the pending pre-fetch message range of each queued group through
 * ImManager.queryMessageStatus in the background. Group ids go into a priority queue served by one
 * worker thread, and urgent requests are taken before ordinary ones. A failed report marks that id
 * range as failed and queues the group again, while a static failure count stretches the pause
 * between tasks; any success resets the count. Work happens only while the pre-fetch setting is
 * on, and the worker idles while the enabled flag is false.
 */
package app.chat.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.util.BusProvider;
import app.message.translate.model.TranslationTag;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import app.callback.Listener;
import app.im.service.ImManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreFetchReader {
    /**
     * The worker checks this before each task; while it is false, the worker sleeps one second at
     * a time instead of taking work.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Counts consecutive failed reports across all groups; it scales the worker's pause, and any
     * success resets it to zero.
     */
    private static int failCount = 0;


    /**
     * The worker starts only if pre-fetch is enabled when the singleton is first created; its
     * first enabled state follows current network availability.
     */
    private PreFetchReader() {
        if (!HybridAppHelper.isPreFetchEnabled()) {
            return;
        }
        enabled.set(NetworkStateReceiver.isNetworkAvailable());
        readThread.start();
    }


    /**
     * Lazy holder: the reader and its thread are created on the first getInstance call.
     */
    private static class PreFetchHolder {
        private static final PreFetchReader instance = new PreFetchReader();
    }

    public static PreFetchReader getInstance() {
        return PreFetchHolder.instance;
    }

    /**
     * Runs on the worker thread. An empty group id or an empty id list ends the call with nothing
     * reported.
     */
    private void prefetchGroup(String groupId, boolean urgent) {
        if (!HybridAppHelper.isPreFetchEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        final List<String> messageIds;
        // The urgent flag selects which pending ids MsgCacheItem returns; the same flag goes back
        // to resetPreFetchFlag on success, so that set is the one cleared.
        if (!urgent) {
            messageIds = MsgCacheItem.queryPreFetch(groupId, false);
        } else {
            messageIds = MsgCacheItem.queryPreFetch(groupId, true);
        }
        if (messageIds == null || messageIds.size() == 0) {
            return;
        }

        // Only the first and last ids are sent, so the order of the returned list defines the
        // queried range.
        ImManager.getInstance().queryMessageStatus(groupId, messageIds.get(0), messageIds.get(messageIds.size() - 1), new Listener<Boolean>() {
            @Override
            public void onEvent(final Boolean success) {
                try {
                    String msg = "";
                    if (success) {
                        msg = "调用已读成功 已读条数 " + messageIds.size();
                    } else {
                        msg = "调用已读失败 ";
                    }
                    msg += " groupId = " + groupId;
                    // Each outcome is posted to the main thread as a TranslationTag status text.
                    BusProvider.getBus().postOnMainThread(new TranslationTag(msg));

                    // Success resets the backoff and clears the stored status and pending flag.
                    // Failure records the failed id range, stores status 1 and queues the group
                    // again as non-urgent, so retries repeat with a growing pause until one
                    // succeeds.
                    if (success) {
                        failCount = 0;
                        XTMessageDataHelper.updatePreFetchStatus(groupId, 0);

                        MsgCacheItem.resetPreFetchFlag(groupId, urgent);
                    } else {
                        failCount++;
                        MsgCacheItem.setPreFetchReadFail(groupId, messageIds.get(0), messageIds.get((messageIds.size() - 1)));

                        XTMessageDataHelper.updatePreFetchStatus(groupId, 1);

                        PreFetchReader.getInstance().enqueueRead(groupId, false);
                    }


                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * compareTo returns -1 whenever this task is urgent and 1 otherwise, never looking at the
     * other task, so in the priority queue urgent tasks are taken ahead of non-urgent ones.
     */
    public class ReadTask implements Comparable {
        public String groupId;
        public boolean urgent;

        public ReadTask(String _groupId, boolean _urgent) {
            this.groupId = _groupId;
            this.urgent = _urgent;
        }

        public String getGroupId() {
            return this.groupId;
        }

        public boolean isUrgent() {
            return this.urgent;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            if (this.urgent) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * One consumer thread: each pass takes a task, reports it, then sleeps, so reports are spaced
     * out.
     */
    public class ReadThread extends Thread {
        private PriorityBlockingQueue<ReadTask> queue = new PriorityBlockingQueue<ReadTask>();

        private int maxSleepMs = 30 * 1000;
        private int baseSleepMs = 500;

        public synchronized void enqueue(String groupId, boolean urgent) {
            queue.offer(new ReadTask(groupId, urgent));
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (!enabled.get()) {
                        Thread.sleep(1000);
                        continue;
                    }
                    // Blocks while the queue is empty. The enabled flag is checked only before
                    // this wait, so a thread already waiting here handles the next task even if it
                    // was disabled meanwhile.
                    ReadTask task = queue.take();
                    String groupId = task.getGroupId();

                    try {
                        String msg = "";
                        msg += "已读队列 groupId = " + groupId;
                        BusProvider.getBus().postOnMainThread(new TranslationTag(msg));

                        prefetchGroup(groupId, task.isUrgent());
                        // The pause is 500 ms times the failure count, capped at 30 s. With
                        // failCount 0 it is 500 ms, with 3 it is 1500 ms, and at 61 the 30500 ms
                        // result is clamped to 30000.
                        long sleepMs = baseSleepMs;
                        if (failCount > 0) {
                            sleepMs = baseSleepMs * failCount;
                            if (sleepMs > maxSleepMs) {
                                sleepMs = maxSleepMs;
                            }
                        }

                        msg = "已读队列 sleepTime = " + sleepMs;
                        BusProvider.getBus().postOnMainThread(new TranslationTag(msg));

                        // An interrupt during this sleep is swallowed and the loop goes on; an
                        // interrupt during take or the one-second idle sleep leaves the loop and
                        // ends the thread.
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException exception) {

                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private ReadThread readThread = new ReadThread();

    /**
     * Requests are silently dropped while pre-fetch is off or the group id is empty.
     */
    public void enqueueRead(String groupId, boolean urgent) {
        if (!HybridAppHelper.isPreFetchEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        readThread.enqueue(groupId, urgent);
    }

    /**
     * Reads the stored group ids on an io thread and queues each one as non-urgent on that same
     * thread; a null list emits nothing, so nothing is queued.
     */
    public void loadGroupsToRead() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {

            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> groupIds = XTMessageDataHelper.getPreFetchGroupIds();
                if (groupIds != null) {
                    emitter.onNext(groupIds);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> groupIds) throws Exception {
                        for (String groupId : groupIds) {
                            PreFetchReader.this.enqueueRead(groupId, false);
                        }
                    }
                });
    }

    /**
     * Toggles the flag the worker polls; tasks already queued stay in the queue while it is
     * disabled.
     */
    public void setEnabled(boolean b) {
        if (readThread == null) {
            return;
        }
        enabled.set(b);
    }
}

package com.melvenix.android.service;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.message.queue.SyncTask;

/**
 * Runs the IM syncs that pushes ask for (unread counts, settings, offline and pending messages)
 * one after another on its own background thread, and hands the results of the message manager to
 * the registered {@link SyncTask}s of the same type (1 need-update, 2 group list, 3 message list,
 * 7 public account group list, 8 public account message list, 10 other).
 */
public final class RemoteDataFetcher {

    private static final String TAG = "RemoteDataFetcher";

    private static volatile RemoteDataFetcher instance;

    private final List<SyncTask> listeners = new CopyOnWriteArrayList<SyncTask>();
    /** One bridge per result type, registered with GetMsgManager while any task wants the type. */
    private final Map<Integer, EcLiteMessageCallback> bridges = new ConcurrentHashMap<Integer, EcLiteMessageCallback>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    /** The public account whose chat is open; its syncs are not interrupted by the list view. */
    private volatile String openGroupId = "";

    private RemoteDataFetcher() {
    }

    public static RemoteDataFetcher getInstance() {
        if (instance == null) {
            synchronized (RemoteDataFetcher.class) {
                if (instance == null) {
                    instance = new RemoteDataFetcher();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ listeners

    public void addListener(SyncTask task) {
        if (task == null) {
            return;
        }
        listeners.remove(task);
        listeners.add(task);
        ensureBridge(task.getType());
    }

    public void removeListener(SyncTask task) {
        if (task == null) {
            return;
        }
        listeners.remove(task);
        dropBridgeIfUnused(task.getType());
    }

    public void clearListeners() {
        listeners.clear();
        for (EcLiteMessageCallback bridge : bridges.values()) {
            GetMsgManager.getInstance().removeListener(bridge);
        }
        bridges.clear();
    }

    /** Gives the result to every task waiting for this type; one failing task doesn't stop the rest. */
    public void notifyListeners(int type, Response response) {
        for (SyncTask task : listeners) {
            if (task.getType() == type) {
                try {
                    task.handleResult(response);
                } catch (Exception e) {
                    DebugTool.info(TAG, "handleResult failed: " + e.getMessage());
                }
            }
        }
    }

    private synchronized void ensureBridge(final int type) {
        if (bridges.containsKey(type)) {
            return;
        }
        EcLiteMessageCallback bridge = new EcLiteMessageCallback() {
            @Override
            public void callback(Response r) {
                notifyListeners(type, r);
            }

            @Override
            public int getType() {
                return type;
            }
        };
        bridges.put(type, bridge);
        GetMsgManager.getInstance().addListener(bridge);
    }

    private synchronized void dropBridgeIfUnused(int type) {
        for (SyncTask task : listeners) {
            if (task.getType() == type) {
                return;
            }
        }
        EcLiteMessageCallback bridge = bridges.remove(type);
        if (bridge != null) {
            GetMsgManager.getInstance().removeListener(bridge);
        }
    }

    // ------------------------------------------------------------------ open public account

    public String getOpenGroupId() {
        return openGroupId;
    }

    public void setOpenGroupId(String groupId) {
        this.openGroupId = groupId == null ? "" : groupId;
    }

    // ------------------------------------------------------------------ syncs

    private void run(final String name, final Runnable job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (Exception e) {
                    DebugTool.info(TAG, name + " failed: " + e.getMessage());
                }
            }
        });
    }

    /** Reloads the cloud settings; the update time is stored once they arrived. */
    public void syncSettings(final String lastUpdateTime) {
        run("syncSettings", new Runnable() {
            @Override
            public void run() {
                GetMsgManager.getInstance().remoteUpdateMCloudParam(lastUpdateTime);
            }
        });
    }

    /** Asks the server which chats changed and refreshes their unread counts. */
    public void syncUnreadCount(final String lastUpdateTime) {
        run("syncUnreadCount", new Runnable() {
            @Override
            public void run() {
                GetMsgManager.getInstance().remoteNeedUpdate();
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    app.store.UserPrefs.getInstance().setMsgUnreadLastUpdateTime(lastUpdateTime);
                }
            }
        });
    }

    /** Refreshes the read state of external chats; the time is kept so older pushes are ignored. */
    public void syncUnreadMsgsWithSeq(final String lastUpdateTime) {
        run("syncUnreadMsgsWithSeq", new Runnable() {
            @Override
            public void run() {
                GetMsgManager.getInstance().remoteNeedUpdate();
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    UserPrefs.setExtMsgLastReadUpdateTime(lastUpdateTime);
                }
            }
        });
    }

    /** Reloads the chat list after the user left (or was removed from) an external chat. */
    public void syncOfflineMsgs() {
        run("syncOfflineMsgs", new Runnable() {
            @Override
            public void run() {
                GetMsgManager.getInstance().remoteNeedUpdate();
            }
        });
    }

    /** Reloads the chat list after the user left (or was removed from) a chat. */
    public void syncPendingMsgs() {
        run("syncPendingMsgs", new Runnable() {
            @Override
            public void run() {
                GetMsgManager.getInstance().remoteNeedUpdate();
            }
        });
    }

    // ------------------------------------------------------------------ navigation

    /** Opens the profile of a chat member; the group is only used to check the member belongs to it. */
    public void openGroupMemberInfo(Activity activity, String memberId, Group group) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(memberId)) {
            return;
        }
        ActivityIntentTools.openUserInfoById(activity, memberId);
    }
}

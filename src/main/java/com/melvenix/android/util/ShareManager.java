package com.melvenix.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the file shown to everyone during a voice meeting: which channels have a share, who
 * shares, which file is current, and whether a share is being started. The meeting screens
 * drive it and are told through {@link ShareListener}.
 */
public final class ShareManager {

    /** Whether file sharing is offered in meetings. */
    public static boolean enabled = true;

    /** A running share of a channel. */
    public static class ShareInfo {
        public final String channelId;
        public final String sharerAccount;
        public final String fileName;
        public final String videoServer;
        public final String key;

        public ShareInfo(String channelId, String sharerAccount, String fileName, String videoServer, String key) {
            this.channelId = channelId;
            this.sharerAccount = sharerAccount;
            this.fileName = fileName;
            this.videoServer = videoServer;
            this.key = key;
        }
    }

    /** Told when a share started (returns whether it was taken up) or stopped. */
    public interface ShareListener {
        boolean onStartSuccess(String videoServer, String agoraKey, String firstFile);

        boolean onShareStop(String errMsg, ShareInfo info);

        void onStartFailed(Exception e);

        void onJoinFailed(Exception e);
    }

    private static final ShareManager INSTANCE = new ShareManager();

    private final Map<String, ShareInfo> shares = new HashMap<String, ShareInfo>();
    private ShareListener listener;
    private String currentFile = "";
    private String sharerAccount = "";
    private String openChannel;
    private boolean loading;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public synchronized void setCurrentFile(String file) {
        this.currentFile = file == null ? "" : file;
    }

    public synchronized String getCurrentFile() {
        return currentFile;
    }

    public synchronized String getSharerAccount() {
        return sharerAccount;
    }

    public synchronized void setSharerAccount(String account) {
        this.sharerAccount = account == null ? "" : account;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized ShareInfo findShare(String channelId) {
        return channelId == null ? null : shares.get(channelId);
    }

    /** Starting a share: loading until {@link #onShareStarted} or {@link #onShareFailed}. */
    public synchronized void startShare(String channelId) {
        openChannel = channelId;
        loading = true;
    }

    /** The share server accepted the share; the listener starts showing it. */
    public void onShareStarted(String channelId, String videoServer, String key, String firstFile) {
        ShareListener current;
        synchronized (this) {
            loading = false;
            shares.put(channelId, new ShareInfo(channelId, sharerAccount, firstFile, videoServer, key));
            openChannel = channelId;
            current = listener;
        }
        if (current != null) {
            current.onStartSuccess(videoServer, key, firstFile);
        }
    }

    public void onShareFailed(String channelId, String errMsg) {
        ShareListener current;
        synchronized (this) {
            loading = false;
            current = listener;
        }
        if (current != null) {
            current.onShareStop(errMsg, new ShareInfo(channelId, sharerAccount, currentFile, null, null));
            current.onStartFailed(new Exception(errMsg));
        }
    }

    /** Shows the running share of the open channel again (a no-op without one). */
    public void openShare() {
        ShareInfo info;
        ShareListener current;
        synchronized (this) {
            info = openChannel == null ? null : shares.get(openChannel);
            current = listener;
        }
        if (info != null && current != null) {
            current.onStartSuccess(info.videoServer, info.key, info.fileName);
        }
    }

    /** Ends the share of a channel; the listener is told. */
    public void closeShare(String channelId) {
        ShareInfo info;
        ShareListener current;
        synchronized (this) {
            info = channelId == null ? null : shares.remove(channelId);
            loading = false;
            current = listener;
        }
        if (info != null && current != null) {
            current.onShareStop(null, info);
        }
    }

    /** The user left the channel: its share state is dropped without telling anyone. */
    public synchronized void leave(String channelId) {
        if (channelId != null) {
            shares.remove(channelId);
        }
        if (channelId != null && channelId.equals(openChannel)) {
            openChannel = null;
        }
        loading = false;
        sharerAccount = "";
    }
}

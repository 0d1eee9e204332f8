package e.k.a.ipc;

/**
 * Receives status and progress for one task id registered with RemoteManager.
 */
public interface TaskListener {
    void onStatus(String taskid, int status, int type);

    void onProgress(String taskid, int progress, int type, long downloaded, long total);
}

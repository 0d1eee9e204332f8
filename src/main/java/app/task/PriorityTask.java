/*
 * Base for queued IPC tasks. Each task carries a priority and a Bundle of extras that is returned
 * as its task bundle, and tasks order themselves by priority. Replies arrive through sendBytes,
 * which forwards them to onResponse; this class ignores them, and subclasses override onResponse.
 */
package app.task;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import imsdk.ipc.TaskWrapper;

public abstract class PriorityTask extends TaskWrapper.RemoteTask implements Comparable {
    public static int PRIORITY_LOW = 1;
    public static int PRIORITY_NORMAL = 50;
    public static int PRIORITY_HIGH = 100;


    /**
     * Error code that ResponseTask uses when a reply cannot be handled locally.
     */
    public static int ERROR_CODE_CLIENT = 233;

    public int priority = 0;
    /**
     * getTaskBundle returns this live bundle, not a copy, so later changes to extras reach the
     * next enqueue.
     */
    public Bundle extras = new Bundle();


    public void setTypes(int type, int subType) {
        this.extras.putInt("type", type);
        this.extras.putInt("sub_type", subType);
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public Bundle getTaskBundle() {
        return getExtras();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        PriorityTask task = (PriorityTask) o;
        int myPriority = priority;
        int otherPriority = task.priority;
        // Orders by ascending priority: a task with 100 compares greater than one with 50. The
        // argument must be a PriorityTask, or the cast throws.
        return myPriority > otherPriority ? 1 : (myPriority < otherPriority ? -1 : 0);
    }

    public void onResponse(byte[] bytes) throws RemoteException {

    }

    @Override
    public void sendBytes(byte[] bytes) throws RemoteException {
        onResponse(bytes);
    }
}

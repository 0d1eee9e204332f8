/*
 * Runs each command on one background thread that is created only when needed. handle queues a
 * task that calls the subclass's dispatch, so one handler processes its commands one at a time, in
 * the order they arrive. cancel shuts the executor down, and the next handle call builds a new
 * one.
 */
package app.im.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public abstract class BaseCmdHandler implements CmdHandler{
    private ExecutorService executor;

    /**
     * Synchronized so that concurrent handle calls cannot each create an executor. It also
     * replaces an executor that cancel has shut down. Threads follow the naming pattern and run at
     * priority 10, Java's maximum thread priority.
     */
    private synchronized ExecutorService obtainExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(
                    new BasicThreadFactory.Builder().namingPattern("PushCmdHandlerThread-%d").priority(
                            10).build());
        }
        return executor;
    }

    @Override
    public void handle(final JSONObject json) {
        obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BaseCmdHandler.this.dispatch(json);
            }
        });
    }

    /**
     * Runs on the handler's executor thread, not on the thread that called handle.
     */
    protected abstract void dispatch(JSONObject json);

    @Override
    public void cancel(){
        // Reads the field into a local without locking. shutdown still lets queued commands
        // finish, and any exception it throws is ignored.
        ExecutorService executor = this.executor;
        if (executor != null) {
            try {
                executor.shutdown();
            } catch (Exception e) {
            }
        }
    }

}

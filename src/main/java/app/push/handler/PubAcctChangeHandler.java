/*
 * Handles the pubAcctChange command by passing its lastUpdateTime and pubAcctIds strings to
 * ActivityIntentTools.saveIfNewerUpdateTime. The call runs on a private single-thread executor, so
 * it runs off the caller's thread and commands are processed in arrival order.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import app.im.service.CmdHandler;

import com.melvenix.android.util.ActivityIntentTools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public class PubAcctChangeHandler implements CmdHandler {
    private ExecutorService executor;

    /**
     * Builds the executor lazily, and builds it again after cancel has shut it down, so handle
     * keeps working after a cancel. Its thread runs at maximum priority.
     */
    private ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            final BasicThreadFactory factory = new BasicThreadFactory.Builder()
                    .namingPattern("PubAcctChangeCmdHandlerThread-%d")
                    .priority(Thread.MAX_PRIORITY).build();
            executor = Executors.newSingleThreadExecutor(factory);
        }
        return executor;
    }

    @Override
    public void handle(JSONObject msg) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ActivityIntentTools.saveIfNewerUpdateTime(msg.optString("lastUpdateTime"), msg.optString("pubAcctIds"));
            }
        });
    }

    /**
     * shutdown lets queued tasks finish but takes no new ones; the next handle call creates a
     * fresh executor.
     */
    @Override
    public void cancel() {
        if (executor != null) {
            try {
                executor.shutdown();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "pubAcctChange";
    }
}

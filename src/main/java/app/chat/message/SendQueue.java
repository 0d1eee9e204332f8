/*
 * A single worker thread that sends prepared messages to the server one at a time. Messages enter
 * an unbounded blocking queue in one of two ways: through enqueue, which first reports them via
 * SendManager.notifySending, or through enqueueOnly, which does not. The loop takes each message,
 * strips client-side keys from a copy of its param and passes the copy to ImManager; the
 * callback's result goes to SendManager.notifyResult.
 */
package app.chat.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import app.im.service.ImManager;
import app.result.GroupMessageResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SendQueue extends Thread {

    public static SendQueue getInstance() {
        return SendQueueHolder.instance;
    }

    private static class SendQueueHolder {
        private static final SendQueue instance = new SendQueue();
    }

    /**
     * Private and never set to false here, so the loop does not stop.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    public BlockingQueue<SendMessageItem> queue = new LinkedBlockingQueue<SendMessageItem>();

    private SendQueue() {
        // The thread starts as soon as the singleton is created, on the first getInstance call.
        start();
    }

    public boolean enqueue(SendMessageItem item) {
        if (queue == null) {
            return false;
        }
        SendManager.getInstance().notifySending(item);
        return queue.add(item);
    }

    /**
     * Adds the item without calling notifySending.
     */
    public boolean enqueueOnly(SendMessageItem item, boolean notify) {
        if (queue == null) {
            return false;
        }
        return queue.add(item);
    }

    public void clear() {
        if (queue != null) {
            queue.clear();
        }
    }


    public void upload(SendMessageItem item) {
        // The callback's result, success or failure, is passed to notifyResult unchanged.
        ImManager.getInstance().sendMessage(item,
                new ResultCallback<GroupMessageResult>() {
                    @Override
                    public void onResult(GroupMessageResult result) {
                        SendManager.getInstance().notifyResult(result);
                    }
                }
        );
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            try {
                // Blocks until a message arrives; an interrupt is printed and the loop continues.
                SendMessageItem item = queue.take();
                SendMessageItem value = stripTransientParams(item);
                upload(value);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on a clone, so the queued item keeps its param. Removes oriPath, sendOriginImg, width
     * and height, and also msgType unless the item's msgType is 14; for example
     * {"oriPath":"/a.jpg","width":10,"ext":"jpg"} becomes {"ext":"jpg"}. A param that fails to
     * parse is passed on unchanged.
     */
    private SendMessageItem stripTransientParams(SendMessageItem item) {
        SendMessageItem value = (SendMessageItem) item.clone();
        String param = item.param;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(param);
                if (object.has("oriPath")) {
                    object.remove("oriPath");
                }
                if (object.has("sendOriginImg")) {
                    object.remove("sendOriginImg");
                }
                if (item.msgType != 14 && object.has("msgType")) {
                    object.remove("msgType");
                }
                if (object.has("width")) {
                    object.remove("width");
                }
                if (object.has("height")) {
                    object.remove("height");
                }
                if (object instanceof JSONObject) {
                    param = NBSJSONObjectInstrumentation.toString(object);
                } else {
                    param = object.toString();
                }
            } catch (JSONException e) {

            }
        }
        value.param = param;
        return value;
    }
}

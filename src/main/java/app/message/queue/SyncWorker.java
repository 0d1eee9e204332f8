/*
 * Base thread for both queues. The constructor names the thread after the subclass and starts it.
 * run blocks on MessageQueue.next and hands each message with a non-negative code to the
 * subclass's handleMessage; a negative code ends the loop, which is how shutdown stops it.
 * Messages carry an absolute uptime due time, and listeners are kept in a list and notified by
 * type on this worker's thread.
 */
package app.message.queue;

import android.os.SystemClock;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.galvonex.logsdk.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 同步线程基类。
 * 每个线程维护一个消息队列和一组 {@link SyncTask} 回调列表。
 */
abstract class SyncWorker extends Thread {

    private AtomicBoolean running = new AtomicBoolean(true);

    /**
     * 消息队列
     */
    private MessageQueue messageQueue = new MessageQueue();

    /**
     * 消息处理结果的回调
     */
    private List<SyncTask> listeners = new LinkedList<SyncTask>();

    /**
     * 构造本Worker，并启动线程。
     */
    SyncWorker() {
        setName(getClass().getSimpleName());
        // The thread starts here, before subclass field initializers and constructor bodies have
        // run.
        start();
        Logger.info("EcLiteService", getName() + " start");
    }

    /**
     * @param listener 注册一个消息处理结果回调。
     */
    public void addListener(SyncTask listener) {
        // 先移除同一个监听，避免重复注册
        removeListener(listener);
        // Because the same listener was removed just before, it is held at most once, at the end
        // of the list.
        listeners.add(listener);
    }

    /**
     * 结束这个Worker
     */
    public void shutdown() {
        Logger.info("EcLiteService", getName() + " ondestroy");
        running.set(false);
        // 插入一个 what 为负数的消息来通知对应线程关闭
        QueuedMessage quit = new QueuedMessage();
        // Any negative code stops the loop; this one is due at the current uptime.
        quit.what = -10;
        messageQueue.enqueue(quit, SystemClock.uptimeMillis());
    }

    /**
     * 发送一个消息队列处理完毕结果的通知。
     * BaseResponse2的更新由对应的处理消息逻辑更新。
     * 这里只负责通知各个监听者。
     * 
     * @param type
     * @param response
     */
    protected void notifyListeners(int type, BaseResponse2 response) {
        // Only listeners whose type equals the code are called, and an exception in one is logged
        // without stopping the rest.
        for (SyncTask listener : listeners) {
            if (listener.getType() == type) {
                try {
                    listener.handleResult(response);
                } catch (Exception e) {
                    Logger.error("EcLiteService", e.getMessage(), e);
                }
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(SyncTask listener) {
        listeners.remove(listener);
    }

    public void removeMessages(int what) {
        messageQueue.removeMessages(what);
    }

    /**
     * 把一个消息加入消息队列。
     * 
     * @param msg 需要加入队列的消息，这个消息会在delayMills毫秒之后执行。
     * @param delayMills 多长时间之后执行Queue中的这条消息。
     */
    public void enqueue(QueuedMessage msg, int delayMills) {
        // Turns the relative delay into an absolute uptime: a delay of 10000 ms at uptime 5000
        // gives a due time of 15000.
        messageQueue.enqueue(msg, delayMills + SystemClock.uptimeMillis());
    }

    /**
     * 取出队列中的消息，并处理这条消息。
     * 这个方法执行在独立线程中。
     */
    @Override
    public void run() {
        while (running.get()) {
            Logger.info("EcLiteService", getName() + " loop");
            try {
                QueuedMessage msg = messageQueue.next();
                if (msg.what >= 0) {
                    handleMessage(msg);
                } else {
                    // A negative code clears running and leaves the loop, even if shutdown did not
                    // clear it.
                    running.set(false);
                    break;
                }
            } catch (Exception e) {
                // 出错时继续处理下一条消息
            }
        }
        Logger.info("EcLiteService", getName() + " stop");
    }

    /**
     * 处理消息队列，由子类具体实现。
     * 
     * @param msg 消息队列中的数据。
     */
    abstract void handleMessage(QueuedMessage msg);

}

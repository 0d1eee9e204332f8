/*
 * Collects replies sent to its Messenger, which arrive on the given looper's Handler, and passes
 * them to a list of Callback2 entries. It also links to a remote binder so that binder death can
 * be reported to those entries. In one-shot mode, the first reply hands its data Bundle to every
 * callback, or a RemoteException when it carries none, then clears the list and unlinks. Otherwise
 * each message is wrapped under key "o" in a new Bundle and the list stays. The callbacks list
 * also serves as the lock for the binder link, and emptying it by removal unlinks the binder.
 */
package com.gardatia.sandbox.app.remote;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.gardatia.sandbox.app.log.AppLog;
import com.gardatia.sandboxsdk.publish.UUSandboxSdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteCallback implements Handler.Callback, IBinder.DeathRecipient {

    /**
     * This field is volatile, but it is written only while the callbacks lock is held.
     */
    private volatile IBinder binder;

    private final Messenger messenger;
    private final Handler handler;   // for receiving reply
    private final List<Callback2> callbacks;
    private final boolean oneShot;


    public RemoteCallback(Looper looper, boolean oneShot) {
        // The handler delivers incoming messages to handleMessage on the given looper's thread,
        // and the messenger wraps it so a remote process can send replies.
        this.handler = new Handler(looper, this);
        this.messenger = new Messenger(handler);
        this.callbacks = new ArrayList<>();
        this.oneShot = oneShot;
    }


    public Messenger getMessenger() {
        return messenger;
    }

    public void setBinder(IBinder b) {
        synchronized (callbacks) {
            // 已经设置过了
            if (null != binder && binder.isBinderAlive()) {
                return;
            }

            try {
                binder = b;
                // Once linked, binderDied runs when the remote process goes away. linkToDeath
                // throws if the binder is already dead, and in that case the reference is dropped.
                binder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                binder = null;
            }
        }
    }

    /**
     * 是否第一次设置回调.
     */
    public boolean addCallback(Callback2 cb) {
        synchronized (callbacks) {
            boolean firstAdd = false;
            // Null or already-present callbacks are ignored and return false. Callback2 does not
            // override equals, so the contains check compares by identity.
            if (null != cb && !callbacks.contains(cb)) {
                callbacks.add(cb);
                // Returns true only when this add takes the list from empty to one entry;
                // RemoteInvoker uses that to send the subscribe request just once.
                firstAdd = callbacks.size() == 1;
                AppLog.log("RemoteCallback", "addCallback:" + callbacks.size());
            }
            return firstAdd;
        }
    }

    public boolean hasListener(UUSandboxSdk.Listener listener) {
        synchronized (callbacks) {
            for (Callback2 callback : callbacks) {
                // Listeners are compared by reference, so an equal but distinct listener object is
                // not found.
                if (callback.listener == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    int getCallbackCount() {
        synchronized (callbacks) {
            return callbacks.size();
        }
    }

    /**
     * 调用的地方需要自己确保是否是最后一个.
     */
    public void removeCallback(Callback2 cb) {
        synchronized (callbacks) {
            callbacks.remove(cb);
            AppLog.log("RemoteCallback", "removeCallback:" + callbacks.size());

            // When the last callback goes, the death link is removed and the binder is cleared, so
            // a later setBinder links afresh.
            if (callbacks.isEmpty()) {
                if (null != binder) {
                    binder.unlinkToDeath(this, 0);
                    binder = null;
                }
            }
        }
    }

    /**
     * @param listener 要移除的回调
     * @return 是否已经移除光了.
     */
    public boolean removeListener(UUSandboxSdk.Listener listener) {
        synchronized (callbacks) {
            Iterator<Callback2> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                Callback2 next = iterator.next();
                // Removes every callback that wraps this exact listener, not just the first one.
                if (listener == next.listener) {
                    iterator.remove();
                }
            }
            AppLog.log("RemoteCallback", "removeCallback:" + callbacks.size());

            if (callbacks.isEmpty()) {
                if (null != binder) {
                    binder.unlinkToDeath(this, 0);
                    binder = null;
                }
            }
            // Also returns true when the listener was absent and the list was already empty.
            return callbacks.isEmpty();
        }
    }

    @Override
    public void binderDied() {
        // binderDied runs on a binder thread, so posting moves the error reports onto the
        // handler's looper, the same thread that delivers results.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object[] tmp = null;

                synchronized (callbacks) {
                    if (!callbacks.isEmpty()) {
                        // The list is copied and cleared under the lock and onError runs outside
                        // it, so a callback can re-register into this same list without disturbing
                        // the iteration.
                        tmp = callbacks.toArray();
                        callbacks.clear();
                    }
                }

                if (null != tmp) {
                    for (Object cb : tmp) {
                        Callback2 callback2 = (Callback2) cb;
                        callback2.onError(new DeadObjectException());
                    }
                }
            }
        });

    }

    @Override
    public boolean handleMessage(Message message) {
        AppLog.log("RemoteCallback", "RemoteCallback:" + oneShot);
        synchronized (callbacks) {
            if (oneShot) {
                // peekData returns null when the message has no Bundle rather than creating an
                // empty one, and a reply without data counts as a failure.
                Bundle data = message.peekData();
                if (null != data) {
                    for (Callback2 callback : callbacks) {
                        callback.onResult(data);
                    }
                } else {
                    for (Callback2 callback : callbacks) {
                        callback.onError(new RemoteException());
                    }
                }
            } else {
                message.setTarget(null);
                Bundle b = new Bundle();
                // The subscriber receives the whole Message under key "o", which is the key
                // RemoteInvoker's onResult reads back.
                b.putParcelable("o", message);
                for (Callback2 callback : callbacks) {
                    callback.onResult(b);
                }
            }

            // After the first reply, one-shot callbacks are dropped and the binder is unlinked, so
            // a later binder death cannot report a second outcome.
            if (oneShot) {
                callbacks.clear();
                if (null != binder) {
                    binder.unlinkToDeath(this, 0);
                    binder = null;
                }
            }
        }

        // Returning true tells Handler that this callback has handled the message.
        return true;
    }


    /**
     * Pairs a result handler with the SDK listener it reports to; hasListener and removeListener
     * match on that listener field.
     */
    public static abstract class Callback2 {

        protected final UUSandboxSdk.Listener listener;

        public Callback2(UUSandboxSdk.Listener listener) {
            this.listener = listener;
        }

        public abstract void onResult(Bundle bundle);

        /**
         * The default error path forwards to listener.onFail, and a callback built with a null
         * listener drops errors silently.
         */
        public void onError(Exception error) {
            if (null != listener) {
                listener.onFail(error);
            }
        }
    }
}

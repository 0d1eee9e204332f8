/*
 * Sends calls and subscriptions to a content provider through ContentResolver.call, using one
 * process-wide instance held in Holder. call2 makes a single request that carries a one-shot
 * RemoteCallback's Messenger under "call_messenger", and that RemoteCallback stays in pendingCalls
 * until no callbacks remain. register keeps one long-lived RemoteCallback per message type. Only
 * the first listener for a type sends a message with arg1 1 to provider method "46", and
 * unregister sends arg1 0 once no listener is left. When the remote binder dies, each subscriber
 * re-registers itself.
 */
package com.gardatia.sandbox.app.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;
import android.text.TextUtils;

import com.gardatia.sandbox.app.impl.PayloadDecoder;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandboxsdk.publish.UUSandboxSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class RemoteInvoker {

    /**
     * key 为 message 类型值
     */
    private final Map<Key2, RemoteCallback> callbacks;

    /**
     * Holds one-shot receivers created by call2 so that unregisterAll can reach their listeners.
     * Entries with no callbacks left are pruned on every new call and on every removal.
     */
    private final List<RemoteCallback> pendingCalls;


    public RemoteInvoker() {
        callbacks = new HashMap<>();
        pendingCalls = new ArrayList<>();
    }


    /**
     * Callers already hold the pendingCalls lock, and the nested synchronized is reentrant.
     */
    private void cleanupPending() {
        synchronized (pendingCalls) {
            Iterator<RemoteCallback> iterator = pendingCalls.iterator();
            while (iterator.hasNext()) {
                RemoteCallback next = iterator.next();
                if (next.getCallbackCount() == 0) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * 注册一个回调. 可以多次注册. 会自然复用.
     */
    public static void register(int which, UUSandboxSdk.Listener<Message> listener) {
        Holder.INSTANCE.registerInternal(which, listener);
    }

    public static void unregister(int which, UUSandboxSdk.Listener<Message> listener) {
        Holder.INSTANCE.unregisterInternal(which, listener);
    }

    /**
     * Searches only pending one-shot calls; subscriptions made by register are left in place.
     */
    public static void unregisterAll(UUSandboxSdk.Listener listener) {
        Holder.INSTANCE.removeListener(listener);
    }


    private void invokeProvider(Context context, Uri providerUri,
                                String method, String args, Bundle params, RemoteCallback.Callback2 callback) {
        // Each call gets a fresh one-shot receiver, so replies to different calls never mix.
        RemoteCallback remoteCallback = new RemoteCallback(AppEnv.getThreadLooper(), true);
        remoteCallback.addCallback(callback);

        synchronized (pendingCalls) {
            cleanupPending();
            pendingCalls.add(remoteCallback);
        }

        try {
            if (null == params) {
                params = new Bundle();
            }

            // When the caller passes a params Bundle, that same Bundle gets this key added.
            params.putParcelable("call_messenger", remoteCallback.getMessenger());

            // If the provider returns a Bundle, its "remote_binder" is linked, so the callback
            // gets a DeadObjectException if that process dies before replying.
            Bundle call = context.getContentResolver().call(providerUri, method, args, params);
            if (null != call) {
                remoteCallback.setBinder(call.getBinder("remote_binder"));
            }
        } catch (Exception e) {
            // Any failure is reported once, wrapped in ExecutionException. Removing the callback
            // empties this receiver, so cleanupPending drops it later.
            callback.onError(new ExecutionException(e));
            remoteCallback.removeCallback(callback);
        }
    }


    public static void call2(String method, String args, Bundle params, RemoteCallback.Callback2 callback) {
        Context context = AppEnv.getContext();
        Uri providerUri = AppEnv.getClientUri();

        Holder.INSTANCE.invokeProvider(context, providerUri, method, args, params, callback);
    }


    void registerInternal(final int which, final UUSandboxSdk.Listener<Message> listener) {
        // The type is wrapped as a string, so which 5 becomes key "5".
        Key2 key = new Key2(String.valueOf(which));

        RemoteCallback remoteCallback;
        synchronized (callbacks) {
            remoteCallback = callbacks.get(key);
            if (null == remoteCallback) {
                remoteCallback = new RemoteCallback(AppEnv.getThreadLooper(), false);
                callbacks.put(key, remoteCallback);
            } else if (remoteCallback.hasListener(listener)) {
                return;
            }
        }

        RemoteCallback.Callback2 callback = new RemoteCallback.Callback2(listener) {
            @Override
            public void onResult(Bundle bundle) {
                Message message = bundle.getParcelable("o");

                Bundle data = message.peekData();
                if (null != data) {
                    // The payload is first read as a String under "o". Failing that, a non-empty
                    // byte array under "ob" is decoded using message.what. If neither is present,
                    // message.obj is left unchanged.
                    Object po = data.getString("o");
                    if (null == po) {
                        byte[] bue = data.getByteArray("ob");
                        if (null != bue) {
                            if (bue.length > 0) {
                                po = PayloadDecoder.decode(message.what, bue);
                                message.obj = po;
                            }
                        }

                    } else {
                        message.obj = po;
                    }
                }

                listener.onSuccess(message);
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
                if (error instanceof DeadObjectException) {
                    // binderDied has already cleared the list, so this call adds the first
                    // callback again and resends the subscribe request.
                    registerInternal(which, listener);
                }
            }
        };

        // Only the first callback on this receiver triggers the subscribe request, and later
        // listeners share the replies to it.
        if (remoteCallback.addCallback(callback)) {
            try {
                // arg1 is 1 here and 0 in unregisterInternal, which is what distinguishes a
                // subscribe request from an unsubscribe request.
                Message message = Message.obtain(null, which, 1/* type */, 0);
                message.replyTo = remoteCallback.getMessenger();

                Bundle bundle = new Bundle();
                bundle.putParcelable("o", message);
                Uri providerUri = AppEnv.getClientUri();

                Bundle call = AppEnv.getContext().getContentResolver()
                        .call(providerUri, String.valueOf(46), null, bundle);
                if (null != call) {
                    remoteCallback.setBinder(call.getBinder("remote_binder"));
                }
            } catch (Exception e) {
                // On failure the error is reported and the callback is removed, so the next
                // register for this type counts as first again.
                callback.onError(new ExecutionException(e));
                remoteCallback.removeCallback(callback);
            }
        }
    }


    /**
     * 注意, listener 一定要和注册的时候是同一个对象.
     */
    void unregisterInternal(int which, final UUSandboxSdk.Listener<Message> listener) {
        Key2 key = new Key2(String.valueOf(which));
        RemoteCallback callback;
        synchronized (callbacks) {
            // The RemoteCallback stays in the map after its last listener leaves, so a later
            // register reuses it.
            callback = callbacks.get(key);
        }

        if (null == callback) {
            return;
        }

        // The remote side is told only once no listener remains for this type. No binder is linked
        // here, and an exception from call reaches the caller.
        if (callback.removeListener(listener)) {
            Message message = Message.obtain(null, which, 0/* type */, 0);
            message.replyTo = callback.getMessenger();

            Bundle bundle = new Bundle();
            bundle.putParcelable("o", message);
            Uri providerUri = AppEnv.getClientUri();

            AppEnv.getContext().getContentResolver()
                    .call(providerUri, String.valueOf(46), null, bundle);
        }
    }

    private void removeListener(UUSandboxSdk.Listener listener) {
        synchronized (pendingCalls) {
            for (RemoteCallback pendingCall : pendingCalls) {
                pendingCall.removeListener(listener);
            }
            cleanupPending();
        }
    }

    private static class Key2 {
        final String key;

        public Key2(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object e) {
            if (!(e instanceof Key2)) {
                return false;
            }
            return TextUtils.equals(key, ((Key2) e).key);
        }

        @Override
        public int hashCode() {
            // Returns 217 plus the string's hash, so keys that are equal as strings hash alike,
            // which matches equals.
            return 31 * 7 + (key == null ? 0 : key.hashCode());
        }
    }

    private static class Holder {
        /**
         * Created when Holder is first loaded, which gives one lazily built instance without
         * explicit locking.
         */
        static final RemoteInvoker INSTANCE = new RemoteInvoker();
    }
}

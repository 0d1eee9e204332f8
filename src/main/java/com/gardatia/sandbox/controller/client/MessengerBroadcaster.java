/*
 * Keeps a registry of client Messengers, each tagged with a cookie, and delivers Messages to them
 * through the shared Scheduler. A client joins through handleReply, which tags it with the
 * message's what code. It can also join through callAndReply, which registers it untagged just
 * long enough to get one computed reply. sendMatching reaches tagged clients whose code equals the
 * broadcast's, while sendBroadcastTo addresses one given Messenger. Both copy the registry into a
 * reused array between beginBroadcast2 and finishBroadcast, and a death recipient drops clients
 * whose process dies.
 */
package com.gardatia.sandbox.controller.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.emm.uunetprotocol.scheduler.ThreadMode;
import com.gardatia.sandbox.controller.UUSandboxLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class MessengerBroadcaster {

    private static final String TAG = "c";

	/**
	 * -1 means no broadcast is running; during one, it counts the filled slots of broadcastItems.
	 */
	private int activeBroadcastCount = -1;
	private Object[] broadcastItems;
	private boolean killed = false;

    /**
     * Guarded by locking the map itself; keyed by Messenger, so registering the same Messenger
     * again replaces its record and cookie.
     */
    final Map<Messenger, ClientRecord> clients = new HashMap<Messenger, ClientRecord>();

    private ClientRecord itemAt(int i) {
        return (ClientRecord) broadcastItems[i];
	}

    private static final class InstanceHolder {
        static final MessengerBroadcaster instance = new MessengerBroadcaster();
    }

    public static MessengerBroadcaster getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns at once; the send runs on the scheduler, and sendMatching stops at the first client
     * it reaches, so at most one matching client gets the message.
     */
    public static void dispatchBroadcast(final int what, final Bundle message, final int arg1, final int arg2) {
        final MessengerBroadcaster broadcaster = InstanceHolder.instance;
        Scheduler.getDefault().dispatchTask(new Runnable() {
            @Override
            public void run() {
                broadcaster.sendMatching(what, message, arg1, arg2);
            }
        });
    }


    public static void callAndReply(final Messenger replyTo, final Callable<Bundle> task) {
        final MessengerBroadcaster broadcaster = InstanceHolder.instance;
        // Registration comes first because sendBroadcastTo only sends to registered Messengers;
        // the null cookie keeps sendMatching from ever choosing this client.
        broadcaster.register(replyTo, null);
        Runnable job = new Runnable() {
            @Override
            public void run() {
                Bundle reply = null;
                try {
                    reply = task.call();
                } catch (Exception e) {
                    UUSandboxLog.e(TAG, e);
                } finally {
                    // the caller always gets an answer, null on failure
                    broadcaster.sendBroadcastTo(replyTo, reply);
                    broadcaster.unregister(replyTo);
                }
            }
        };
        Scheduler.getDefault().dispatchTask(ThreadMode.BgDefault, job);
    }

    public static boolean handleReply(Message msg) {
        // arg1 > 0 subscribes replyTo to broadcasts whose what equals msg.what, boxed as an
        // Integer cookie; zero or negative unsubscribes it.
        boolean reReply = msg.arg1 > 0;
        MessengerBroadcaster broadcaster = InstanceHolder.instance;
        if (reReply) {
            broadcaster.register(msg.replyTo, msg.what);
        } else {
            broadcaster.unregister(msg.replyTo);
        }
        return msg.arg1 > 0;
    }

    private int beginBroadcast2() {
        synchronized (clients) {
            if (activeBroadcastCount > 0) {
                throw new IllegalArgumentException("beginBroadcast() called while already in a broadcast");
            }
            final int N = activeBroadcastCount = clients.size();
            if (N <= 0) {
                return 0;
            }
            Object[] active = broadcastItems;
            // The array grows only when too small: with 3 clients and 5 slots, slots 0 to 2 are
            // overwritten and 3 and 4 stay null from an earlier finishBroadcast.
            if (active == null || active.length < N) {
                broadcastItems = active = new Object[N];
            }
            int i = 0;
            for (ClientRecord registry : clients.values()) {
                active[i++] = registry;
            }
            return N;
        }
    }

    private void finishBroadcast() {
        if (activeBroadcastCount < 0) {
            throw new IllegalStateException("finishBroadcast called outside of a broadcast");
        }
        Object[] active = broadcastItems;
        if (active != null) {
            final int N = activeBroadcastCount;
            for (int i = 0; i < N; i++) {
                // Clearing the slots keeps the array from holding records of clients that later
                // leave.
                active[i] = null;
            }
        }
        activeBroadcastCount = -1;
    }

    /**
     * Sends the result, then unregisters reportTo, both on the scheduler; reportTo must already be
     * registered to receive anything.
     */
    public void postResult(final Messenger reportTo, final Bundle bResult) {
        if (reportTo == null) {
            return;
        }
        Scheduler.getDefault().dispatchTask(new Runnable() {
            @Override
            public void run() {
                sendBroadcastTo(reportTo, bResult);
                unregister(reportTo);
            }
        });
    }

    public boolean unregister(Messenger messenger) {
        synchronized (clients) {
            ClientRecord remove = clients.remove(messenger);
            if (remove != null) {
                // The death link is dropped so binderDied no longer fires for a client that left.
                remove.messenger.getBinder().unlinkToDeath(remove, 0);
                UUSandboxLog.d(TAG, "unregister:" + clients.size());
                return true;
            }
            return false;
        }
    }

	public boolean register(Messenger messenger, Object cookies) {
        synchronized (clients) {
            if (killed) {
                return false;
            }
            try {
                ClientRecord newClient = new ClientRecord(messenger, cookies);
                // linkToDeath throws RemoteException for an already dead binder, and the client is
                // then not added.
                messenger.getBinder().linkToDeath(newClient, 0);
                clients.put(messenger, newClient);
            } catch (RemoteException e) {
                return false;
            }
            return true;
        }
    }

	private final class ClientRecord implements IBinder.DeathRecipient {
		final Messenger messenger;
		final Object cookie;

		ClientRecord(Messenger messenger, Object cookies) {
			this.messenger = messenger;
            this.cookie = cookies;
		}

		@Override
		public void binderDied() {
			// The binder is already dead, so only the map entry needs removing.
			synchronized (clients) {
				clients.remove(messenger);
			}
		}
	}

    /**
     * Locked on this, like sendBroadcastTo, so the two never share the array at once. It walks the
     * copy from the last slot down and returns the first client that is tagged with what and
     * accepts the send. For example, with tags [5, 7, 5] and what 5, slot 2 gets the message and
     * slot 0 does not. A failed send moves on to the next candidate, and null means none was
     * reached.
     */
    synchronized ClientRecord sendMatching(int what, Bundle message, int arg1, int arg2) {
        if (UUSandboxLog.INFO) {
            if (message != null) {
                // unparcels the bundle so the log shows its contents
                message.size();
            }
            UUSandboxLog.i(TAG, "broadcastResult" + what + ">>" + message + ">>" + arg1 + ">>" + arg2);
        }
        final int count = beginBroadcast2();
        for (int i = count; i > 0;) {
            --i;
            ClientRecord client;
            try {
                client = itemAt(i);
                if (!(client.cookie instanceof Integer) || ((Integer)client.cookie).intValue() != what) {
                	continue;
                }
                final Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.setData(message);
                client.messenger.send(msg);
            } catch (Throwable e) {
                // try the next client
                continue;
            }
            finishBroadcast();
            return client;
        }
        finishBroadcast();
        return null;
    }
	
	synchronized void sendBroadcastTo(Messenger reportTo, Bundle bResult) {
		if (UUSandboxLog.INFO) {
			if (bResult != null) {
				// unparcels the bundle so the log shows its contents
				bResult.size();
			}
			UUSandboxLog.d(TAG, "broadcastResult>>" + bResult);
		}
		final int count = beginBroadcast2();
        for (int i = count; i > 0;) {
            --i;
            try {
                ClientRecord client = itemAt(i);
                // Identity check: only the Messenger object passed to register matches, and the
                // map holds it once, so at most one message goes out.
                if (client.messenger == reportTo) {
                    final Message msg = Message.obtain();
                    msg.what = 0;
                    msg.setData(bResult);
                    reportTo.send(msg);
                }
            } catch (RemoteException e) {
                // the death recipient removes dead clients
            } catch (Throwable e) {
                // Any other failure ends the broadcast before rethrowing, so the next
                // beginBroadcast2 starts from -1.
                finishBroadcast();
                throw e;
            }
        }
        finishBroadcast();
    }	
}

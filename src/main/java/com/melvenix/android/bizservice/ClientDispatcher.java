/*
 * Keeps a list of listener objects and fans typed events out to them: subclasses call
 * notifyClients with an event type and arguments, and notifyClients hands each registered client
 * to the subclass's dispatch, which casts the arguments and calls the listener. Registration and
 * notification are synchronized on the dispatcher, and clients are matched by identity.
 */
package com.melvenix.android.bizservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class ClientDispatcher<Client, Type> {
    protected List<Client> clients = Collections
            .synchronizedList(new LinkedList<Client>());

    public ClientDispatcher() {

        new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
                onClientMessage(msg);
            }
        };
    }

    protected abstract void onClientMessage(Message msg);
    protected abstract void dispatch(Client client, Type type, Object... args);

    /**
     * Walks from the end so that removing an entry does not shift the indices still to be visited.
     */
    private void removeNullClients(List<Client> mClients){
        for (int i = mClients.size() - 1; i >= 0; --i) {
            if (mClients.get(i) == null) {
                mClients.remove(i);
            }
        }
    }

    protected synchronized void notifyClients(Type type, Object... args) {
        removeNullClients(clients);


        // Goes backwards and rechecks the size each step, so if a client removes itself or others
        // during dispatch on the same thread (the lock is reentrant), out-of-range indices are
        // skipped rather than throwing; with 3 clients, if index 2 removes itself, indices 1 and 0
        // are still visited.
        for (int i = clients.size() - 1; i >= 0; --i) {
            int len = clients.size();
            if (len == 0) {
                break;
            }
            if (i <= len - 1) {
                dispatch(clients.get(i), type, args);
            }
        }
    }

    public synchronized void addClient(Client listener) {
        if (listener == null)
            return;

        removeNullClients(clients);

        // Duplicates are found by identity, so the same object is registered at most once, while
        // equal but distinct objects are both kept.
        for (int i = clients.size() - 1; i >= 0; --i) {
            if (clients.get(i) == listener)
                return;
        }

        clients.add(listener);
    }

    public synchronized void removeClient(Client listener) {

        removeNullClients(clients);

        for (int i = clients.size() - 1; i >= 0; --i) {
            if (clients.get(i) == listener) {
                clients.remove(i);
                break;
            }
        }
    }

    /** Same as {@link #addClient}. */
    public void addListener(Client listener) {
        addClient(listener);
    }

    /** Same as {@link #removeClient}. */
    public void removeListener(Client listener) {
        removeClient(listener);
    }

    /** Same as {@link #addClient}. */
    public void registerListener(Client listener) {
        addClient(listener);
    }

    /** Same as {@link #removeClient}. */
    public void unregisterListener(Client listener) {
        removeClient(listener);
    }

    public interface ClientListener {

    }
}

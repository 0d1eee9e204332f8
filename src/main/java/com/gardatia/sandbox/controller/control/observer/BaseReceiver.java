/*
 * Bridges Android broadcasts to ActionObservable. A single BroadcastReceiver is registered with
 * every added IntentFilter while at least one observer is listed. The subclass turns each intent
 * into an event through notifyChange or notifyValue.
 */
package com.gardatia.sandbox.controller.control.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gardatia.sandbox.controller.UUSandboxLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReceiver extends ActionObservable {
    protected final Context context;
    private final BroadcastReceiver receiver;
    private final List<IntentFilter> filters;
    private boolean registered;

    public BaseReceiver(Context context) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onIntent(intent);
            }
        };
        this.filters = new ArrayList<IntentFilter>();
    }

    protected abstract void onIntent(Intent intent);

    /** Tells the observers that something changed, with no value. */
    protected void notifyChange() {
        post(null);
    }

    /** Tells the observers the new value. */
    protected void notifyValue(Object value) {
        post(value);
    }

    /**
     * Add filters before the first observer registers, because registerSelf reads this list only
     * at that moment.
     */
    public void addFilter(IntentFilter filter) {
        filters.add(filter);
    }

    private void registerSelf() {
        if(registered) {
            return;
        }
        if(UUSandboxLog.DEBUG) {
            UUSandboxLog.d("BaseReceiver", "registerSelf:" + getClass().getSimpleName());
        }
        for(IntentFilter filter : filters) {
            // Each filter registers the same receiver, so one onReceive serves them all.
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    private void unregisterSelf() {
        if(!registered) {
            return;
        }
        if(UUSandboxLog.DEBUG) {
            UUSandboxLog.d("BaseReceiver", "unregisterSelf:" + getClass().getSimpleName());
        }
        registered = false;
        // This one call removes the receiver for all of its filters.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void register(ActionObserver observer) {
        super.register(observer);
        // The count is rechecked under this object's lock so a concurrent unregister cannot act on
        // a stale count. Cleared references are counted too, so a collected observer can keep the
        // broadcast registration alive until a purge.
        if(size() > 0) {
            synchronized (this) {
                if(size() > 0) {
                    registerSelf();
                }
            }
        }
    }

    @Override
    public void unregister(ActionObserver observer) {
        super.unregister(observer);
        if(size() == 0) {
            synchronized (this) {
                if(size() == 0) {
                    unregisterSelf();
                }
            }
        }
    }
}

/*
 * Keeps a process-wide table of IBinder handles keyed by service name and then by uid, with an
 * optional string value per entry. The outer map and the callback are static, so every
 * BinderRegistry instance shares the same entries. Each BinderHolder links to its binder's death,
 * and when that binder dies the holder is dropped from its ServiceBucket and the RegistryCallback
 * hears onHolderRemoved, then onValueSet if a value was set, then onNameRemoved if the bucket
 * became empty. Locks are taken outer map first, then a bucket's map.
 */
package com.gardatia.sandbox.controller.ipc;

import android.os.IBinder;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BinderRegistry {
    private static final String TAG = "b";
    /**
     * Buckets are created on demand and never removed, even after their last holder dies.
     */
    private static final Map<String, ServiceBucket> buckets = new HashMap<>();
    private static RegistryCallback callback = null;

    public static void setCallback(RegistryCallback callback) {
        BinderRegistry.callback = callback;
    }

    /**
     * Creates the bucket if missing, so even a lookup by name leaves an empty bucket behind. A
     * positive uid gets or creates that uid's holder; 0 or a negative uid returns whichever holder
     * HashMap iteration yields first, or null if the bucket is empty.
     */
    private BinderHolder obtainHolder(String name, int uid) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        ServiceBucket bucket;

        synchronized (buckets) {
            bucket = buckets.get(name);

            if (bucket == null) {
                bucket = new ServiceBucket(name);
                buckets.put(name, bucket);
            }
        }

        return uid > 0 ? bucket.obtainHolder(uid) : bucket.firstHolder();
    }

    /**
     * Lookup only: unlike obtainHolder it never creates a bucket or holder, and it rejects uid
     * values of 0 or below.
     */
    private BinderHolder findHolder(String name, int uid) {
        if (uid <= 0 || TextUtils.isEmpty(name)) {
            return null;
        }

        ServiceBucket bucket;

        synchronized (buckets) {
            bucket = buckets.get(name);

            if (bucket == null) {
                return null;
            }
        }

        return bucket.getHolder(uid);
    }

    public IBinder getBinder(String name) {
        BinderHolder holder = obtainHolder(name, 0);
        // The binder can be null when the holder was created by setValue alone or its link failed.
        return holder != null ? holder.binder : null;
    }

    public IBinder getBinder(String name, int uid) {
        // A positive uid needs an exact match; otherwise this falls back to the first holder, as
        // getBinder(name) does.
        BinderHolder holder = uid > 0 ? findHolder(name, uid) : obtainHolder(name, uid);
        return holder != null ? holder.binder : null;
    }

    public String findNameByUid(int uid) {
        // Scans every bucket under the outer lock and returns the first name in HashMap order that
        // holds the uid, or null.
        synchronized (buckets) {
            for (Map.Entry<String, ServiceBucket> entry : buckets.entrySet()) {
                if (entry.getValue().getHolder(uid) != null) {
                    return entry.getKey();
                }
            }
        }

        return null;
    }

    public void addBinder(String name, int uid, IBinder binder) {
        // Bad arguments are ignored silently here, while setValue throws for the same cases.
        if (TextUtils.isEmpty(name) || uid == 0 || binder == null) {
            return;
        }

        BinderHolder holder = obtainHolder(name, uid);

        if (holder != null) {
            holder.linkBinder(binder);
        }
    }

    public void setValue(String name, int uid, String value) {
        if (TextUtils.isEmpty(name) || uid == 0 || TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("");
        }

        BinderHolder holder = obtainHolder(name, uid);

        if (holder != null) {
            holder.setValue(value);
        }
    }

    /**
     * True when the bucket has any holder, including holders that carry only a value and no
     * binder.
     */
    public boolean hasBinders(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        ServiceBucket bucket;

        synchronized (buckets) {
            bucket = buckets.get(name);
        }

        if (bucket != null) {
            return bucket.hasHolders();
        }

        return false;
    }

    public boolean hasHolder(String name, int uid) {
        return findHolder(name, uid) != null;
    }

    /**
     * Returns null, not an empty array, both for an unknown name and for a bucket with no holders.
     */
    public Integer[] getIds(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        ServiceBucket bucket;

        synchronized (buckets) {
            bucket = buckets.get(name);
        }

        if (bucket != null) {
            return bucket.getIds();
        }

        return null;
    }

    private interface DeathListener {
        void onDeath(BinderHolder holder);
    }

    private static class ServiceBucket implements DeathListener {
        private final Map<Integer, BinderHolder> holders = new HashMap<>();
        private final String serviceName;

        private ServiceBucket(String name) {
            serviceName = name;
        }

        private void removeHolder(int uid) {
            BinderHolder holder;

            synchronized (holders) {
                holder = holders.remove(uid);
            }

            // Unlinking happens outside the holders lock; after binderDied the binder is already
            // null, so it does nothing there.
            if (holder != null) {
                holder.unlinkBinder();
            }
        }

        public BinderHolder obtainHolder(int uid) {
            BinderHolder holder;

            synchronized (holders) {
                holder = holders.get(uid);

                if (holder == null) {
                    holder = new BinderHolder(uid, this);
                    holders.put(uid, holder);
                }
            }

            return holder;
        }

        @Override
        public void onDeath(BinderHolder holder) {
            // Each callback is wrapped separately, so one that throws does not stop the next.
            removeHolder(holder.id);

            if (callback == null) {
                return;
            }

            try {
                callback.onHolderRemoved(serviceName, holder.id);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Emptiness is sampled after onHolderRemoved returns, so a holder added by that
            // callback keeps onNameRemoved from firing.
            boolean hasHolders = hasHolders();

            if (holder.hasValue()) {
                try {
                    callback.onValueSet(serviceName, holder.getValue());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            if (!hasHolders) {
                try {
                    callback.onNameRemoved(serviceName);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        public boolean hasHolders() {
            synchronized (holders) {
                return holders.size() > 0;
            }
        }

        public BinderHolder getHolder(int uid) {
            synchronized (holders) {
                return holders.get(uid);
            }
        }

        public Integer[] getIds() {
            synchronized (holders) {
                if (holders.size() > 0) {
                    return holders.keySet().toArray(new Integer[holders.size()]);
                }
            }

            return null;
        }

        /**
         * The loop body returns on its first pass, so this yields one arbitrary entry in HashMap
         * order.
         */
        public BinderHolder firstHolder() {
            synchronized (holders) {
                for (Iterator<Map.Entry<Integer, BinderHolder>> it = holders.entrySet().iterator(); it.hasNext(); ) {
                    return it.next().getValue();
                }
            }

            return null;
        }
    }

    private static class BinderHolder implements IBinder.DeathRecipient {
        public final int id;
        private final DeathListener owner;
        public IBinder binder = null;
        private String value = null;

        public BinderHolder(int id, DeathListener owner) {
            this.id = id;
            this.owner = owner;
        }

        public void linkBinder(IBinder binder) {
            // The same binder is ignored; a new one first detaches the old link. If linkToDeath
            // throws, binder stays null because unlinkBinder already cleared it.
            if (binder != null && this.binder != binder) {
                unlinkBinder();

                try {
                    binder.linkToDeath(this, 0);
                    this.binder = binder;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean hasValue() {
            return !TextUtils.isEmpty(value);
        }

        public String getValue() {
            return value;
        }

        @Override
        public void binderDied() {
            // Cleared before onDeath so the unlinkBinder call in removeHolder skips the dead
            // binder.
            binder = null;
            owner.onDeath(this);
        }

        public void unlinkBinder() {
            if (binder != null) {
                try {
                    binder.unlinkToDeath(this, 0);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    // Cleared in finally so the holder drops the reference even if unlinkToDeath
                    // throws.
                    binder = null;
                }
            }
        }
    }

    public interface RegistryCallback {
        void onValueSet(String name, String value);

        void onHolderRemoved(String name, int id);

        void onNameRemoved(String name);
    }
}

/*
 * Tracks whether any activity of the app is visible by registering one process-wide instance for
 * activity lifecycle callbacks, and notifies registered listeners on each foreground or background
 * change. onActivityStarted marks the app foreground at once. onActivityPaused schedules a check
 * CHECK_DELAY ms later, while onActivityStopped runs that check immediately. Either check is
 * cancelled when another activity starts. Only a pause or stop of the most recently started
 * activity can move the app to background, so switching between the app's own activities never
 * reports a change.
 */
package com.garsadex.ssl.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.garsadex.bugreport.logger.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Capture the application foreground/background status.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * application background info callback interface
     */
    public interface Listener {

        void onBecameForeground();

        void onBecameBackground();

    }

    /**
     * Single shared instance, created by init; get() without arguments throws until then.
     */
    private static Foreground instance;

    public static final long CHECK_DELAY = 2000;
    public static final String TAG = "Foreground";

    private boolean foreground;
    private Runnable check;
    private Activity current;

    private ArrayList<Listener> listeners = new ArrayList<Listener>(4);
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the instance, so
     * init must run on a thread with a looper, normally the main thread, and the delayed checks
     * then run on that thread.
     */
    private Handler handler = new Handler();

    private void dispatchBecameBackground() {
        Listener[] lls = null;
        int size;
        // The snapshot is taken under the lock and iterated outside it, so listeners run without
        // holding the lock and may add or remove listeners during the callback without disturbing
        // this loop.
        synchronized (this) {
            if (listeners.isEmpty()) {
                return;
            }
            size = listeners.size();
            lls = new Listener[size];
            listeners.toArray(lls);
        }

        for(int i = 0; i < size; i++) {
            lls[i].onBecameBackground();
        }
    }

    private void dispatchBecameForeground() {
        Listener[] lls = null;
        int size;
        synchronized (this) {
            if (listeners.isEmpty()) {
                return;
            }
            size = listeners.size();
            lls = new Listener[size];
            listeners.toArray(lls);
        }

        for (int i = 0; i < size; i++) {
            lls[i].onBecameForeground();
        }
    }

    public static Foreground get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - first invocation must use parameterised init/get");
        }
        return instance;
    }

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }

        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!activity.isChangingConfigurations()) {
            // A weak reference keeps the pending check from holding the activity alive for
            // CHECK_DELAY ms; if the activity has been collected, ref.get() yields null and
            // onActivityCeased does nothing.
            final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
            // Only the last scheduled check is kept in this field, so a later pause replaces the
            // one that onActivityStarted or onActivityStopped would cancel.
            check = new Runnable() {
                @Override
                public void run() {
                    onActivityCeased(ref.get());
                }
            };
            handler.postDelayed(check, CHECK_DELAY);
        }
    }

    private void onActivityCeased(Activity activity) {
        // Example: activity A starts B, so B becomes current; when A stops afterwards, A !=
        // current and the app stays foreground. A configuration change such as rotation also
        // leaves the state unchanged.
        if (foreground && activity == current && activity != null && !activity.isChangingConfigurations()) {
            foreground = false;
            Log.warn(TAG, "went background");
            dispatchBecameBackground();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Recorded before the foreground test so that a later stop of the previous activity is
        // ignored by onActivityCeased.
        current = activity;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (!foreground && activity != null && !activity.isChangingConfigurations()) {
            foreground = true;
            Log.warn(TAG, "became foreground");
            dispatchBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pending delayed check is dropped and the same test runs right away, since a stopped
        // activity needs no grace period.
        if (check != null) {
            handler.removeCallbacks(check);
        }
        onActivityCeased(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
}

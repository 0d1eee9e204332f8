/*
 * Keeps a static map from activity simple class name to the instances of that class still alive.
 * Lifecycle callbacks add an instance on creation and remove it on destruction; the other
 * lifecycle events are ignored.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity creation, destruction tracker
 */

public class ActivityTracker {

    /**
     * Shared, unsynchronized static state. getActivityMap hands out this same map, so callers see
     * live changes. Lists keep creation order.
     */
    private static Map<String, List<Activity>> activityMap = new HashMap<>();

    public static Map<String, List<Activity>> getActivityMap() {
        return activityMap;
    }

    /**
     * Only activities created after this call are recorded.
     */
    public static void register(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Keyed by simple name, so same-named classes from different packages share one
                // list.
                List<Activity> activities = activityMap.get(activity.getClass().getSimpleName());
                if (activities == null) {
                    activities = new ArrayList<>();
                }
                activities.add(activity);
                activityMap.put(activity.getClass().getSimpleName(), activities);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An emptied list stays in the map; if no list existed, the key is stored with a
                // null value.
                List<Activity> activities = activityMap.get(activity.getClass().getSimpleName());
                if (activities != null) {
                    activities.remove(activity);
                }
                activityMap.put(activity.getClass().getSimpleName(), activities);
            }
        });
    }
}

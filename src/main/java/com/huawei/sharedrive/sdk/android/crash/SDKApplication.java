package com.huawei.sharedrive.sdk.android.crash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open screens, so that they can all be closed together (exit).
 */
public class SDKApplication {

    private static final SDKApplication INSTANCE = new SDKApplication();

    private final List<Activity> activities = new ArrayList<Activity>();

    private SDKApplication() {
    }

    public static SDKApplication getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every screen added. */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}

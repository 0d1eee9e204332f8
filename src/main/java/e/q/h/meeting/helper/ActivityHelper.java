/*
 * Keeps one shared instance, created lazily on the first getInstance with double-checked locking
 * on the class. Later calls return that instance, and their activity argument never reaches a
 * constructor.
 */
package e.q.h.meeting.helper;

import android.app.Activity;

public class ActivityHelper {

    private static ActivityHelper instance;

    private ActivityHelper(Activity activity) {

    }

    public static ActivityHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new ActivityHelper(activity);
                }
            }
        }
        return instance;
    }


    public void register(BannerListener listener) {
    }


}

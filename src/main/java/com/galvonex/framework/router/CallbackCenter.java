/*
 * Holds route callbacks under string keys until a result arrives, and groups them by a tag so all
 * of a tag's callbacks can be dropped together. register stores a callback and returns its key,
 * take removes and returns it once, and clearByTag removes a whole group. When no tag is given for
 * an Activity context, a headless fragment added to that activity becomes the tag, and its
 * onDestroy clears the group, so those callbacks do not outlive the screen.
 */
package com.galvonex.framework.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CallbackCenter {

    /**
     * map of id -> (tag, callback)
     */
    private static Map<String, Pair<Object, RouteCallback>> callbacks = new ConcurrentHashMap<>();

    /**
     * Tag to the keys registered under it; take also removes a key from its list, and the whole
     * entry goes when the tag is cleared.
     */
    private static Map<Object, List<String>> tagToKeys = new ConcurrentHashMap<>();

    /**
     * Used to add the lifecycle fragment on the main thread when register is called from another
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Headless fragment that clears the callbacks bound to it when destroyed
     */
    public static class LifeFragment extends Fragment {

        @Override
        public void onDestroy() {
            // This instance is the tag that register stored, so the lookup in clearByTag finds its
            // keys.
            clearByTag(this);
            super.onDestroy();
        }
    }

    /**
     * Same as LifeFragment, for activities using the AndroidX fragment manager.
     */
    public static class SupportLifeFragment extends androidx.fragment.app.Fragment {

        @Override
        public void onDestroy() {
            clearByTag(this);
            super.onDestroy();
        }
    }

    @TargetApi(17)
    private static void checkNotDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            throw new IllegalArgumentException(
                    "You cannot start a load for a destroyed activity");
        }
    }

    /**
     * Returns the callbacks removed for the tag, or null when the tag is null or has no entry;
     * keys already taken are skipped.
     */
    static List<RouteCallback> clearByTag(Object tag) {
        if (tag == null) {
            return null;
        }
        List<String> keys = tagToKeys.remove(tag);
        Log.d("CallbackCenter", "clear callback by tag:" + tag + ",callback keys:" + keys);
        if (keys != null) {
            List<RouteCallback> callbackList = new ArrayList<>();
            for (String key : keys) {
                Pair<Object, RouteCallback> pairs = callbacks.remove(key);
                if (pairs != null) {
                    callbackList.add(pairs.second);
                }
            }
            return callbackList;
        }
        return null;
    }

    /**
     * A non-Activity context yields null, so the callback is stored without a tag and leaves only
     * through take.
     */
    private static Object getLifeFragment(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            checkNotDestroyed(activity);
            if (context instanceof FragmentActivity) {
                return getSupportFragment((FragmentActivity) context);
            } else {
                return getFragment(activity);
            }
        }
        return null;
    }

    private static Object getFragment(final Activity activity) {
        final android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        // One fragment per activity, found by a fixed tag, so later registrations reuse it.
        LifeFragment current = (LifeFragment) fragmentManager
                .findFragmentByTag("CALLBACK_LIFE_FRAG_TAG");
        if (current == null) {
            current = new LifeFragment();
            // Off the main thread the fragment is returned at once and added later, so it already
            // serves as the tag before it is attached.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction()
                        .add(current, "CALLBACK_LIFE_FRAG_TAG")
                        .commitAllowingStateLoss();
            } else {
                final LifeFragment lifeFragment = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager.beginTransaction()
                                .add(lifeFragment, "CALLBACK_LIFE_FRAG_TAG")
                                .commitAllowingStateLoss();

                    }
                });
            }
        }
        return current;
    }

    private static Object getSupportFragment(final FragmentActivity activity) {
        final androidx.fragment.app.FragmentManager fragmentManager = activity
                .getSupportFragmentManager();
        SupportLifeFragment current = (SupportLifeFragment) fragmentManager
                .findFragmentByTag("CALLBACK_LIFE_FRAG_TAG");
        if (current == null) {
            current = new SupportLifeFragment();
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                fragmentManager.beginTransaction()
                        .add(current, "CALLBACK_LIFE_FRAG_TAG")
                        .commitAllowingStateLoss();
            } else {
                final SupportLifeFragment lifeFragment = current;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        fragmentManager
                                .beginTransaction()
                                .add(lifeFragment, "CALLBACK_LIFE_FRAG_TAG")
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
        return current;
    }

    /**
     * register callback to CallbackCenter
     *
     * @param tag binding callback to tag, use life fragment when tag is null
     */
    static String register(Context context, RouteCallback callback, Object tag) {
        if (callback == null) {
            return null;
        }
        if (tag == null) {
            tag = getLifeFragment(context);
        }
        // The key is the callback's toString; with the default Object.toString, registering the
        // same instance again gives the same key, replacing the stored pair and adding the key to
        // the tag list once more.
        String key = callback.toString();

        if (tag != null) {
            List<String> keys = tagToKeys.get(tag);
            if (keys == null) {
                keys = new ArrayList<>();
                tagToKeys.put(tag, keys);
            }

            keys.add(key);
        }

        callbacks.put(key, new Pair<>(tag, callback));

        return key;
    }

    /**
     * Removes the callback so each key can deliver a result at most once; a second call or an
     * unknown key returns null.
     */
    static RouteCallback take(String id) {
        if (id == null) {
            return null;
        }

        Pair<Object, RouteCallback> pair = callbacks.remove(id);
        if (pair != null) {
            Object tag = pair.first;
            if (tag != null) {
                List<String> keys = tagToKeys.get(tag);
                if (keys != null) {
                    keys.remove(id);
                }
            }
            return pair.second;
        }
        return null;
    }
}

/*
 * Maps a numeric to-do type to an analytics event name for each user action and reports it through
 * SigninEventTracker.trackEvent. The actions are moving to later, searching, ignoring, finishing,
 * marking done, opening content from later and showing later. The lookup tables are static and
 * filled once in the static initializer. Each track method reads its own table and stays silent
 * when the type has no entry, so callers may pass any type. The two single-string events are sent
 * only for type 3.
 */
package com.galvonex.todonoticenew.analytics;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.melvenix.android.util.SigninEventTracker;

public final class TodoNoticeEventTracker {
    /**
     * Event names keyed by to-do type. Type 3 has no entry here, so moving a type 3 item to later
     * sends nothing.
     */
    private static SimpleArrayMap<Integer, String> laterEvents = new SimpleArrayMap<>();
    private static SimpleArrayMap<Integer, String> searchEvents;
    private static SimpleArrayMap<Integer, String> ignoreEvents;
    /**
     * Finish events exist only for types 1 and 3, so finishing a type 0 or -1 item reports
     * nothing.
     */
    private static SimpleArrayMap<Integer, String> finishEvents;
    private static SimpleArrayMap<Integer, String> toDoneEvents;
    private static String showLaterEvent;
    private static String laterToContentEvent;

    static {
        TodoNoticeEventTracker.laterEvents.put(0, "event_todo_notificationToLater");
        TodoNoticeEventTracker.laterEvents.put(1, "event_todo_approvalToLater");
        TodoNoticeEventTracker.laterEvents.put(-1, "event_todo_atToLater");
        TodoNoticeEventTracker.searchEvents = new SimpleArrayMap<>();
        TodoNoticeEventTracker.searchEvents.put(0, "event_todo_notificationSearch");
        TodoNoticeEventTracker.searchEvents.put(1, "event_todo_approvalSearch");
        TodoNoticeEventTracker.ignoreEvents = new SimpleArrayMap<>();
        TodoNoticeEventTracker.ignoreEvents.put(0, "event_todo_notificationIgnore");
        TodoNoticeEventTracker.ignoreEvents.put(1, "event_todo_approvalIgnore");
        TodoNoticeEventTracker.ignoreEvents.put(-1, "event_todo_atIgnore");
        TodoNoticeEventTracker.ignoreEvents.put(3, "event_todo_laterIgnore");
        TodoNoticeEventTracker.finishEvents = new SimpleArrayMap<>();
        TodoNoticeEventTracker.finishEvents.put(1, "event_todo_approvalFinish");
        TodoNoticeEventTracker.finishEvents.put(3, "event_todo_laterFinish");
        TodoNoticeEventTracker.toDoneEvents = new SimpleArrayMap<>();
        TodoNoticeEventTracker.toDoneEvents.put(0, "event_todo_notificationToDone");
        TodoNoticeEventTracker.toDoneEvents.put(1, "event_todo_approvalToDone");
        TodoNoticeEventTracker.toDoneEvents.put(-1, "event_todo_atToDone");
        TodoNoticeEventTracker.toDoneEvents.put(3, "event_todo_laterToDone");
        TodoNoticeEventTracker.showLaterEvent = "event_todo_showLater";
        TodoNoticeEventTracker.laterToContentEvent = "event_todo_laterToContent";
    }

    public static void trackFinish(int type) {
        String finishEvent = TodoNoticeEventTracker.finishEvents.get(type);
        // SimpleArrayMap.get returns null for an unknown key, and TextUtils.isEmpty treats null as
        // empty, so an unmapped type is skipped instead of tracked.
        if (!TextUtils.isEmpty(finishEvent)) SigninEventTracker.trackEvent(finishEvent);

    }

    public static void trackIgnore(int type) {
        // Ignore is the only table with entries for all four types 0, 1, -1 and 3.
        String ignoreEvent = TodoNoticeEventTracker.ignoreEvents.get(type);
        if (!TextUtils.isEmpty(ignoreEvent)) SigninEventTracker.trackEvent(ignoreEvent);

    }

    /**
     * Only type 3 has a content-open event; every other type is a no-op.
     */
    public static void trackLaterToContent(int type) {
        if (type == 3)
            SigninEventTracker.trackEvent(TodoNoticeEventTracker.laterToContentEvent);


    }

    public static void trackToLater(int type) {
        // Types 0, 1 and -1 are mapped, for example type 1 sends the approval-to-later event.
        String laterEvent = TodoNoticeEventTracker.laterEvents.get(type);
        if (!TextUtils.isEmpty(laterEvent)) SigninEventTracker.trackEvent(laterEvent);

    }

    public static void trackToDone(int type) {
        String toDoneEvent = TodoNoticeEventTracker.toDoneEvents.get(type);
        if (!TextUtils.isEmpty(toDoneEvent)) SigninEventTracker.trackEvent(toDoneEvent);

    }

    public static void trackSearch(int type) {
        // Search has entries only for types 0 and 1.
        String searchEvent = TodoNoticeEventTracker.searchEvents.get(type);
        if (!TextUtils.isEmpty(searchEvent)) SigninEventTracker.trackEvent(searchEvent);


    }

    /**
     * Only type 3 sends the show-later event; every other type is a no-op.
     */
    public static void trackShowLater(int type) {
        if (type == 3)
            SigninEventTracker.trackEvent(TodoNoticeEventTracker.showLaterEvent);
    }
}

package com.melvenix.android.packet.common;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.packet.BusinessPacket;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUtils;

/**
 * Feedback, networks, the inbox, the user's applications and the sign-in settings (check points, attendance groups,
 * work reminders, the bound device).
 */
public class CommonBusinessPacket extends BusinessPacket {

    private static final String[] DAY_KEYS_DEFAULT = {};

    public static HttpClientKDCommonPostPacket feedback(String title, String content, String contact) {
        return post("feedback/create.json", "title", title, "content", content, "contact", contact);
    }

    public static HttpClientKDCommonGetPacket getNetworkList() {
        return get("networks/list.json");
    }

    /** The inbox items of the types (comma separated) newer than the time. */
    public static HttpClientKDCommonGetPacket getInboxRefreshList(String type, long sinceTime) {
        return get("inbox/list.json", "type", type, "since_time", String.valueOf(sinceTime));
    }

    /** The inbox items of the types (comma separated) older than the time. */
    public static HttpClientKDCommonGetPacket getInboxMoreList(String type, long maxTime) {
        return get("inbox/list.json", "type", type, "max_time", String.valueOf(maxTime));
    }

    /** The third-party applications offered to the user for the mobile type (a JSON array of AppContent). */
    public static HttpClientKDCommonGetPacket getUserApplicationList(String mobileType) {
        return get("applications/list.json", "mobileType", mobileType);
    }

    /** The login authorization of the application (its "auth_param") that is handed to it at launch. */
    public static HttpClientKDCommonGetPacket getApplicationAuth(String appKey) {
        return get("applications/auth.json", "key", appKey);
    }

    public static HttpClientKDCommonGetPacket getCheckPoint(int start, int count) {
        return get("attendance/checkpoints.json", "start", String.valueOf(start), "count", String.valueOf(count));
    }

    public static HttpClientKDCommonPostPacket getCheckPointById(String attendSetId) {
        return post("attendance/checkpoint.json", "attendSetId", attendSetId);
    }

    /** Deletes one of the user's sign-in records on the server. */
    public static HttpClientKDCommonPostPacket delSign(String id) {
        return post("attendance/sign_delete.json", "id", id);
    }

    public static HttpClientKDCommonGetPacket getAttendanceGroup() {
        return get("attendance/group.json");
    }

    public static HttpClientKDCommonPostPacket updateAttendanceGroup(String content) {
        return post("attendance/group_update.json", "content", content);
    }

    public static HttpClientKDCommonGetPacket getWorkRemind() {
        return get("attendance/work_remind.json");
    }

    /**
     * Stores the start/end-of-work reminders: whether each is on, its time, and for each day
     * key (e.g. "isRemindInMon") whether it reminds that day.
     */
    public static HttpClientKDCommonPostPacket setStartremindWork(boolean startOn, boolean endOn, String startTime,
                                                                  String endTime, boolean[] daysRemind,
                                                                  String[] dayKeys) {
        HttpClientKDCommonPostPacket packet = post("attendance/work_remind_update.json",
                "startIsRemind", String.valueOf(startOn), "endIsRemind", String.valueOf(endOn),
                "startWorkRemind", startTime, "endWorkRemind", endTime);
        String[] keys = dayKeys == null ? DAY_KEYS_DEFAULT : dayKeys;
        for (int i = 0; i < keys.length && daysRemind != null && i < daysRemind.length; i++) {
            packet.mHttpParameters.put(keys[i], String.valueOf(daysRemind[i]));
        }
        return packet;
    }

    /** Binds this device (its Android id) to the user for sign-in. */
    public static HttpClientKDCommonGetPacket bindDeviceId() {
        return get("attendance/bind_device.json", "deviceId", AndroidUtils.getDeivceID(AppUtils.getAppContext()));
    }

    public static HttpClientKDCommonGetPacket isSettedWifiSign() {
        return get("attendance/wifi_sign_set.json");
    }

    /** Asks the network's admin to set up sign-in at the place. */
    public static HttpClientKDCommonPostPacket signNotifyNetworkAdmin(double latitude, double longitude,
                                                                      String address, String featureName) {
        return post("attendance/notify_admin.json", "latitude", String.valueOf(latitude),
                "longitude", String.valueOf(longitude), "address", address, "featurename", featureName);
    }
}

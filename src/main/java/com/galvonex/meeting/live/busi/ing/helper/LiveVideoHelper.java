package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.tencent.MemberStatusListener;
import com.galvonex.meeting.tencent.TencentCmdParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows whose videos run in the live room (member and source, 1 camera or 2 screen share) from the
 * room's member events, and hands the list, with the main screen's marked, to its callback.
 * Subclasses say who holds the main screen.
 */
public abstract class LiveVideoHelper {

    public interface VideoHelperCallback {
        void onFinish(List<TencentCmdParams.VideoUser> videoUsers);
    }

    private final VideoHelperCallback callback;
    /**
     * The running videos, keyed "userId|srcType".
     */
    private final Map<String, String> videos = new LinkedHashMap<>();
    private final Map<String, Integer> srcTypes = new LinkedHashMap<>();
    private final MemberStatusListener memberListener = new MemberStatusListener() {
        @Override
        public void onStatusChanged(String id, int srcType, boolean enabled) {
            String key = id + "|" + srcType;
            if (enabled) {
                videos.put(key, id);
                srcTypes.put(key, srcType);
            } else {
                videos.remove(key);
                srcTypes.remove(key);
            }
        }
    };

    protected LiveVideoHelper(VideoHelperCallback callback) {
        this.callback = callback;
        MeetingRoomManager.getInstance().getCallbackRegistry().addMemberCallback(memberListener);
    }

    public abstract int getLiveMasterSrcType();

    public abstract String getLiveMasterUid();

    public List<TencentCmdParams.VideoUser> getVideoUsers() {
        List<TencentCmdParams.VideoUser> users = new ArrayList<>();
        for (Map.Entry<String, String> entry : videos.entrySet()) {
            String uid = entry.getValue();
            int srcType = srcTypes.get(entry.getKey());
            boolean master = uid.equals(getLiveMasterUid()) && srcType == getLiveMasterSrcType();
            users.add(new TencentCmdParams.VideoUser(uid, srcType, master));
        }
        return users;
    }

    public void update() {
        callback.onFinish(getVideoUsers());
    }

    /**
     * The main screen changed: the views are drawn again and the list handed on.
     */
    public void refreshVideos() {
        MeetingRoomManager.getInstance().renderViews();
        update();
    }

    public void release() {
        MeetingRoomManager.getInstance().getCallbackRegistry().removeMemberCallback(memberListener);
        videos.clear();
        srcTypes.clear();
    }
}

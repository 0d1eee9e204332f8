package com.galvonex.meeting.video2.busi.ing.helper;

import android.util.SparseArray;

import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.video2.busi.ing.home.vm.SubVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides what the video meeting screen shows: one member large (the one picked, else the creator,
 * else the first) and every other member small, the creator first and the rest in the order they
 * became known, invitees who have not joined among them. Each change is handed to the
 * {@link ShowCallback}.
 */
public class VideoShowHelper {

    public interface ShowCallback {
        /**
         * The small videos, by their place from 0.
         */
        void onSubVideosChanged(SparseArray<SubVideoInfo> subs);

        void onMainVideoChanged(SubVideoInfo main);
    }

    private final List<SubVideoInfo> members = new ArrayList<>();
    private ShowCallback callback;
    /**
     * The member picked to show large; null shows the creator.
     */
    private String mainUserId;
    private SparseArray<SubVideoInfo> subs = new SparseArray<>();

    public void setCallback(ShowCallback callback) {
        this.callback = callback;
    }

    public void addSelf(MicRequest person, boolean creator) {
        SubVideoInfo info = obtain(person, creator);
        info.setOnline(true);
        info.setVideo(MeetingRoomManager.getInstance().hasVideo());
        info.setAudioOpen(MeetingRoomManager.getInstance().isMicOpen());
        publish();
    }

    public void addCreator(MicRequest person, boolean creator) {
        obtain(person, creator);
        publish();
    }

    public void addInvitees(List<MicRequest> persons) {
        for (MicRequest person : persons) {
            if (find(person.getUserId()) == null) {
                members.add(new SubVideoInfo(person));
            }
        }
        publish();
    }

    public void addOnlinePerson(MicRequest person) {
        obtain(person, false).setOnline(true);
        publish();
    }

    /**
     * The members the server lists as here, and those who are not (by id).
     */
    public void refreshPersons(List<MicRequest> onlinePersons, List<String> offlineIds) {
        for (MicRequest person : onlinePersons) {
            obtain(person, false).setOnline(true);
        }
        for (String id : offlineIds) {
            SubVideoInfo info = find(id);
            if (info != null) {
                info.setOnline(false);
                info.setVideo(false);
            }
        }
        publish();
    }

    public void setUserOffline(String userId) {
        SubVideoInfo info = find(userId);
        if (info != null) {
            info.setOnline(false);
            info.setVideo(false);
            publish();
        }
    }

    /**
     * A member's video of this source starts.
     */
    public void addMember(MicRequest person, int srcType) {
        SubVideoInfo info = obtain(person, false);
        info.setOnline(true);
        info.setVideo(true);
        info.setSrcType(srcType);
        MeetingRoomManager.getInstance().requestUserVideoData(person.getUserId(), srcType);
        publish();
    }

    /**
     * A member's video of this source stops.
     */
    public void removeMember(String userId, int srcType) {
        SubVideoInfo info = find(userId);
        if (info != null && info.getSrcType() == srcType) {
            info.setVideo(false);
            publish();
        }
    }

    public void setAudioState(String userId, boolean open) {
        SubVideoInfo info = find(userId);
        if (info != null) {
            info.setAudioOpen(open);
            publish();
        }
    }

    public void remove(List<String> userIds) {
        for (int i = members.size() - 1; i >= 0; i--) {
            if (userIds.contains(members.get(i).getUserId())) {
                members.remove(i);
            }
        }
        if (mainUserId != null && userIds.contains(mainUserId)) {
            mainUserId = null;
        }
        publish();
    }

    /**
     * Shows the small video at this place large; the one shown large takes its place among the
     * small ones.
     */
    public void selectMain(int index) {
        SubVideoInfo info = subs.get(index);
        if (info != null) {
            mainUserId = info.getUserId();
            publish();
        }
    }

    public void destroy() {
        callback = null;
        members.clear();
        subs.clear();
        mainUserId = null;
    }

    private SubVideoInfo find(String userId) {
        for (SubVideoInfo info : members) {
            if (info.getUserId().equals(userId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The member's place, made if new; the creator goes first.
     */
    private SubVideoInfo obtain(MicRequest person, boolean creator) {
        SubVideoInfo info = find(person.getUserId());
        if (info == null) {
            info = new SubVideoInfo(person);
            if (creator) {
                members.add(0, info);
            } else {
                members.add(info);
            }
        }
        if (creator) {
            info.setCreator(true);
        }
        return info;
    }

    private SubVideoInfo getMain() {
        if (mainUserId != null) {
            SubVideoInfo picked = find(mainUserId);
            if (picked != null) {
                return picked;
            }
        }
        for (SubVideoInfo info : members) {
            if (info.isCreator()) {
                return info;
            }
        }
        return members.isEmpty() ? null : members.get(0);
    }

    private void publish() {
        SubVideoInfo main = getMain();
        subs = new SparseArray<>();
        for (SubVideoInfo info : members) {
            if (info != main) {
                subs.put(subs.size(), info);
            }
        }
        if (callback != null) {
            callback.onMainVideoChanged(main);
            callback.onSubVideosChanged(subs);
        }
    }
}

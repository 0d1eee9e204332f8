package com.galvonex.meeting.live.busi.ing.helper;

import android.util.Log;

import com.galvonex.meeting.v2common.home.AbsAVViewModelImpl;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;

/**
 * Gets the user into the live meeting's room: signs in to the video engine with the provider
 * account, enters the provider room (as the creator of an invitation when inviteMode), takes the
 * role (master, guest) and tells the {@link AbsAVViewModelImpl.StartStateCallback}. The video
 * engine is not part of this build (see MeetingRoomManager): no room can be entered, so starting
 * always ends in a failure the screen shows.
 */
public class LiveReadyHelper {
    private static final String TAG = "LiveReadyHelper";

    private final String roomId;
    private final String creatorUid;
    private final String providerUsrId;
    private final String providerUsrToken;
    private final String liveMasterUid;
    private final boolean inviteMode;
    private final String yzjRoomId;
    private final String invitationId;
    private AbsAVViewModelImpl.StartStateCallback callback;

    private LiveReadyHelper(Builder builder) {
        roomId = builder.roomId;
        creatorUid = builder.creatorUid;
        providerUsrId = builder.providerUsrId;
        providerUsrToken = builder.providerUsrToken;
        liveMasterUid = builder.liveMasterUid;
        inviteMode = builder.inviteMode;
        yzjRoomId = builder.yzjRoomId;
        invitationId = builder.invitationId;
    }

    public void setCallback(AbsAVViewModelImpl.StartStateCallback callback) {
        this.callback = callback;
    }

    public void start() {
        Log.w(TAG, "no video meeting engine: cannot enter live room " + roomId + " (" + yzjRoomId + ") as "
                + providerUsrId + ", creator " + creatorUid + ", master " + liveMasterUid
                + (inviteMode ? ", invitation " + invitationId : ""));
        if (callback != null) {
            callback.onFail(ResourceUtils.getString(R.string.join_meeting_failed));
        }
    }

    public static class Builder {
        private String roomId;
        private String creatorUid;
        private String providerUsrId;
        private String providerUsrToken;
        private String liveMasterUid;
        private boolean inviteMode;
        private String yzjRoomId;
        private String invitationId;

        public Builder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setCreatorUid(String creatorUid) {
            this.creatorUid = creatorUid;
            return this;
        }

        public Builder setProviderUsrId(String providerUsrId) {
            this.providerUsrId = providerUsrId;
            return this;
        }

        public Builder setProviderUsrToken(String providerUsrToken) {
            this.providerUsrToken = providerUsrToken;
            return this;
        }

        public Builder setLiveMasterUid(String liveMasterUid) {
            this.liveMasterUid = liveMasterUid;
            return this;
        }

        /**
         * Entering from the creator's invitation: the room and invitation ids follow.
         */
        public Builder setInviteMode(boolean inviteMode) {
            this.inviteMode = inviteMode;
            return this;
        }

        public Builder setYzjRoomId(String yzjRoomId) {
            this.yzjRoomId = yzjRoomId;
            return this;
        }

        public Builder setInvitationId(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public LiveReadyHelper build() {
            return new LiveReadyHelper(this);
        }
    }
}

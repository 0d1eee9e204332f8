package com.galvonex.meeting.video2.busi.ing.helper;

import android.util.Log;

import com.galvonex.meeting.v2common.home.AbsAVViewModelImpl;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;

/**
 * Gets the user into the video meeting's room: signs in to the video engine with the provider
 * account and enters the provider room, then tells the {@link AbsAVViewModelImpl.StartStateCallback}.
 * The video engine is not part of this build (see MeetingRoomManager): no room can be entered, so
 * starting always ends in a failure the screen shows.
 */
public class VideoReadyHelper {
    private static final String TAG = "VideoReadyHelper";

    private final int roomId;
    private final String creatorUid;
    private final String providerUsrId;
    private final String providerUsrToken;
    private final String invitationId;
    private AbsAVViewModelImpl.StartStateCallback startStateCallback;

    private VideoReadyHelper(Builder builder) {
        roomId = builder.roomId;
        creatorUid = builder.creatorUid;
        providerUsrId = builder.providerUsrId;
        providerUsrToken = builder.providerUsrToken;
        invitationId = builder.invitationId;
    }

    public void setStartStateCallback(AbsAVViewModelImpl.StartStateCallback startStateCallback) {
        this.startStateCallback = startStateCallback;
    }

    public void start() {
        Log.w(TAG, "no video meeting engine: cannot enter room " + roomId + " as " + providerUsrId
                + " (creator " + creatorUid + ", invitation " + invitationId + ")");
        if (startStateCallback != null) {
            startStateCallback.onFail(ResourceUtils.getString(R.string.join_meeting_failed));
        }
    }

    public static class Builder {
        private int roomId;
        private String creatorUid;
        private String providerUsrId;
        private String providerUsrToken;
        private String invitationId;

        public Builder setRoomId(int roomId) {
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

        /**
         * Only the creator's start carries the invitation.
         */
        public Builder setInvitationId(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public VideoReadyHelper build() {
            return new VideoReadyHelper(this);
        }
    }
}

/*
 * Runs a fixed sequence for entering a meeting room and leaves only the entry step to subclasses.
 * The final join first asks LiveResourceReleaser to release with the creator name and room id.
 * When that finishes, it registers with NetworkResumeManager, and only that manager's resume
 * callback calls doJoin. Once doJoin reports success, the onJoined hook runs. Subclasses supply
 * doJoin and may override onJoined, but cannot reorder these steps.
 */
package com.galvonex.meeting.v2common.join;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.v2common.helper.LiveResourceReleaser;
import com.galvonex.meeting.v2common.helper.NetworkResumeManager;
import com.galvonex.meeting.v2common.precheck.JoinPrecheck;

public abstract class AbsJoinMeetingImpl implements JoinMeeting {

    private FromType fromType;
    private String yzjRoomId;
    /**
     * Stays null when the two-argument constructor is used, and is handed to the releaser as it
     * is.
     */
    private String creatorName;

    public AbsJoinMeetingImpl(FromType fromType, String yzjRoomId) {
        this.fromType = fromType;
        this.yzjRoomId = yzjRoomId;
    }

    public AbsJoinMeetingImpl(FromType fromType, String yzjRoomId, String creatorName) {
        this.fromType = fromType;
        this.yzjRoomId = yzjRoomId;
        this.creatorName = creatorName;
    }

    protected abstract void doJoin(FragmentActivity activity, String yzjRoomId, SuccessCallback callback);

    public FromType getFromType() {
        return fromType;
    }

    /**
     * Does nothing by default; it is called only after doJoin invokes its success callback.
     */
    protected void onJoined(FragmentActivity activity) {

    }

    @Override
    public final void join(final FragmentActivity activity) {
        LiveResourceReleaser.getInstance().release(activity, creatorName, yzjRoomId, new JoinPrecheck.PrecheckCallback() {
            @Override
            public void onFinish() {
                NetworkResumeManager.getInstance().register(activity, new NetworkResumeManager.NetworkResumeCallback() {
                    @Override
                    public void onResume() {
                        doJoin(activity, yzjRoomId, new SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                onJoined(activity);
                            }
                        });
                    }

                    @Override
                    public void onStop() {

                    }
                });
            }
        });
    }

    public enum FromType {
        MSG,
        BANNER,
        CALLING,
        LIST,
        OTHER
    }

    public interface SuccessCallback {
        void onSuccess();
    }

}

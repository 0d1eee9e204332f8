package com.galvonex.meeting.v2common.create;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Starts a meeting from the people (open ids) or the group a caller names.
 */
public interface ICreateMeeting {

    void createFromOpenIdsOrGroup(@NonNull FragmentActivity activity, JSONObject params, CreateCallback callback);

    /**
     * Told when the checks have passed and the meeting is about to start.
     */
    interface CreateCallback {
        void onReady(Object result);
    }
}

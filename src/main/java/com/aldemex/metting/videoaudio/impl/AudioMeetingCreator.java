/*
 * Audio variant of the creation flow: it reports the meeting type "audio", forwards the group id,
 * and treats a URI as auto-invite when SchemeRouter accepts its "auto" parameter; doCreate does
 * nothing.
 */
package com.aldemex.metting.videoaudio.impl;

import android.net.Uri;

import com.melvenix.android.util.SchemeRouter;

import java.util.List;

public class AudioMeetingCreator extends AbsCreateMeetingImpl {

    public AudioMeetingCreator() {
    }

    public AudioMeetingCreator(Callback2 createCallback) {
        super(createCallback);
    }

    @Override
    protected void doCreate(List<String> selectedPersons, String gid,
                            boolean isFullInvite, CreateType createType,
                            Callback2 callback) {
    }

    @Override
    protected String getMeetingType() {
        return "audio";
    }

    @Override
    public boolean shouldPassGroupId() {
        return true;
    }

    @Override
    protected boolean isAutoInvite(Uri jumpUri) {
        // jumpUri is non-null here because createFromUri calls this only after its null check.
        return SchemeRouter.isAutoFlag(jumpUri.getQueryParameter("auto"));
    }
}

/*
 * Video variant of the creation flow: meeting type "video", group id forwarded, and URI
 * auto-invite decided by SchemeRouter from the "auto" parameter; doCreate is empty and only the
 * default constructor exists.
 */
package com.aldemex.metting.videoaudio.impl;

import android.net.Uri;

import com.melvenix.android.util.SchemeRouter;

import java.util.List;

public class VideoMeetingCreator extends AbsCreateMeetingImpl {

    @Override
    protected void doCreate(List<String> selectedPersons, String groupId, boolean isFullInvite, CreateType type, Callback2 callback) {

    }

    @Override
    protected String getMeetingType() {
        return "video";
    }

    @Override
    public boolean shouldPassGroupId() {
        return true;
    }

    @Override
    protected boolean isAutoInvite(Uri jumpUri) {
        return SchemeRouter.isAutoFlag(jumpUri.getQueryParameter("auto"));
    }
}

package com.galvonex.meeting.video2.busi.ing.home.vm;

import com.galvonex.meeting.v2common.home.IAVViewModel;
import com.galvonex.meeting.video2.request.model.VideoCtoModel;

/**
 * What the video meeting screen asks of its view model, beyond what every meeting screen asks:
 * the local camera, mic and speaker, the members, and which video is shown large.
 */
public interface IVideoViewModel extends IAVViewModel {

    /**
     * Toggles the camera; {@link #enableCamera(boolean)} sets it.
     */
    void enableCamera();

    void enableCamera(boolean enable);

    void enableMic();

    void enableMic(boolean enable);

    void enableSpeaker();

    void enableSpeaker(boolean enable);

    void switchCamera();

    AllPeopleManager getAllPeople();

    VideoCtoModel getVideoCtoModel();

    VideoDataInstance getVideoDataInstance();

    void switchMain(SubVideoInfo info);

    /**
     * Shows the small video at this index large.
     */
    void switchMain(int index);
}

package com.galvonex.meeting.video2.busi.ing.home.vm;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.meeting.v2common.home.AbsAVDataInstance;

/**
 * The video meeting's LiveData channels on top of the shared ones: the local camera, mic and
 * speaker state, the video shown large and the small videos by their place.
 */
public class VideoDataInstance extends AbsAVDataInstance {
    private final MutableLiveData<Boolean> cameraData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerData = new MutableLiveData<>();
    private final MutableLiveData<SubVideoInfo> mainVideoData = new MutableLiveData<>();
    private final MutableLiveData<SparseArray<SubVideoInfo>> subVideosData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getCameraData() {
        return cameraData;
    }

    public MutableLiveData<Boolean> getMicData() {
        return micData;
    }

    public MutableLiveData<Boolean> getSpeakerData() {
        return speakerData;
    }

    public MutableLiveData<SubVideoInfo> getMainVideoData() {
        return mainVideoData;
    }

    public MutableLiveData<SparseArray<SubVideoInfo>> getSubVideosData() {
        return subVideosData;
    }
}

package com.galvonex.meeting.video2.busi.ing.home.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.meeting.video2.request.model.VideoCtoModel;

/**
 * Makes the {@link VideoViewModelImpl} of one video meeting from the meeting's start model.
 */
class VideoViewModelFactory implements ViewModelProvider.Factory {

    private final VideoCtoModel videoCtoModel;

    private VideoViewModelFactory(VideoCtoModel videoCtoModel) {
        this.videoCtoModel = videoCtoModel;
    }

    static VideoViewModelFactory forModel(VideoCtoModel videoCtoModel) {
        return new VideoViewModelFactory(videoCtoModel);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new VideoViewModelImpl(videoCtoModel);
    }
}

package com.galvonex.meeting.live.busi.ing.home.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * Makes the {@link LiveViewModelImpl} of one live meeting from the meeting's start model.
 */
class LiveViewModelFactory implements ViewModelProvider.Factory {

    private final LiveCtoModel model;

    LiveViewModelFactory(LiveCtoModel model) {
        this.model = model;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new LiveViewModelImpl(model);
    }
}

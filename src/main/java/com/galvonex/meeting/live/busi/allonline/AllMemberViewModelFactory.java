package com.galvonex.meeting.live.busi.allonline;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

/**
 * Makes the {@link AllMemberViewModel} of one live room.
 */
class AllMemberViewModelFactory implements ViewModelProvider.Factory {

    private final String yzjRoomId;

    AllMemberViewModelFactory(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new AllMemberViewModel(yzjRoomId);
    }
}

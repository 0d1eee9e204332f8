package com.galvonex.meeting.v2common.push.call;

import android.app.Application;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

/**
 * Makes the {@link MeetingCallingViewModel} of one meeting call.
 */
class CallingFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final IMeetingCalling calling;

    private CallingFactory(Application application, IMeetingCalling calling) {
        this.application = application;
        this.calling = calling;
    }

    static CallingFactory create(Application application, IMeetingCalling calling) {
        return new CallingFactory(application, calling);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new MeetingCallingViewModel(application, calling);
    }
}

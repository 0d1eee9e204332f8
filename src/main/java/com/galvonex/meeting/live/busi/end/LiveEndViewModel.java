/*
 * Loads a person's details by user id and exposes them as LiveData. The public no-arg constructor
 * lets the default ViewModel provider create one instance per activity without a factory.
 */
package com.galvonex.meeting.live.busi.end;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.PersonDetailLoader;

public class LiveEndViewModel extends ViewModel {

    private MutableLiveData<PersonDetail> personDetailData;

    public LiveEndViewModel() {
        personDetailData = new MutableLiveData<>();
    }

    public static LiveEndViewModel obtainForActivity(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LiveEndViewModel.class);
    }

    public void loadPersonDetail(String userId) {
        PersonDetailLoader.loadPerson(userId, new PersonDetailLoader.Callback() {
            @Override
            public void onLoaded(String id, PersonDetail personDetail) {
                // A null result is dropped, so observers keep whatever value they already had
                // rather than receiving null.
                if (personDetail != null) {
                    personDetailData.setValue(personDetail);
                }
            }
        });
    }

    public MutableLiveData<PersonDetail> getPersonDetailData() {
        return personDetailData;
    }
}

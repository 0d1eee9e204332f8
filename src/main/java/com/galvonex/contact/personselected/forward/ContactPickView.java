/*
 * Declares what a contact picker screen offers its driver: selection mode and count limit, search
 * visibility and hint, restoring earlier selected groups and persons, showing a mixed object list,
 * and handing back an activity result.
 */
package com.galvonex.contact.personselected.forward;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public interface ContactPickView {

    void setFinishOnSelect(boolean finishOnSelect);

    void setCheckable(boolean checkable);

    void setMaxCount(boolean isSingle, int maxPickCount);

    void showSearchHint(String searchHint);

    void hideSearch();

    void onResult(int activityResult, Intent intent);

    void restoreSelection(List<String> groupIds, List<PersonDetail> selectedMemberFromIds, ArrayList<String> uIds, ArrayList<PersonDetail> persons);

    void showObjects(List<Object> result);

    void setSingle(boolean selectSingle);

    void setSearchable(boolean searchable);
}

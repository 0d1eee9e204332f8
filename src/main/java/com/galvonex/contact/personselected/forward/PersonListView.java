package com.galvonex.contact.personselected.forward;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;

import java.util.List;

/**
 * The person picker screen as PersonSelectPresenter drives it: loading, the person list and its
 * letters, the selection, the bottom bar, role tags and linked spaces, and the created group.
 */
public interface PersonListView {


    void setLoading(boolean loading);

    void showBottomBar(boolean visible);

    void showCompanyRoleTags(boolean show);

    void showLinkSpace(boolean show);

    void setGroupCreated(boolean created);

    void showToast(String message);

    void dismissLoading();

    /**
     * Opens the chat of the group with the selection in data; requestType, tag and finish are
     * passed through as the presenter gives them.
     */
    void openGroupChat(Intent data, Group group, int requestType, String tag, boolean finish);

    void setShowMe(boolean showMe);

    void setCreatedGroup(Group group);

    void setMultipleChoice(boolean multipleChoice);

    void showPersons(List<PersonDetail> personDetails);

    /**
     * selectedLoaded is passed through with the selected persons and their ids.
     */
    void updateSelected(List<PersonDetail> selectedList, List<String> selectedIds, int selectedLoaded);

    void setSortLetters(String letters);

    void setSingleMode(boolean single);

    void showLoading(String message);

    boolean isViewDestroyed();

    void refreshPersons(List<PersonDetail> personDetails);

    void setTitleText(String title);

    void updateUiInfo(PersonContactUIInfo info);
}

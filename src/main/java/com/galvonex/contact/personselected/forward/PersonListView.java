package com.galvonex.contact.personselected.forward;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;

import java.util.List;

/**
 * List area of the picker: loading, empty, error and selection states.
 */
public interface PersonListView {


    void setRefreshing(boolean needUpdateRefreshing);

    void setVisible(boolean visible);

    void setShowHeader(boolean showHeader);

    void setShowFooter(boolean showFooter);

    void setBusy(boolean busy);

    void showError(String errorMsg);

    void notifyDataChanged();

    /**
     * Restores the list after a child screen returns, with the scroll position and keyword to
     * reapply.
     */
    void returnFromIntent(Intent data, Group group, int viewBottomIndex, String previousKeyword, boolean resultIsEmpty);

    void showEmptyView(boolean isKeywordEmpty);

    void addGroupItem(Group shopParent1);

    void setCheckAll(boolean isCheckAll);

    void showPersons(List<PersonDetail> personDetails);

    /**
     * selectedLoaded is passed through with the selected persons and their ids.
     */
    void showSelected(List<PersonDetail> selectedList, List<String> selectedIds, int selectedLoaded);

    void showHint(String hint);

    void setLoadMore(boolean hasMoreItems);

    void showTip(String result);

    boolean isChecked();

    void showAllPersons(List<PersonDetail> personDetails);

    void showTitle(String titleTotal);

    void showUIInfo(PersonContactUIInfo info);
}

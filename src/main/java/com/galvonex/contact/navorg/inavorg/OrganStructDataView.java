/*
 * Declares the display callbacks of an organization-structure screen: lists of org entries, mixed
 * row items or persons, an empty state, messages and result outcomes, plus flags for refreshing,
 * paging, editing, selection, header, footer, divider and a create tip. An OrganStructView is
 * handed an implementation through setDataListener.
 */
package com.galvonex.contact.navorg.inavorg;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface OrganStructDataView {
    void showOrgList(List<OrgInfo> organStructRes);

    void setHasMore(boolean hasMore);

    void showResult(boolean success, boolean hasMore, String message);

    void setEditable(boolean isEdit);

    void setRefreshing(boolean refreshing);

    void showEmpty();

    void showItems(List<Object> list);

    void setVisible(boolean visible);

    void setEnabled(boolean enable);

    void setChecked(Boolean isSelectUser);

    void setClickable(boolean clickable);

    void showPersons(List<PersonDetail> topManagerList);

    void showMessage(boolean show, String message);

    void setShowHeader(boolean showHeader);

    void setShowFooter(boolean showFooter);

    void setShowDivider(boolean showDivider);

    void setShowCreateTip(boolean isVisible);


}

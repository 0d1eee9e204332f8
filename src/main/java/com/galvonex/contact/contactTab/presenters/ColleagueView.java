/*
 * Callbacks the presenter uses to update the contact home page: the org list, grouped persons,
 * space user state, the loading indicator, and the expand arrow's direction and rotation.
 */
package com.galvonex.contact.contactTab.presenters;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.bean.OrgInfo2;

import java.util.List;

/**
 * 通讯录主页
 */
public interface ColleagueView {

    void showOrgs(List<OrgInfo2> orgs, boolean notify);

    void showPersons(List<PersonDetail> personList);

    void showSpaceUserState(boolean isSpaceUser);

    void showLoading(boolean showLoading, boolean stayLoading, String loadingMsg);

    void setArrowState(boolean directionIsLeft, float roatation);

}

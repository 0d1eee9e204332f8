/*
 * Declares the person selection flow that the picker screens call, mostly with the current
 * Activity. It covers starting selection, search and role groups; adding and removing persons and
 * groups; confirming, clearing or finishing the selection; and sending a result. Activity results
 * are passed through as well. The list screen is attached through setPersonListView.
 */
package com.galvonex.contact.personselected.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

public interface PersonSelectView {
    void setBusy(boolean busy);

    void showDialog(Activity activity, boolean isShow);

    void dismissDialog();

    void startRoleGroups(Activity activity);

    void startSearch(Activity activity);

    void initViews(Activity activity);

    void setPersonListView(PersonListView listView);


    void searchKeyword(String keyword);

    void addPerson(String groupDisplayName, PersonDetail personDetail, int itemCount, boolean forceHide, int type);

    void addGroup(Group group, String groupName);

    void refresh();

    void goBack(Activity activity);

    void setIntent(Intent intent);

    void removeGroup(Group group, String groupName);

    void finishSelect();

    void confirmSelection(Activity activity);

    void sendResult(String msg, String ex, String eid);

    void updateTitle();

    void confirmShareToFileHelper(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void clearSelection();

    void destory();


    void startSelect(Activity activity, boolean hasHeader);
}

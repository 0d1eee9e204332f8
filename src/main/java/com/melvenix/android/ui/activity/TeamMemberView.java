/*
 * Declares what a team member list screen offers its presenter. It has commands that change the
 * display (search hint, selection, empty view, loading, person detail) and queries for the listed
 * persons, their IDs, and which of them are checked or selected. It also receives activity
 * results, extends Startable, and stops its pending loads through release.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.base.Startable;

import java.util.List;

interface TeamMemberView extends Startable {

    void showSearchHint(CharSequence text);
    void clearSelection();
    void selectAll();
    void showEmptyView();
    void hideEmptyView();

    void notifyDataChanged();
    void showPersonDetail(PersonDetail detail);

    // Intent回调
    void onActivityResult(int requestCode, int resultCode, Intent data);

	void refreshList();

	Group getGroup();

	void dismissLoading();

	List<PersonDetail> getAllPersons();

	void removePerson(PersonDetail pd);

	PersonDetail getPersonByPosition(int i);

	List<String> getPersonIds();

	List<PersonDetail> getCheckedPersons();

	boolean isEditable();

	boolean isPersonSelected(String currentUserId);

	PersonDetail getPersonAt(int i, int j);

	List<PersonDetail> getSelectedPersons();

	/**
	 * Called when the screen is destroyed; pending loads stop.
	 */
	void release();

	
}

/*
 * Declares the presenter side of a team member list screen, tied to TeamMemberView through its
 * ValueCallback2 type parameter. It groups navigation and intent handling, search and paged
 * loading with refresh and retry, tab and page selection, a sort mode, an edit mode with confirm
 * and cancel, loading indicators, and adding or removing persons by ID.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.base.ValueCallback2;

interface TeamMemberPresenter extends ValueCallback2<TeamMemberView> {

    void onBackRequested();
    void handleIntent(Intent intent);
    void handleResultIntent(Intent data);
    void openPersonDetail(String personId);
    Context getContext();

    void onSearch(String query);
    void onLoadMore();
    void onRefreshRequested();
    void onTabSelected(int position);
    void onPageSelected(int position);
    
    void setSortMode(int mode);

    void onConfirm();
    void onCancel();
    void setEditMode(boolean editMode);
    boolean isEditMode();

	void setLoadingVisible(boolean b);

	void setRefreshing(boolean b);

	void onQueryChanged(String query);

	void onRetry();

	void removePersonById(String personId);

	void addPersonWithTitle(String personId, String title);

	void loadPersonsPage(String query, int page);

	void loadInitialData();

	void searchKeyword(String userInput);

	boolean hasMorePages();
}

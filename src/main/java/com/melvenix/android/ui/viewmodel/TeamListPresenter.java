/*
 * Declares a presenter that loads teams for a SwitchView, exposes the loaded rows as a list of
 * objects and accepts a Group.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.appsort.SwitchView;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;

public interface TeamListPresenter {

    void setView(SwitchView switchView);

    void loadTeams();

    ArrayList<Object> getItems();

    void setGroup(Group group);
}

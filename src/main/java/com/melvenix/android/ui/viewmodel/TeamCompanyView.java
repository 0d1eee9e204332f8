/*
 * Declares the team actions a company screen asks of its presenter: dissolve, quit, set as common
 * team, and load the creator's name. Results go to a LoadingView.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.appsort.LoadingView;

public interface TeamCompanyView extends ListLifecycleCallbacks {
    void setView(LoadingView view);

    void dissolveTeam(String lightId);

    void quitTeam(String lightId);

    void setCommonTeam(String lightId);

    void loadCreatorName(String creatorId);
}

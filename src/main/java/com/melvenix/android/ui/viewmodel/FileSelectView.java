/*
 * Declares a presenter that is started through Startable and is given a PersonDetailView. It
 * handles activity results, search text and member removal events.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.Startable;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.ui.appsort.PersonDetailView;

public interface FileSelectView extends Startable {
    void setView(PersonDetailView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSearch(String s);

    void onMemberRemoved(PersonEvent personEvent);
}

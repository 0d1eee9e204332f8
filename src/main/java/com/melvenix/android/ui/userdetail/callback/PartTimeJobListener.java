package com.melvenix.android.ui.userdetail.callback;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

import java.util.List;

/**
 * Told the whole list of a colleague's part-time jobs whenever it is loaded or changes.
 */
public interface PartTimeJobListener {
    void onJobsChanged(List<PersonOrgInfo> jobs);
}

package com.melvenix.android.ui.userdetail.callback;

import android.widget.TextView;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

/**
 * Shows a saved part-time job change in the row's text view: a new job title, or a new
 * department.
 */
public interface PartTimeJobView {
    void onOrgHeaderAdded(TextView view, PersonOrgInfo orgInfo);

    void onPartJobAdded(TextView view, PersonOrgInfo orgInfo);
}

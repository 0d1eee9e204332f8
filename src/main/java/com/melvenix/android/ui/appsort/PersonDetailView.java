/*
 * Single-method contract handing a list of person details to a view.
 */
package com.melvenix.android.ui.appsort;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Description : 代表回显人员名称、头像的View
 */
public interface PersonDetailView {
    void showPersonDetails(List<PersonDetail> details);
}

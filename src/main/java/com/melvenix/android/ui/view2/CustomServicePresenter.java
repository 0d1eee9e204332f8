/*
 * Interface that only inherits Startable's members and adds none of its own.
 */
package com.melvenix.android.ui.view2;

import com.melvenix.android.base.Startable;

public interface CustomServicePresenter extends Startable {
}

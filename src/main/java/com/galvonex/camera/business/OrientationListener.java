/*
 * Keeps the latest angle from the system orientation callback so getOrientation can return it on
 * demand; it holds 0 until the first callback.
 */
package com.galvonex.camera.business;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {

  private int orientation;

  OrientationListener(Context context) {
    super(context);
  }

  public int getOrientation() {
    return orientation;
  }

  @Override public void onOrientationChanged(int orientation) {
    this.orientation = orientation;
  }
}

/*
 * Abstract PopupWindow base that makes each subclass supply its own dismiss.
 */
package com.melvenix.android.dailog;

import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
	
	@Override
	public abstract void dismiss();

}

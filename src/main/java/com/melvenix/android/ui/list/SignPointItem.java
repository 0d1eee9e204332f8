/*
 * List row wrapping one sign point record; every instance reports row type 4, whatever point it
 * holds.
 */
package com.melvenix.android.ui.list;

import com.galvonex.checkin.domain.SignPointInfo;

/**
 * 签到列表中的地点Item
 *
 */
public class SignPointItem extends ListItem {

	private SignPointInfo signPoint;

	public SignPointItem(SignPointInfo point) {
		this.signPoint = point;
	}

	public SignPointInfo getSignPoint() {
		return signPoint;
	}

	@Override
	public int getItemType() {
		return 4;
	}
}

/*
 * Creating this model only constructs a SignStore and does nothing more.
 */
package com.galvonex.checkin.model;

import android.content.Context;

import com.galvonex.checkin.dao.SignStore;

public class CheckInDataModel {
	
	public CheckInDataModel(Context context) {
		new SignStore("");
	}
	
}

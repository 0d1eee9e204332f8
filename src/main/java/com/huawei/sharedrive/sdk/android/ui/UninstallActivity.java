/*
 * Shows a single static layout, with no state or logic of its own.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.sharedrive.R;

public class UninstallActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unintall);
	}

	
}

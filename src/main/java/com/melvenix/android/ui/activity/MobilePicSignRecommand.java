/*
 * Shows a static explanation screen for photo sign-in: onCreate only inflates its layout, and
 * initTitleBar sets the title and hides the right-hand button.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * 拍照签到说明
 * 
 *
 */
public class MobilePicSignRecommand extends SwipeBackActivity {
    private TextView tv_wifisetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picsign_recommand);

	}
	


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("拍照签到说明");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		
	}

    
}

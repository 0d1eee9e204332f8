/*
 * Shows an explanation of Wi-Fi auto sign-in, with a link that opens the auto sign-in settings
 * screen.
 */
package com.melvenix.android.ui.activity;

import com.galvonex.checkin.activity.WifiAutoSignSettingActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

public class MoBileWifiSignRecommandActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private TextView tv_wifisetting;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wifisign_recommand);
		initViews();
		initViewsEvent();
	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("什么是wifi自动签到");
		// Only the title is shown; the right button is hidden.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}
	
	private void initViews() {
		tv_wifisetting =(TextView)findViewById(R.id.tv_wifisetting);
	}

	private void initViewsEvent() {
		tv_wifisetting.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wifisetting:
			// Opens WifiAutoSignSettingActivity through ActivityIntentTools; other view ids are
			// ignored.
			ActivityIntentTools.gotoActivityNotFinish(this, WifiAutoSignSettingActivity.class);
			break;

		default:
			break;
		}
	}


}

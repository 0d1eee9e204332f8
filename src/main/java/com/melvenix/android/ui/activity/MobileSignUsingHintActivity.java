/*
 * Shows a usage hint for mobile check-in: an image with a fallback drawable, a bold heading and an
 * HTML-formatted instruction with a coloured menu path. The title bar's right button opens the
 * check-in setup screen, and the confirm button moves on to the check-in screen.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

public class MobileSignUsingHintActivity extends SwipeBackActivity {

	private Context mContext;
	private ImageView show_pic_iv;
	private TextView set_hint_tv,set_location_hint;
	private Button confirm_to_use_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_locations_hint);
		// Kept so the button listener can start the next activity from this context.
		mContext = this;
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		getTitleBar().setTopTitle(R.string.mobile_checkin);
		getTitleBar().setRightBtnText(R.string.mobile_setting);
		getTitleBar().setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MobileSignUsingHintActivity.this, MobileCheckInSetupActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initFindViews(){
		show_pic_iv = (ImageView) findViewById(R.id.show_pic_iv);
		set_hint_tv = (TextView) findViewById(R.id.set_hint_tv);
		set_location_hint = (TextView) findViewById(R.id.set_location_hint);
		confirm_to_use_btn = (Button) findViewById(R.id.confirm_to_use_btn);
	}
	
	private void initViewsValue(){
		ImageLoaderUtils.displayImage("",show_pic_iv, R.drawable.sign_img_pic_normal);
		// Fake bold thickens the drawn strokes, so it works whatever typeface the layout sets.
		set_hint_tv.getPaint().setFakeBoldText(true);
		// Html.fromHtml turns the font tag into a coloured span within the text.
		set_location_hint.setText(Html.fromHtml("请管理员登录网页端（http://portal.example），" +
				"在<font color=\"#ff6600\">应用>签到>签到设置</font>中设置移动考勤点和上下班时间。"));
	}
	
	private void initViewsEvent(){
		confirm_to_use_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This activity is not finished, so going back from the check-in screen returns
				// here.
				ActivityIntentTools.gotoActivityWithBundle(mContext, MobileCheckInActivity.class, new Bundle());
			}
		});
	}
	
}

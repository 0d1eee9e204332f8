/*
 * A popup window that shows the loading layout at full width with a transparent background and
 * closes itself after a delay. Each of the three show overrides calls the parent method and then
 * delayDismiss. delayDismiss posts a runnable that runs after 6000 ms and sends an empty message,
 * and the handler dismisses the window when it receives that message.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dornemex.eas.eclite.ui.R;

public class ProgressLoadingWindow extends PopupWindow{
	
	private Activity context;
	private LayoutInflater mLayoutInflater;
	

	/**
	 * The handler is built without a Looper, so it binds to the looper of the thread that
	 * constructs the window; that thread must have one, as the UI thread does.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ProgressLoadingWindow.this.dismiss();
			
		}
	};
	
	public ProgressLoadingWindow(Activity _context) {
		super(_context);
		this.context = _context;
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		// An all-zero ARGB colour, so the drawable is fully transparent and only the inflated
		// layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(R.layout.loading, null);
		setContentView(view);

	}
	
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		delayDismiss();
		
	}


	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		delayDismiss();
		
	}


	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		delayDismiss();
	}
	
	// Dismisses the window automatically six seconds after it is shown
	public void delayDismiss(){
		// Each call queues its own timer and none is removed, so a window shown again within six
		// seconds closes when the earlier timer fires.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 6000);
	}



}

/*
 * Popup window built in one of two modes. The first constructor inflates status_pop, whose
 * ListView is fed by StatusPopupAdapter from the items list this window owns. Callers fill that
 * list with showWithIcons or showWithItems and then place the window with showAtAnchorAbove or
 * showBelowAnchor, and taps reach OnPopItemClickListener with the item and its index. Each fill
 * also writes the longest title into extraView. The second constructor inflates a layout chosen by
 * the caller as a tip panel with no list, and any touch on it or a tap on the optional close view
 * dismisses it.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.global.resources.ColorRes2;
import com.aldemex.melvenix.client.R;
import app.global.resources.ResourceIds;

import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 
 * popupWindow 
 */
public class StatusPopupWindow extends PopupWindow {		
	private Context context;		
	private ListView listView;		
	/**
	 * A single list instance shared with the adapter; the fill methods clear and refill it rather
	 * than replacing it.
	 */
	private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	private OnPopItemClickListener listener = null;
	private TextView extraView;
	private StatusPopupAdapter adapter;
	private TextView tipTextView;
	private LinearLayout menuMask;
	
	public StatusPopupWindow(Context context,int width, int height,int style){
		super(context);
		this.context = context;
		// Focusable and outside-touchable, so the window takes key input and closes on a tap
		// outside it.
		this.setFocusable(true);	
		this.setTouchable(true);
		this.setOutsideTouchable(true);		
		this.setWidth(width);	
		this.setHeight(height);		
		this.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));		
		View view = LayoutInflater.from(this.context).inflate(R.layout.status_pop, null);
		this.setContentView(view);	
		this.setAnimationStyle(style);
		listView = this.getListView();
		extraView = (TextView)this.getContentView().findViewById(ResourceIds.popup_extra);
		// menuMask is still null at this point, so the mask is always wired to dismiss the popup
		// on a tap.
		if (menuMask == null) {
			menuMask = (LinearLayout) this.getContentView().findViewById(ResourceIds.pop_menu_mask);
			menuMask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					StatusPopupWindow.this.dismiss();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		adapter = new StatusPopupAdapter(this.context,items);
		listView.setAdapter(adapter);		
		// Reports the tapped item without dismissing the window; closing is left to the listener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
			@Override			
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if(listener!=null){					
					listener.onItemSelected(items.get(position),position);				
				}			
				NBSActionInstrumentation.onItemClickExit();
			}		
		});	
	}      
	
	/**
	 * listView and adapter are not set in this mode, so setListBackground and setListMargins do
	 * nothing here.
	 */
	public StatusPopupWindow(Context context,int width, int height,int style,int layout, int closeId){
		super(context);
		this.context = context;
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(context.getResources().getDrawable(ColorRes2.status_pop_menu_bg));
		View view = LayoutInflater.from(this.context).inflate(layout, null);
		this.setContentView(view);
		this.setAnimationStyle(style);
		View closeView = this.getContentView().findViewById(closeId);
		tipTextView = this.getTipTextView();
		// Returning true consumes the event, so any touch on the content closes the window.
		this.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				StatusPopupWindow.this.dismiss();
				return true;
			}
		});
		// closeId may name a view that is not in the layout; in that case only the touch handler
		// closes the window.
		if(null != closeView){
			closeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					StatusPopupWindow.this.dismiss();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}
	
	/**
	 * The strict > keeps the earliest of several equal-length titles: for "Edit", "Delete",
	 * "Remove" it returns "Delete". Returns null for a null or empty list.
	 */
	private MenuItem2 findLongestItem(List<MenuItem2> items) {
		MenuItem2 longest = null;
		if (items == null|| items.isEmpty()) {
			return longest;
		}
		for(MenuItem2 mi : items) {
			if(longest==null|| mi.title.length() > longest.title.length()) {
				longest = mi;
			}
		}
		return longest;
	}
	
	private void clearDrawables(TextView v) {
		v.setCompoundDrawables(null, null, null, null);
	}
	
	private void setExtraDrawable(TextView v, int resId) {
		if (v==null) {
			return;
		}
		Drawable d = v.getContext().getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
		// minimum width and height.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		v.setCompoundDrawables(d, null, null, null);
	}
	
	/**
	 * 清除所有已添加的项
	 */
	public void clearItems() {
		items.clear();
		adapter.notifyDataSetChanged();
	}
	
	public ListView getListView() {
		if (listView==null) {
			listView = (ListView) this.getContentView().findViewById(
					ResourceIds.popwindow_list);
		}
		return listView;
	}
	/**
	 * 获得提示信息控件
	 */
	public TextView getTipTextView(){
	    if (tipTextView==null) {
	        tipTextView = (TextView) this.getContentView().findViewById(
	                ResourceIds.tv_tip_text);
        }
	    
        return tipTextView;
	}
	
	public void showWithIcons(Context context, LinkedHashMap<Integer, Integer> data, OnPopItemClickListener listener) {
		this.items.clear();
		// Keys are title string ids and values are optional icon ids; LinkedHashMap iteration
		// keeps insertion order as the row order.
		for(Integer key : data.keySet()) {
			MenuItem2 value = (data.get(key) == null) ? new MenuItem2(context, key) : new MenuItem2(context, key, data.get(key));
			this.items.add(value);
		}
		this.listener = listener;		 
		adapter.notifyDataSetChanged();
		MenuItem2 longest = findLongestItem(items);
		//以最长的文字设置参照
		extraView.setText(longest.titleResId);
		// The icon is looked up by longest.titleResId, which relies on that id equalling the map
		// key the item was built from; for example {a→null, bb→icon} puts bb and its icon in
		// extraView.
		if (data.get(longest.titleResId)==null) {
			clearDrawables(extraView);
		} else {
			setExtraDrawable(extraView, data.get(longest.titleResId));
		}
	}
	
	public void showWithItems(Context context, final List<MenuItem2> items, OnPopItemClickListener listener) {
		this.items.clear();
		// Copied into the shared list so the adapter keeps seeing the same instance.
		this.items.addAll(items);
		this.listener = listener;
		// Replaces the constructor's listener with one that reads the fields through
		// StatusPopupWindow.this, with the same behaviour.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if(StatusPopupWindow.this.listener!=null){
					StatusPopupWindow.this.listener.onItemSelected(StatusPopupWindow.this.items.get(position),position);
				}			
				NBSActionInstrumentation.onItemClickExit();
			}		
		});
		adapter.notifyDataSetChanged();
		MenuItem2 longest = findLongestItem(this.items);
		// Unlike in showWithIcons, the reference text is the title itself and never gets an icon.
		extraView.setText(longest.title);
		clearDrawables(extraView);
	}
	
	/**
	 * 列表项点击回调
	 */
	public interface OnPopItemClickListener {
		void onItemSelected(MenuItem2 item, int index);
	}
	
	public void setListBackground(int resId) {
		if (listView!=null) {
			listView.setBackgroundResource(resId);
		}
	}
	
	/**
	 * 延迟设置列表的上、右、下边距，左边距保持不变
	 */
	public void setListMargins(final int top, final int right, final int bottom) {
		if (listView!=null) {
			listView.postDelayed(new Runnable(){

				@Override
                public void run() {
	                // The cast needs the ListView's parent to be a LinearLayout, and the params
	                // are read when the runnable runs.
	                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listView.getLayoutParams();
	                param.setMargins(param.leftMargin, top, right, bottom);
	                listView.setLayoutParams(param);
                }}, 300);
		}
	}
	
	/**
	 * 在控件正上方显示,offsetX,offsetY是偏差值
	 */
	public void showAtAnchorAbove(View anchor, int offsetX, int offsetY) {
		int[] location = new int[2];
		int[] subViewPoint = new int[2];
		anchor.getLocationOnScreen(location);
		// The anchor point is the horizontal center of the anchor's top edge.
		subViewPoint[0] = location[0] + anchor.getWidth() / 2;
		subViewPoint[1] = location[1];
		// LEFT|TOP puts the popup's top-left corner at x = center + offsetX and y = anchor top −
		// 80dp + offsetY; for example, an anchor at (100, 500) with width 60, density 2 and zero
		// offsets gives (130, 340).
		super.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, subViewPoint[0] + offsetX, subViewPoint[1] - DensityUtils.dip2px(this.context, 80.0F) + offsetY);
	}
	
	/**
	 * 在控件下方显示
	 */
	public void showBelowAnchor(View anchor) {
		// Uses the default drop-down position below the anchor, with no offset.
		showAsDropDown(anchor);
	}
}

/*
 * Shows each entry of an ordered label-to-drawable map as a borderless button with the drawable
 * above its text, in the map's insertion order. Buttons report clicks to the adapter itself, which
 * forwards them to whichever listener is set at that moment, and each button's tag holds its
 * position so the listener can tell them apart.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.LinkedHashMap;

public class SessionFunctionPagerAdapter extends BaseAdapter implements View.OnClickListener {

	private LinkedHashMap<String, Integer> mHashMap;
	private Activity mActivity;
	private android.view.View.OnClickListener mOnClickListener;
	private ColorStateList mColorStateList;

	public SessionFunctionPagerAdapter(Activity ctx, LinkedHashMap<String, Integer> data,
			android.view.View.OnClickListener clickListener) {
		mActivity = ctx;
		mHashMap = data;
		mOnClickListener = clickListener;
		int normal = mActivity.getResources().getColor(R.color.session_message_function_text_normal);
		int press = mActivity.getResources().getColor(R.color.session_message_function_text_press);
		// Built once and shared by every button, from the pressed and normal text colours.
		mColorStateList = Utils.getColorStateList(press, press, normal, normal);
	}
	

	public void setOnClickListener(android.view.View.OnClickListener clickListener){
	    mOnClickListener = clickListener;
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; the button tag carrying the position is how a click is mapped
		// back to a map entry.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button =null;
		if (convertView == null) {
			button = new Button(mActivity);
			button.setBackgroundResource(0);
			button.setOnClickListener(this);
			button.setPadding(0, 0, 0, 0);
			button.setTextColor(mColorStateList);
			TypedValue typedValue = new TypedValue();
			mActivity.getResources().getValue( R.dimen.common_font_pt_12, typedValue, true );
			// complexToFloat gives the dimension's bare number without its unit, and
			// setTextSize(float) reads that number as scaled pixels.
			button.setTextSize(TypedValue.complexToFloat(typedValue.data));
			
			mActivity.getResources().getValue( R.dimen.session_message_item_paddingBottom, typedValue, true );
			// The same kind of bare number, truncated to int and used as pixels for the gap
			// between icon and text.
			button.setCompoundDrawablePadding((int) TypedValue.complexToFloat(typedValue.data));
		} else {
			button = (Button) convertView;
		}
		int j = 0;
		// Walks the keys to reach the position-th one, so with keys A, B, C inserted in that
		// order, position 2 stops at C.
		for (String key : mHashMap.keySet()) {
			if (j == position) {
				button.setText(key);
				button.setCompoundDrawablesWithIntrinsicBounds(
						null,
						mActivity.getResources().getDrawable(mHashMap.get(key)),
						null, null);
				break;
			}
			j++;
		}
		button.setTag(position);
		return button;
	}

	@Override
	public int getCount() {
		return mHashMap.size();
	}


	@Override
	public void onClick(View v) {
		if(mOnClickListener !=null){
			mOnClickListener.onClick(v);
		}
	}

}

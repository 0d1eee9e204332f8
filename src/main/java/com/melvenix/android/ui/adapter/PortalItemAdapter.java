/*
 * Shows a list of PortalAppGroup entries and delegates inflation and binding to AppCenterAdapter2.
 * For each row it obtains a binder for the row view using TeamPrefs.isAppManager(). It gives the
 * binder the group above as the previous item and rebinds the whole list whenever the binder
 * reports an item action.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.baseview.impl.AppCenterAdapter2;
import com.melvenix.android.ui.baseview.impl.OnItemActionListener;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * 应用的适配器
 */
public class PortalItemAdapter extends BaseAdapter {
	
	private Activity activity;
	
	private List<PortalAppGroup> items;
	
	public PortalItemAdapter(Activity activity, List<PortalAppGroup> items) {
		this.activity = activity;
		LayoutInflater.from(activity);
		this.items = items;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public List<PortalAppGroup> getItems() {
		return items;
	}
	
	@Override
	public PortalAppGroup getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PortalAppGroup item = getItem(position);
		View view = AppCenterAdapter2.inflateView(activity, convertView);
		// A null group leaves the view as inflated or recycled, without binding.
		if (item != null) {
			AppCenterAdapter2 adapter2 = AppCenterAdapter2.obtain(activity, view, TeamPrefs.isAppManager());
			// Row 0 has no previous group, so null is passed, and any later row gets the group at
			// position - 1; for example, row 3 gets the group at index 2.
			if (position <= 0) {
				adapter2.setPreviousItem(null);
			} else {
				adapter2.setPreviousItem(getItem(position - 1));
			}

			// Any action on an app redraws every row, whatever action code arrives.
			adapter2.setItemListener(new OnItemActionListener() {
				
				@Override
				public void onAction(int action, PortalModel item) {
					PortalItemAdapter.this.notifyDataSetChanged();
				}
			});
			
			adapter2.bindItem(position, item);
		}
		
		return view;
	}
}

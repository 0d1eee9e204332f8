/*
 * List adapter that shows each WiFi attendance entry's SSID and BSSID in a row.
 */
package com.galvonex.checkin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;

public class CheckinGroupWiFiListAdapter extends
		CommonListAdapter<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> {

	public CheckinGroupWiFiListAdapter(Context context) {
		super(context, R.layout.checkin_group_wifi_item);
	}

	@Override
	protected void bindView(CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean item, View view, int position) {
		// The holder is cached in the view tag, so findViewById runs only the first time a given
		// row view is bound.
		WifiItemHolder holder = (WifiItemHolder) view.getTag();
		if (holder == null) {
			holder = new WifiItemHolder();
			holder.nameView = view.findViewById(R.id.tv_wifi_name);
			holder.addressView = view.findViewById(R.id.tv_wifi_address);
			view.setTag(holder);
		}
		if(item != null){
			// Concatenation with an empty string turns a null SSID or BSSID into the text null. A
			// null item leaves the row's existing text unchanged.
			holder.nameView.setText("" + item.getSsid());
			holder.addressView.setText("" + item.getBssid());
		}
	}

	class WifiItemHolder {
		TextView nameView;
		TextView addressView;
	}
}

/*
 * Shows the Wi-Fi access points passed in by the caller as a checklist and returns the edited list
 * to the caller. The list arrives as a Serializable extra and feeds a CommonListAdapter, and each
 * entry's type field records its state: 0 for checked and 1 for unchecked. A tap on the row or on
 * its tick image flips that state and the Boolean tag kept on the tick image. The left title
 * button, the right title button and a swipe past the threshold each put the list back under the
 * same key with RESULT_OK and finish.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.checkin.domain.CheckPointWifiInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 手机签到-选择关联的wifi列表
 */
public class MoBileSignSelectWifiActivity extends SwipeBackActivity {
	public static String WIFIINFOREPEATARR = "_重名";
	public static final String CHECKPOINTWIFIINFOKEY = "checkpointwifikey";
	private RelativeLayout layout_nocheckpointwifi;
	private ListView lv_wifi;
	private CheckPointWifiAdapter checkPointWifiAdapter;
	/**
	 * Starts empty, so a launch without extras still has a list to return; initDatas replaces it
	 * with the list from the extras.
	 */
	private ArrayList<CheckPointWifiInfo> pointInfo_list = new ArrayList<CheckPointWifiInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobilesign_selectwifi);
		initViews();
		initViewsValue();
		initEvents();
		// initDatas runs after initViewsValue because it fills the adapter created there.
		initDatas();
		addSwipListener();
	}

		private void initViews() {
		lv_wifi = (ListView)findViewById(R.id.managment_setcheckpointwifi_listview);
		layout_nocheckpointwifi = (RelativeLayout)findViewById(R.id.layout_nocheckpointwifi);
	}

	private void initViewsValue() {
		checkPointWifiAdapter = new CheckPointWifiAdapter(
				MoBileSignSelectWifiActivity.this);
		lv_wifi.setAdapter(checkPointWifiAdapter);
	}

	private void initEvents() {
		lv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setCheckList(view, position);

			}

		});
	}


	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// May become null when the bundle lacks the key; the adapter is filled only with a
			// non-empty list.
			pointInfo_list = (ArrayList<CheckPointWifiInfo>) bundle
					.getSerializable(CHECKPOINTWIFIINFOKEY);
		}
		if (pointInfo_list != null && !pointInfo_list.isEmpty()) {
			checkPointWifiAdapter.setItems(pointInfo_list);
		}
	}

	/*
	 * 设置选中列表状态值
	 */
	private void setCheckList(View view, int position) {
		// Reads the holder that bindView stored on the row, then takes the tick image tag as the
		// current checked state, treating a missing tag as unchecked.
		Object vHolder = view.getTag();
		CheckPointWifiAdapter.ViewHolder holder = (CheckPointWifiAdapter.ViewHolder) vHolder;
		boolean type = false;
		Object obj = holder.im_select.getTag();
		if (obj != null) {
			type = (Boolean) obj;
		}
		// For example, a checked row (tag true) gets type 1, the plain tick image and tag false,
		// while an unchecked row gets type 0, the filled tick and tag true.
		if (!type) {// 选中
			pointInfo_list.get(position).type = 0;
		} else {// 未选中状态
			pointInfo_list.get(position).type = 1;
		}
		holder.im_select
				.setImageResource(type ? R.drawable.file_img_tick_normal : R.drawable.file_img_tick_down);
		holder.im_select.setTag(!type);
	}

	private class CheckPointWifiAdapter extends
			CommonListAdapter<CheckPointWifiInfo> {

		public CheckPointWifiAdapter(Context context) {

			super(context, R.layout.checkoint_wifiselect_item);
		}

		@Override
		protected void bindView(final CheckPointWifiInfo item, View convertView,
				int position) {
			// Reuses the holder kept on a recycled row and looks up the child views only when the
			// row is new.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tv_select_wifi = (TextView) convertView
						.findViewById(R.id.tv_select_wifi);
				holder.im_select = (ImageView) convertView
						.findViewById(R.id.checkpoint_wifi_check);
				holder.tv_wifi_bssid = (TextView)convertView.findViewById(R.id.tv_wifi_bssid);
				convertView.setTag(holder);
			}
			holder.tv_select_wifi.setText(item.ssid);
			// ssid重名时显示bssid加以区分
			if (item.isRepeat) {
				holder.tv_wifi_bssid.setVisibility(View.VISIBLE);
			    holder.tv_wifi_bssid.setText(item.bssid);
			}
			// The stored type sets both the tick image and the tag, so a recycled row reflects the
			// item it now shows rather than the one it showed before.
			if (item.type == 0) {// 选中状态
				holder.im_select
						.setImageResource(R.drawable.file_img_tick_down);
				holder.im_select.setTag(true);
			} else {
				holder.im_select.setImageResource(R.drawable.file_img_tick_normal);
				holder.im_select.setTag(false);
			}
			// The tick image toggles the bound item directly by the same rule as setCheckList; a
			// new listener is set on each bind, so it refers to the item currently shown.
			holder.im_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					boolean type = false;
					if (obj != null) {
						type = (Boolean) obj;
					}
					if (!type) {// 选中
						item.type = 0;
					} else {// 未选中状态
						item.type = 1;
					}
					((ImageView) v)
							.setImageResource(type ? R.drawable.file_img_tick_normal
									: R.drawable.file_img_tick_down);
					v.setTag(!type);
				}
			});
		}
		class ViewHolder {
			TextView tv_select_wifi;
			ImageView im_select;
			TextView tv_wifi_bssid;
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("可关联WIFI");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		// The left and right title buttons do the same thing: they return the current list with
		// RESULT_OK and close, though the right one is hidden above.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(CHECKPOINTWIFIINFOKEY,	pointInfo_list);
				setResult(RESULT_OK, i);
				finish();
			}
			
		});
		mTitleBar.setTopRightClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(CHECKPOINTWIFIINFOKEY,	pointInfo_list);
				setResult(RESULT_OK, i);
				finish();
			}
			
		});
	}
	
	private void addSwipListener() {
		// 滑动返回主界面
		getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {

			@Override
			public void onEdgeTouch(int edgeFlag) {
			}

			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
			}

			// Swiping past the threshold returns the list the same way as the title buttons; edge
			// touches and scroll changes are ignored.
			@Override
			public void onScrollOverThreshold() {
				 Intent i = new Intent();
					i.putExtra(CHECKPOINTWIFIINFOKEY,	pointInfo_list);
					setResult(RESULT_OK, i);
					finish();
			}
		});

	}

	

}

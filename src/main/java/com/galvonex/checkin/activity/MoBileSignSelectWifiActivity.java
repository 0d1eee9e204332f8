/*
 * Shows a list of check-point Wi-Fi entries received through the launching intent, lets the user
 * tick or untick each one, and hands the list back as the activity result. onCreate finds the
 * views, attaches the adapter, wires the row click, and then loads the list from extras under
 * "checkpointwifikey". Each entry's selection is kept in its type field (0 means ticked, 1 means
 * unticked), mirrored by a Boolean tag on the row's check icon. Tapping a row or its icon flips
 * both values together. Either title-bar button returns the list under the same key with RESULT_OK
 * and finishes.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointWifiInfo;

import java.util.ArrayList;

/**
 * Class Function: 选择wifi
 */

@NBSInstrumented
public class MoBileSignSelectWifiActivity extends
		SwipeBackActivity {

	/**
	 * Starts empty and is replaced by the list from the extras when a bundle is present; entries
	 * are changed in place as selections flip and are then sent back as the result.
	 */
	private ArrayList<CheckPointWifiInfo> wifiList = new ArrayList<CheckPointWifiInfo>();
	private ListView listView;
	private WifiAdapter adapter;
	private RelativeLayout emptyLayout;
	/**
	 * Resolved once, when the class is loaded, through AppHelper.getString3.
	 */
	public static String renameTitle = AppHelper
			.getString3(R.string.rename_);

	/**
	 * get extra data from other activity
	 */
	private void loadWifiExtras() {
		// The key read here matches the one the title-bar listeners use to return the list, so the
		// caller reads the edited list under the key it sent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			wifiList = (ArrayList<CheckPointWifiInfo>) bundle
					.getSerializable("checkpointwifikey");
		}
		// The adapter is filled only when the list has at least one entry; otherwise it keeps the
		// state it had when it was created.
		if (wifiList != null && !wifiList.isEmpty()) {
			adapter.setItems(wifiList);
		}
	}

	/**
	 * bind item click
	 */
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				toggleWifiItem(view, position);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	/**
	 * find views
	 */
	private void findViews() {
		listView = (ListView) findViewById(R.id.managment_setcheckpointwifi_listview);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_nocheckpointwifi);
	}

	/**
	 * set adapter
	 */
	private void setupAdapter() {
		adapter = new WifiAdapter(this);
		listView.setAdapter(adapter);
	}

	private void toggleWifiItem(View v, int position) {
		// Relies on bindView having stored a ViewHolder2 as the row's tag; the icon's own tag
		// holds the row's current selection.
		WifiAdapter.ViewHolder2 holder = (WifiAdapter.ViewHolder2) v.getTag();
		final Object isSelect = holder.checkIcon.getTag();
		// A missing tag counts as unticked, so the first tap ticks the row.
		final boolean isSelected = isSelect == null ? false : (Boolean) isSelect; // Cache
		// 可能的key缓存中没有;
		if (!isSelected) {
			// For example, a row bound with type 0 has tag true, so a tap sets type 1, shows the
			// uncheck drawable and stores false; a second tap goes back to type 0 and the check
			// drawable.
			wifiList.get(position).type = 0;
		} else {
			wifiList.get(position).type = 1;
		}
		holder.checkIcon
				.setImageResource(isSelected ? R.drawable.common_select_uncheck
						: R.drawable.common_select_check);
		// Storing the flipped value keeps the tag in step with type, so each tap reverses the
		// previous one.
		holder.checkIcon.setTag(!isSelected);
	}

	/**
	 * 初始化头部
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTopTitle(R.string.checkin_sign_select_wifi_title);
		titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
		titleBar.setSystemStatusBg(MoBileSignSelectWifiActivity.this);
		// The right button is hidden, but it still gets a listener that returns the same result as
		// the left one.
		titleBar.setRightBtnStatus(View.INVISIBLE);

		// 左侧点击，确定
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				// The whole list is returned, unticked entries included; the caller tells them
				// apart by type.
				intent.putExtra("checkpointwifikey", wifiList);
				setResult(RESULT_OK, intent);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.putExtra("checkpointwifikey", wifiList);
				setResult(RESULT_OK, intent);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private class WifiAdapter extends CommonListAdapter<CheckPointWifiInfo> {

		public WifiAdapter(Context context) {
			super(context, R.layout.checkoint_wifiselect_item);
		}

		@Override
		protected void bindView(final CheckPointWifiInfo item, View view,
								final int position) {
			WifiAdapter.ViewHolder2 holder = (WifiAdapter.ViewHolder2) view
					.getTag();
			// The holder is built once per row view and kept in its tag, so recycled rows skip the
			// findViewById lookups.
			if (holder == null) {
				holder = new WifiAdapter.ViewHolder2();
				holder.ssidText = (TextView) view.findViewById(R.id.tv_select_wifi);
				holder.checkIcon = (ImageView) view
						.findViewById(R.id.checkpoint_wifi_check);
				holder.bssidText = (TextView) view.findViewById(R.id.tv_wifi_bssid);
				view.setTag(holder);
			}
			holder.ssidText.setText(item.ssid);
			// The BSSID is shown only for entries flagged as repeats, where the SSID alone does
			// not identify the network.
			if (item.isRepeat) {
				holder.bssidText.setVisibility(View.VISIBLE);
				holder.bssidText.setText(item.bssid);
			}

			// Type 0 shows the ticked icon with tag true; any other value shows the unticked icon
			// with tag false.
			if (item.type == 0) {
				holder.checkIcon.setImageResource(R.drawable.common_select_check);
				holder.checkIcon.setTag(true);
			} else {
				holder.checkIcon
						.setImageResource(R.drawable.common_select_uncheck);
				holder.checkIcon.setTag(false);
			}
			// A new listener is set on each bind and captures the item now bound, so a recycled
			// icon updates the current entry.
			holder.checkIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					Object cache = v.getTag();
					boolean isSelected = cache == null ? false
							: (Boolean) cache; // Cache
					// 可能的key缓存中没有;
					if (!isSelected) {
						// Uses the same flip rule as toggleWifiItem, but writes to the captured
						// item instead of looking it up in wifiList by position.
						item.type = 0;
					} else {
						item.type = 1;
					}
					final ImageView checkIcon = (ImageView) v;
					checkIcon
							.setImageResource(isSelected ? R.drawable.common_select_uncheck
									: R.drawable.common_select_check);
					v.setTag(!isSelected);
					NBSActionInstrumentation.onClickEventExit();
				}
			});

		}

		class ViewHolder2 {
			TextView ssidText;
			TextView bssidText;
			ImageView checkIcon;
		}
	}

	/**
	 * 初始化默认数据
	 */
	private void initDefaults() {
	}

	/**
	 * The order matters: findViews must run before setupAdapter, which uses listView, and the
	 * adapter must exist before loadWifiExtras calls setItems.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(MoBileSignSelectWifiActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobilesign_selectwifi);
		initActionBar(this);
		findViews();
		setupAdapter();
		bindItemClick();
		loadWifiExtras();
		initDefaults();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * This and the lifecycle methods below only wrap the superclass call with NBS instrumentation
	 * hooks.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MoBileSignSelectWifiActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(MoBileSignSelectWifiActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(MoBileSignSelectWifiActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(MoBileSignSelectWifiActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(MoBileSignSelectWifiActivity.class.getName());
		super.onStop();
	}
}

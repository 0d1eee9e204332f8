/*
 * Shows how many bytes this app has received and sent, taken from Android's per-UID TrafficStats
 * counters. onCreate inflates the layout, looks up the TextViews, and calls showTrafficStats once.
 * The figures are therefore a snapshot taken at creation and are not refreshed on resume. The
 * lifecycle overrides only add NBS monitoring calls around the superclass.
 */
package com.melvenix.android.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 流量消耗情况
 * 
 */
@NBSInstrumented
public class TrafficMobileBytesActivity extends SwipeBackActivity {

	private TextView receiveMobileBytes;
	private TextView receiveWifiBytes;
	private TextView receiveTotalBytes;

	private TextView sendMobileBytes;
	private TextView sendWifiBytes;
	private TextView sendTotalBytes;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightBtnStatus(View.INVISIBLE);
		titleBar.setTopTitle(R.string.ext_167);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(TrafficMobileBytesActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobilebytes);
		initActionBar(this);

		// Must run before showTrafficStats, which writes into the views this looks up.
		findTrafficViews();
		showTrafficStats();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void findTrafficViews(){
		receiveMobileBytes = (TextView) findViewById(R.id.tv_receive_mobile_bytes);
		receiveWifiBytes = (TextView) findViewById(R.id.tv_receive_wifi_bytes);
		receiveTotalBytes = (TextView) findViewById(R.id.tv_receive_total_bytes);
		sendMobileBytes = (TextView) findViewById(R.id.tv_send_mobile_bytes);
		sendWifiBytes = (TextView) findViewById(R.id.tv_send_wifi_bytes);
		sendTotalBytes = (TextView) findViewById(R.id.tv_send_total_bytes);
	}
	/**
	 * Reads the UID from the app's own ApplicationInfo and passes it to getUidRxBytes and
	 * getUidTxBytes. The totals cover all traffic the system has counted for that UID since boot,
	 * not just this screen's session.
	 */
	private void showTrafficStats(){
		// Any exception, such as the package lookup failing, is swallowed. The total fields then
		// keep whatever text the layout gave them.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

			// The counters are kept per UID rather than per package, so apps sharing a user ID are
			// counted together.
			int uid = ai.uid;

			long receiveuid = TrafficStats.getUidRxBytes(uid);
			receiveTotalBytes.setText(StringUtils2.formatBytes(receiveuid));

			long senduid = TrafficStats.getUidTxBytes(uid);
			sendTotalBytes.setText(StringUtils2.formatBytes(senduid));
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		NBSActionInstrumentation.onKeyDownAction(keyCode, TrafficMobileBytesActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(TrafficMobileBytesActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(TrafficMobileBytesActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(TrafficMobileBytesActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(TrafficMobileBytesActivity.class.getName());
		super.onStop();
	}
}

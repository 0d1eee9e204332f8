/*
 * Lists the Wi-Fi entries passed in the launching intent and offers a button that opens the system
 * Wi-Fi settings. onCreate inflates the layout and wires the views, then reads the parcelable list
 * into a CheckinGroupWiFiListAdapter, and nothing reloads it afterwards. The other lifecycle
 * overrides only wrap superclass calls with NBS tracing.
 */
package com.galvonex.checkin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinGroupWiFiListAdapter;
import com.galvonex.checkin.data.CheckinSignConfigNetBean;

import java.util.ArrayList;

@NBSInstrumented
public class CheckinGroupWiFiListActivity extends SwipeBackActivity {


    private TextView wifiSettingsBtn;
    private ListView wifiListView;
    private CheckinGroupWiFiListAdapter adapter;

    /**
     * The parcelable list read from the checkin_group_wifi_list intent extra; it is null when the
     * extra is absent.
     */
    private ArrayList<CheckinSignConfigNetBean.DataBean.WifiAttendanceSetsBean> wifiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CheckinGroupWiFiListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_group_wi_fi_list);
        // initViews must run first, because loadWifiList attaches the adapter to the ListView that
        // initViews finds.
        initViews();
        loadWifiList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.checkin_group_show_wifi_list_title);
    }

    private void initViews() {
        // initTitleBar relies on setContentView having already run, which onCreate does before
        // calling initViews.
        initTitleBar(this);
        wifiSettingsBtn = (TextView) findViewById(R.id.btn_set_wifi);
        wifiListView = (ListView) findViewById(R.id.lv_wifi_list);

        wifiSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    // Devices with no activity for the Wi-Fi settings action throw
                    // ActivityNotFoundException. It is caught and logged, so the tap simply does
                    // nothing.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void loadWifiList() {
        if (getIntent() != null) {
            wifiList = getIntent().getParcelableArrayListExtra("checkin_group_wifi_list");
        }
        // The adapter is attached even when no list arrived, so the ListView always has one.
        adapter = new CheckinGroupWiFiListAdapter(this);
        wifiListView.setAdapter(adapter);
        // Items are handed over only for a non-empty list; a null or empty list leaves the adapter
        // as constructed.
        if (wifiList != null && wifiList.size() > 0) {
            adapter.setItems(wifiList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinGroupWiFiListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinGroupWiFiListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinGroupWiFiListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinGroupWiFiListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinGroupWiFiListActivity.class.getName());
        super.onStop();
    }

}

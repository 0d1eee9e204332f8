/*
 * Lists the account's trusted devices fetched from the server and lets the user switch the adapter
 * into an editable state. When the user preference says this device is not yet reliable, a header
 * row showing Build.MODEL is added; tapping it opens the trusted-phone screen. Any result
 * returning with the matching request code clears and reloads the list, and drops the header if
 * the device has become reliable. The devices list is created once in initData and shared with
 * TrustDeviceAdapter, so loads append to it and refreshes clear it in place.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.TrustedDevice;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TrustDeviceAdapter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetTrustedDeviceRequest;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ShowTrustedDeviceListActivity extends SwipeBackActivity {

    private TextView deviceNameText;
    private ListView listView;
    private TrustDeviceAdapter adapter;
    private List<TrustedDevice> devices;
    /**
     * Mirrors the adapter's editable flag; toggleEditMode flips both, along with the right
     * button's label.
     */
    private boolean editing = false;
    private LinearLayout headerLayout;
    private LinearLayout headerClickArea;
    /**
     * Sent with the header's startActivityForResult and compared in onActivityResult; results with
     * other codes are ignored.
     */
    private int requestCode = 1;

    /**
     * initData must run before initListView because that method attaches the adapter created here.
     * The first load runs after the list is set up, so its results notify an attached adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShowTrustedDeviceListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_trusteddevice_list);
        initData();
        initTitleBar(this);
        initListView();
        loadTrustedDevices();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void toggleEditMode() {
        if (editing) {
            titleBar.setRightBtnText(getString(R.string.edit));
            editing = false;
            adapter.setEditable(false);
        } else {
            titleBar.setRightBtnText(getString(R.string.done));
            editing = true;
            adapter.setEditable(true);
        }
    }

    private void initData() {
        devices = new ArrayList<TrustedDevice>();
        adapter = new TrustDeviceAdapter(devices, this);
    }

    /**
     * Inflated without a parent, then added through addHeaderView. It is called from initListView
     * before setAdapter, because older ListView versions reject headers added after an adapter is
     * set.
     */
    private void addDeviceHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        headerLayout = (LinearLayout) inflater.inflate(R.layout.trusted_device_list_header, null);
        headerClickArea = (LinearLayout) headerLayout.findViewById(R.id.rl_trustdevice_header);
        deviceNameText = (TextView) headerLayout.findViewById(R.id.tv_account_safe_devicename);
        deviceNameText.setText(Build.MODEL);
        headerClickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // The account's default phone is passed to the trusted-phone screen as an extra.
                intent.putExtra("extra_phone_trusted", Me.get().defaultPhone);
                intent.setClass(ShowTrustedDeviceListActivity.this, TrustedDevicePhoneActivity.class);
                startActivityForResult(intent, requestCode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.addHeaderView(headerLayout);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview_devices);
        // The header appears only while the device is not marked reliable.
        if (!UserPrefs.isDeviceReliable()) {
            addDeviceHeader();
        }
        listView.setAdapter(adapter);
    }

    /**
     * Removes the header once the preference reports the device reliable, then empties the shared
     * list so the reload does not duplicate entries. For example, two devices shown and three
     * returned leave three, not five.
     */
    private void refreshDeviceList() {
        if (UserPrefs.isDeviceReliable() && headerLayout != null) {
            listView.removeHeaderView(headerLayout);
        }
        if (devices != null && devices.size() > 0) {
            devices.clear();
            adapter.notifyDataSetChanged();
        }
        loadTrustedDevices();
    }

    /**
     * The callback appends rather than replaces, so callers clear devices first. A null or empty
     * response leaves the list untouched, and an error shows the exception's message as a long
     * toast.
     */
    private void loadTrustedDevices() {
        GetTrustedDeviceRequest request = new GetTrustedDeviceRequest(AppConfig.envUrl, new Response.Callback2<List<TrustedDevice>>() {

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showLongToastText(ShowTrustedDeviceListActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<TrustedDevice> response) {
                if (response != null && response.size() > 0) {
                    devices.addAll(response);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.ext_161);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ShowTrustedDeviceListActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setRightBtnText(R.string.edit);
        // The right button starts with the edit label set just above; each tap toggles edit mode.
        titleBar.getTopRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleEditMode();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with the matching code triggers a reload, including a cancelled one, because
        // resultCode and data are not checked.
        if (this.requestCode == requestCode) {
            refreshDeviceList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShowTrustedDeviceListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the other lifecycle overrides only wrap the superclass call with NetworkBench agent
     * tracing hooks.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShowTrustedDeviceListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShowTrustedDeviceListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShowTrustedDeviceListActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShowTrustedDeviceListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}

/*
 * Shows the entries returned by HasDesktopLoginRequest in a list, lets the user remove one through
 * KickOutDesktopRequest, and offers a switch for the "mobilePush" status. onCreate styles the
 * status bar, registers a local broadcast receiver, fetches the push status and loads the list.
 * DeviceAdapter holds the fetched list, and its kick button calls back into the activity. Kicks
 * and "ACTION_DESKTOP_LOGIN_CHANGE" broadcasts lead to refreshDeviceList, which closes the screen
 * once the list comes back null or empty. The receiver is registered in onCreate and unregistered
 * in onDestroy, and lastSwitchTime keeps the code's own setChecked call from sending a status
 * update.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;
import com.galvonex.request.KickOutDesktopRequest;
import com.galvonex.utils.StatusBarStyler;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each lifecycle override below wraps its super call in NBS tracing calls and otherwise leaves the
 * behaviour of SwipeBackActivity as it is.
 */
@NBSInstrumented
public class DesktopLoginStatusActivity extends SwipeBackActivity {


    /**
     * Shows the push setting inverted: the switch is checked when "mobilePush" is false, so every
     * read and write flips the value.
     */
    private SwitchCompat switchButton;
    private ImageView artImage;
    private RecyclerView recyclerView;

    private DeviceAdapter adapter;
    /**
     * Time in milliseconds when the code last set the switch itself, stored just before
     * setChecked. The change listener ignores any change within 350 ms of it, so the loaded state
     * is not sent back to the server.
     */
    private long lastSwitchTime;

    /**
     * Listens only on LocalBroadcastManager, so only broadcasts sent inside this app reach it, and
     * each one re-fetches the list.
     */
    private BroadcastReceiver desktopLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginChanged();
        }
    };

    /**
     * Builds a one-key JSON object whose value is one of two labels picked by newChecked. If put
     * throws, the stack trace is printed and the event is still sent, with an empty object.
     */
    private void reportSwitchToggle(boolean newChecked) {
        JSONObject object = new JSONObject();
        try {
            object.put("导航名称", (newChecked ? "打开" : "关闭"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(this, "PerCenter_dsklognotice_silentnagat", object);
    }

    /**
     * Initial load from onCreate. Unlike refreshDeviceList, an empty result does not close the
     * screen; the list just stays empty. Errors only show a toast.
     */
    private void loadDeviceList() {
        NetworkManager.getInstance().submitRequest(new HasDesktopLoginRequest(new Response.Callback2<List<HasDesktopLoginRequest.ResultModel>>() {

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showShortToast(DesktopLoginStatusActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> resultModels) {
                // Swaps in the whole list and redraws every row, because the adapter keeps no
                // per-item diff.
                adapter.items = resultModels;
                adapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Sends the entry's id. On success it re-fetches through refreshDeviceList, so removing the
     * last entry ends up closing the activity.
     */
    private void kickOutDevice(HasDesktopLoginRequest.ResultModel resultModel) {
        NetworkManager.getInstance().submitRequest(new KickOutDesktopRequest(resultModel.id, new Response.Callback2<Boolean>() {
            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showShortToast(DesktopLoginStatusActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                refreshDeviceList();
            }
        }));
        // Tracked as soon as the request is submitted, before its result is known, so failed kicks
        // are counted too.
        SigninEventTracker.trackZhugeEvent(this, "PerCenter_dsklognotice_offline");
    }

    private void onLoginChanged() {
        refreshDeviceList();
    }

    /**
     * Used after a kick or a broadcast. For example, if one entry is kicked and the server then
     * returns an empty list, finish() runs instead of showing an empty screen.
     */
    private void refreshDeviceList() {
        NetworkManager.getInstance().submitRequest(new HasDesktopLoginRequest(new Response.Callback2<List<HasDesktopLoginRequest.ResultModel>>() {

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showShortToast(DesktopLoginStatusActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> resultModels) {

                // CollectionUtils.isEmpty treats a null list the same as an empty one.
                if (CollectionUtils.isEmpty(resultModels))
                    finish();
                else {
                    adapter.items = resultModels;
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    public void onClickCurrentLabel(View view) {

    }

    public void onClickClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is timed;
        // activityCreateEndIns at the end closes it.
        NBSTraceEngine.startTracing(DesktopLoginStatusActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_login_status);

        // Makes the status bar transparent with dark icons. The insets listener further down moves
        // the close view and the art image down by the status bar height to match.
        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setFullscreenMode(1);
        statusBarStyler.setStatusBarColor(Color.TRANSPARENT);
        statusBarStyler.setStatusBarDarkIcon(true);
        statusBarStyler.applyStatusBarStyle(this);

        // Registered before any request is sent, so a change broadcast while the first load is
        // still running also triggers a refresh.
        IntentFilter intentFilter = new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(desktopLoginReceiver, intentFilter);

        switchButton = findViewById(R.id.switch_button);
        artImage = findViewById(R.id.iv_art);
        recyclerView = findViewById(R.id.recycler_view);
        final View viewClose = findViewById(R.id.tv_close);

        // The adapter must exist before loadDeviceList runs, because its success callback writes
        // adapter.items directly.
        adapter = new DeviceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The switch is checked when push is off; changes right after loading the status are ignored
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turns the switch state back into the push value: checked means push off, so the
                // value sent is the opposite of isChecked.
                final boolean newChecked = !isChecked;
                // Skips programmatic changes. When the status loads at t=1000 and setChecked fires
                // this listener at once, the difference is at most 350 and nothing is sent. A user
                // tap at t=5000 passes.
                if (System.currentTimeMillis() - lastSwitchTime > 350) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("name", "mobilePush");
                        json.put("value", newChecked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sends {"name":"mobilePush","value":<bool>} as a string. The art image only
                    // changes once the server accepts it, and on error just a toast is shown.
                    NetworkManager.getInstance().submitRequest(new EcliteUserSetStatusRequest(NBSJSONObjectInstrumentation.toString(json), new Response.Callback2<JSONObject>() {
                        @Override
                        protected void onError(NetworkException exception) {
                            ToastUtils2.showShortToast(DesktopLoginStatusActivity.this, exception.getErrorMessage());
                        }

                        @Override
                        protected void onSuccess(JSONObject jsonObject) {
                            artImage.setImageResource(newChecked ? R.drawable.message_notice_on : R.drawable.message_notice_off);
                        }
                    }));

                    // Tracked right after submitting, whatever the server answers.
                    reportSwitchToggle(newChecked);
                }
            }
        });

        // Gives {"name":"mobilePush"}; Locale.US keeps the formatting independent of the device
        // locale.
        final String statusRequestJson = String.format(Locale.US, "{\"name\":\"%s\"}", "mobilePush");

        // Disabled until the current status is known, so the user cannot toggle from an unknown
        // state. Both callbacks turn it back on.
        switchButton.setEnabled(false);
        NetworkManager.getInstance().submitRequest(new EcliteUserGetStatusRequest(statusRequestJson, new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException exception) {
                switchButton.setEnabled(true);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                switchButton.setEnabled(true);

                // optBoolean yields false when the key is missing or not a boolean, which is shown
                // as push off with the switch checked.
                final boolean open = jsonObject.optBoolean("mobilePush");
                // Must come before setChecked so that the listener sees a change within the 350 ms
                // window and sends nothing.
                lastSwitchTime = System.currentTimeMillis();
                switchButton.setChecked(!open);
                artImage.setImageResource(open ? R.drawable.message_notice_on : R.drawable.message_notice_off);
            }
        }));

        ViewCompat.setOnApplyWindowInsetsListener(viewClose, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewClose.getLayoutParams();
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) artImage.getLayoutParams();
                // The art image keeps a fixed 87 dp offset, converted by MediaUtils, plus the
                // status bar inset, so it stays at the same distance below the bar.
                layoutParams2.topMargin = MediaUtils.dpToPx(v.getContext(), 87.0f) + insets.getSystemWindowInsetTop();

                return insets;
            }
        });

        loadDeviceList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so broadcasts no longer reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(desktopLoginReceiver);
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

        /**
         * Null until the first successful load. getItemCount treats null as zero rows, so nothing
         * is bound before that.
         */
        List<HasDesktopLoginRequest.ResultModel> items;

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            TextView deviceNameView;

            DeviceViewHolder(View itemView) {
                super(itemView);
                deviceNameView = itemView.findViewById(R.id.tv_device_name);

                itemView.findViewById(R.id.frame_kick_off).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // Reads the position at click time rather than at bind time, so the kicked
                        // entry matches the current list after refreshes.
                        final int currentPosition = getLayoutPosition();
                        kickOutDevice(items.get(currentPosition));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {

            final HasDesktopLoginRequest.ResultModel model = items.get(position);

            // Hides the name row when the name is null or empty instead of showing a blank line.
            holder.deviceNameView.setVisibility(TextUtils.isEmpty(model.deviceName) ? View.GONE : View.VISIBLE);
            holder.deviceNameView.setText(model.deviceName);
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent so the layout params apply, but attachToRoot is false
            // because RecyclerView attaches the view itself.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_desktop_login_devices, parent, false);
            return new DeviceViewHolder(itemView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,DesktopLoginStatusActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DesktopLoginStatusActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DesktopLoginStatusActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DesktopLoginStatusActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DesktopLoginStatusActivity.class.getName());
        super.onStop();
    }
}

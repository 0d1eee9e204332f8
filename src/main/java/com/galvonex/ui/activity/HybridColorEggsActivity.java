/*
 * Shows a developer settings page with a switch that turns the hybrid setting overrides on and
 * off, and an editable list of SettingEntity rows. Both are kept in AppPrefs: the switch as a
 * flag, and the list as JSON written with a Gson that serializes nulls. onCreate loads the list,
 * finds the views, wires the listeners and creates the adapter, then binds everything. The list is
 * saved after each add or delete and again in finish.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.HybridColorEggsSettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hybrid 设置的彩蛋页面
 */
@NBSInstrumented
public class HybridColorEggsActivity extends SwipeBackActivity {

    private View.OnClickListener clickListener;
    private SwitchCompat enableSwitch;
    private RelativeLayout enableLayout;
    private RelativeLayout addItemLayout;
    private Button addItemButton;
    private RecyclerView settingList;
    private HybridColorEggsSettingAdapter settingAdapter;

    /**
     * Starts empty, so a missing or unreadable saved value still gives a usable list. The adapter
     * receives this same instance, so the adds and removes made here are what it shows.
     */
    private List<SettingEntity> settings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(HybridColorEggsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hybrid_color_eggs);
        initActionBar(this);

        // Runs before refreshList hands settings to the adapter, because loading replaces the list
        // reference.
        loadSettings();
        findViews();
        // Must come before refreshList, which needs the adapter created in bindListeners.
        bindListeners();
        refreshList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void refreshList() {
        enableSwitch.setChecked(AppPrefs.isHybridColorEggsEnabled());
        updateListVisibility();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        settingList.setLayoutManager(layoutManager);
        settingList.setAdapter(settingAdapter);
        settingAdapter.setData(this.settings);
        settingAdapter.notifyDataSetChanged();
    }

    private void loadSettings() {
        String json = AppPrefs.getHybridColorEggsSetting();
        // Empty prefs, a null result, a null list or invalid JSON all leave the empty default list
        // in place.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Gson gson = GsonHolder.getSerializeNullsGson();
            HybridSetting setting = NBSGsonInstrumentation.fromJson(gson, json, HybridSetting.class);
            if (setting == null || setting.getList() == null) {
                return;
            }
            this.settings = setting.getList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarUtils.setTopTitle(R.string.contact_develop_setting_open);
    }

    private void findViews() {
        settingList = (RecyclerView) findViewById(R.id.rv_setting_list);
        enableLayout = (RelativeLayout) findViewById(R.id.rl_enable_hybrid_setting);
        enableSwitch = (SwitchCompat) findViewById(R.id.sw_enable_hybrid_setting);
        addItemLayout = (RelativeLayout) findViewById(R.id.rl_add_item);
        addItemButton = (Button) findViewById(R.id.btn_add_item);
    }

    private void bindListeners() {
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pref is written before updateListVisibility, which reads the pref rather
                // than the switch.
                AppPrefs.setHybridColorEggsEnabled(isChecked);
                updateListVisibility();
            }
        });
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int id = v.getId();
                if (id == R.id.btn_add_item) {
                    SettingEntity entity = new SettingEntity();
                    // New rows are blank entities, saved at once rather than waiting for finish.
                    settings.add(entity);
                    settingAdapter.notifyDataSetChanged();
                    saveSettings();
                } else if (id == R.id.rl_enable_hybrid_setting) {
                    // Tapping the whole row flips the switch, which fires the checked listener
                    // above and persists the change.
                    enableSwitch.setChecked(!enableSwitch.isChecked());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        enableLayout.setOnClickListener(clickListener);
        addItemButton.setOnClickListener(clickListener);

        settingAdapter = new HybridColorEggsSettingAdapter();
        settingAdapter.setOnItemDeleteClick(new HybridColorEggsSettingAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(int position, SettingEntity entity) {
                // position indexes settings directly, so the adapter rows must be in the same
                // order as this list.
                settings.remove(position);
                settingAdapter.notifyDataSetChanged();
                saveSettings();
            }
        });
    }

    private void updateListVisibility() {
        // The add button row and the list are hidden together whenever the pref is off.
        boolean enabled = AppPrefs.isHybridColorEggsEnabled();
        addItemLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        settingList.setVisibility(enabled ? View.VISIBLE : View.GONE);
        settingList.setVisibility(!enabled ? View.GONE : View.VISIBLE);
    }

    private void saveSettings() {
        // Serializes the whole current list, replacing any JSON saved earlier.
        HybridSetting newSetting = new HybridSetting();
        newSetting.setList(settings);
        Gson gson = GsonHolder.getSerializeNullsGson();
        String json = NBSGsonInstrumentation.toJson(gson, newSetting);
        AppPrefs.setHybridColorEggsSetting(json);
    }

    @Override
    public void finish() {
        // Saves once more on exit, so the list's state at exit is written, including entity
        // changes made after the last add or delete.
        saveSettings();
        super.finish();
    }

    /**
     * The remaining overrides only report key and lifecycle events to the NBS instrumentation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HybridColorEggsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HybridColorEggsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HybridColorEggsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HybridColorEggsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HybridColorEggsActivity.class.getName());
        super.onStop();
    }
}

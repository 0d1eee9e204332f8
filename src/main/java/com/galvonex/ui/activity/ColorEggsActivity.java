/*
 * Shows a developer settings list whose rows open other screens, flip stored preferences or start
 * a log upload. onCreate sets the layout, attaches the CommonAdapter to the RecyclerView and then
 * calls populateItems, which fills items with TYPE_SIMPLE SettingItem rows and pushes the list to
 * the adapter. All rows share clickListener, which switches on the row's label string id, so a
 * label id serves both as the text shown and as the action key. For one account, the title bar
 * also gets a tap counter that toggles the login device check.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.MbsStatusActivity;
import com.galvonex.log.XlogFileUploader;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.role.IndexedData;
import com.galvonex.ui.adapter.viewholder.ItemClickListener;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 功 能: 彩蛋入口
 */
@NBSInstrumented
public class ColorEggsActivity extends SwipeBackActivity {

    private RecyclerView settingList;
    /**
     * Created with the activity, so it already exists when setupSettingList attaches it.
     */
    private CommonAdapter adapter = new CommonAdapter();
    /**
     * Display order is the order of add calls in populateItems.
     */
    private List<IndexedData> items = new ArrayList<>();

    /**
     * Preference values are read once here. The click handler writes preferences but does not
     * rebuild the list. A second call would append duplicates, because items is never cleared.
     */
    private void populateItems() {
        IndexedData<SettingItem<Object>> pushSetting = new IndexedData<>();
        pushSetting.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        // A null value marks a row that carries no state and just performs an action.
        pushSetting.data = new SettingItem<>(R.string.about_findbugs_tv_pushsetting_text, null, clickListener);
        items.add(pushSetting);

        IndexedData<SettingItem<Object>> mobileBytes = new IndexedData<>();
        mobileBytes.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        mobileBytes.data = new SettingItem<>(R.string.about_findbugs_tv_mobilebytes_text, null, clickListener);
        items.add(mobileBytes);

        IndexedData<SettingItem<Boolean>> openX5 = new IndexedData<>();
        openX5.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        openX5.data = new SettingItem<>(R.string.about_findbugs_jsbridge_test_x5_text, TeamPrefs.isAppCenterSupported(), clickListener);
        items.add(openX5);

        IndexedData<SettingItem<Object>> remoteWebView = new IndexedData<>();
        remoteWebView.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        remoteWebView.data = new SettingItem<>(R.string.about_findbugs_remote_webview, AppPrefs.isRemoteWebViewEnabled(), clickListener);
        items.add(remoteWebView);

        IndexedData<SettingItem<Object>> remoteDebugWebView = new IndexedData<>();
        remoteDebugWebView.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        remoteDebugWebView.data = new SettingItem<>(R.string.webview_remote_debug_mode, TeamPrefs.isWebViewRemoteDebug(), clickListener);
        items.add(remoteDebugWebView);

        IndexedData<SettingItem<Object>> imageCacheWebView = new IndexedData<>();
        imageCacheWebView.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        imageCacheWebView.data = new SettingItem<>(R.string.webview_image_cache_mode, TeamPrefs.isWebViewImageCache(), clickListener);
        items.add(imageCacheWebView);

        IndexedData<SettingItem<Object>> hybridSetting = new IndexedData<>();
        hybridSetting.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        hybridSetting.data = new SettingItem<>(R.string.hybrid_setting, null, clickListener);
        items.add(hybridSetting);

        IndexedData<SettingItem<Object>> xlogUploadSetting = new IndexedData<>();
        xlogUploadSetting.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        xlogUploadSetting.data = new SettingItem<>(R.string.xlog_upload_open, null, clickListener);
        items.add(xlogUploadSetting);

        IndexedData<SettingItem<Object>> ffmpegSetting = new IndexedData<>();
        ffmpegSetting.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        ffmpegSetting.data = new SettingItem<>(R.string.about_findbugs_use_ffmpeg_download_text, AppPrefs.isFfmpegDownloadEnabled(), clickListener);
        items.add(ffmpegSetting);

        IndexedData<SettingItem<Object>> mbsStatusSetting = new IndexedData<>();
        mbsStatusSetting.index = ViewHolderFactory.ViewType.TYPE_SIMPLE;
        mbsStatusSetting.data = new SettingItem<>(R.string.about_findbugs_mbs_status, null, clickListener);
        items.add(mbsStatusSetting);

        // The list is handed over first, then notifyDataSetChanged makes the RecyclerView redraw
        // with it.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A field initializer runs during construction, before onCreate calls populateItems, so rows
     * never receive a null listener.
     */
    private ItemClickListener<SettingItem> clickListener = new ItemClickListener<SettingItem>() {
        @Override
        public void onItemClick(SettingItem item, int position) {
            // The label string id picks the action, and a label with no matching case does
            // nothing.
            switch (item.labelId) {
                case R.string.about_findbugs_tv_pushsetting_text:
                    ActivityIntentTools.startActivity2(ColorEggsActivity.this, PushSettingActivity.class);
                    break;
                case R.string.about_findbugs_tv_mobilebytes_text:
                    ActivityIntentTools.startActivity2(ColorEggsActivity.this, TrafficMobileBytesActivity.class);
                    break;
                case R.string.about_findbugs_jsbridge_test_x5_text:
                    // Reads the current flag, then writes its inverse, so each tap flips the
                    // stored value.
                    boolean open = !AppPrefs.isX5Enabled();
                    AppPrefs.setX5Enabled(open);
                    break;
                case R.string.webview_remote_debug_mode:
                    // Same read-then-invert toggle, applied to the team-level flag.
                    TeamPrefs.setOpenWebViewRemoteDebug(!TeamPrefs.isWebViewRemoteDebug());
                    break;
                case R.string.webview_image_cache_mode:
                    TeamPrefs.setWebViewImageCache(!TeamPrefs.isWebViewImageCache());
                    break;
                // The braces give the local intent its own scope inside the switch.
                case R.string.hybrid_setting: {
                    Intent intent = new Intent(ColorEggsActivity.this, HybridColorEggsActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.string.xlog_upload_open:
                    // Passes this activity to the uploader, which starts the log upload.
                    XlogFileUploader.getInstance().uploadLogs(ColorEggsActivity.this);
                    break;
                case R.string.about_findbugs_use_ffmpeg_download_text:
                    AppPrefs.setDownloadFfmpegEnabled(!AppPrefs.isFfmpegDownloadEnabled());
                    break;
                case R.string.about_findbugs_mbs_status:
                    ActivityIntentTools.startActivity2(ColorEggsActivity.this, MbsStatusActivity.class);
                    break;
            }
        }
    };

    /**
     * One row of the list. labelId is both the text resource and the dispatch key. value is an
     * optional state, null for rows that only act. clickListener is stored with the raw type.
     */
    public static class SettingItem<Value> {
        public int labelId;
        public Value value;
        public ItemClickListener clickListener;

        /**
         * Plain holder; the fields are public and are set only here.
         */
        public SettingItem(int labelId, Value value, ItemClickListener clickListener) {
            this.labelId = labelId;
            this.value = value;
            this.clickListener = clickListener;
        }
    }


    private void setupSettingList() {

        // Uses a vertical linear list with one row per SettingItem.
        settingList = findViewById(R.id.rv_setting_list);
        settingList.setLayoutManager(new LinearLayoutManager(this));
        settingList.setAdapter(adapter);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_develop_setting_open);
        // The tap listener is installed only when the current user's open_eid equals this fixed
        // string; any other account gets a plain title.
        if ("10109".equals(Me.get().open_eid)) {
            titleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the handler body for click tracing.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The toggle runs only when isTapCountReached returns true for this view with
                    // the arguments 10 and 2000.
                    if (CommonUtils.isTapCountReached(v, 10, 2000)) {
                        // The flag is flipped first and then read back, so the toast reports the
                        // new state: skipping now on shows the close-check message.
                        AppPrefs.setLoginSkipAuthDevice(!AppPrefs.isLoginSkipAuthDevice());
                        if (AppPrefs.isLoginSkipAuthDevice()) {
                            ToastUtils2.showShortToast(ColorEggsActivity.this, AppHelper.getString3(R.string.close_login_device_check));
                        } else {
                            ToastUtils2.showShortToast(ColorEggsActivity.this, AppHelper.getString3(R.string.open_login_device_check));
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at activityCreateEndIns, so the traced
        // span covers all the setup steps.
        NBSTraceEngine.startTracing(ColorEggsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_color_eggs);
        initActionBar(this);
        setupSettingList();
        setupPlaceholder();
        // Runs after setupSettingList, so the data change reaches a RecyclerView that already has
        // the adapter.
        populateItems();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setupPlaceholder() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ColorEggsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ColorEggsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ColorEggsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ColorEggsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ColorEggsActivity.class.getName());
        super.onStop();
    }
}

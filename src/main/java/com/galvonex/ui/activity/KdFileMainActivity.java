/*
 * Hosts the cloud-drive category screen. It inflates the file-list layout, wires a search entry
 * that opens SearchYunFileActivity, and hands the list work, results and teardown to a
 * KdFileMainViewHolder. Callers open it through the static launch helpers, which put the select
 * and share flags, and optionally group and folder extras, on an intent and start it for a result.
 * onCreate must run first, because it creates the view holder that onActivityResult and onDestroy
 * call into. It also registers the receiver that onDestroy unregisters, which lets a
 * "please_finish_yourself" broadcast close the screen from elsewhere.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.search.yunfile.SearchYunFileActivity;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

/**
 * KdFileMainActivity
 * <p>
 * 云盘分类界面宿主Activity
 */
@NBSInstrumented
public class KdFileMainActivity extends SwipeBackActivity {
    /**
     * Created in onCreate after the layout is set. onActivityResult and onDestroy dereference it,
     * so it must exist before any result or teardown arrives.
     */
    private BaseViewHolder viewHolder;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("please_finish_yourself".equals(intent.getAction())) {
                // The isFinishing check avoids calling finish() a second time when the activity is
                // already closing, for example when the broadcast arrives twice.
                if (!KdFileMainActivity.this.isFinishing()) {
                    finish();
                }
            }
        }
    };

    private View searchClickView;
    private TextView searchEditText;


    /**
     * Needs setContentView to have run, because both views are looked up in the inflated layout.
     * It is called from onCreate right after initActionBar.
     */
    private void initSearchView() {
        searchEditText = findViewById(R.id.txtSearchedit);
        searchClickView = findViewById(R.id.search_click_tab);
        searchEditText.setHint(R.string.search_common_hint);
        searchClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(KdFileMainActivity.this, SearchYunFileActivity.class);
                // The search screen is started for a result with request code 22, so its answer
                // comes back through onActivityResult and is handed to the view holder.
                startActivityForResult(intent, 22);
                // Passing 0 for both animations shows the search screen with no enter or exit
                // transition.
                overridePendingTransition(0, 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchClickView.setVisibility(View.VISIBLE);
    }


    /**
     * Opens in select mode to pick the file to upload (the same as launchForResult).
     */
    public static void startForUpload(Activity act, int requestCode) {
        launchForResult(act, requestCode);
    }

    public static void launchForResult(Activity act, int requestCode) {
        // Always starts in select mode with share mode off and no group or folder extras. The
        // result comes back to act under requestCode.
        launchWithMode(act, true, false, requestCode);
    }


    public static void launchWithGroup(Activity act, String groupId, String fromDirId, String fromDirName, boolean isJump2Chat, int requestCode) {
        // Uses the same fixed select-on, share-off mode as launchForResult, and adds the group and
        // source-folder extras.
        launchInternal(act, groupId, true, false, fromDirId, fromDirName, isJump2Chat, requestCode);
    }

    /**
     * Besides the two mode flags, this puts the group id, the source folder id and name, and the
     * jump-to-chat flag on the intent. This class does not read any of these extras itself.
     */
    private static void launchInternal(Activity act, String groupId, boolean isSelect, boolean isShare, String fromDirId, String fromDirName, boolean isJump2Chat, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(act, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", isSelect);
        intent.putExtra("wpsShare", isShare);
        intent.putExtra("from_dir_id", fromDirId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("from_dir_name", fromDirName);
        intent.putExtra("is_jump_2_chatact", isJump2Chat);

        act.startActivityForResult(intent, requestCode);
    }


    /**
     * The only variant that lets the caller choose both mode flags.
     */
    public static void launchWithMode(Activity act, boolean isSelect, boolean isShare, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(act, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", isSelect);
        intent.putExtra("wpsShare", isShare);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        // The left button gets the close icon and the right button is labelled with the send
        // string. Their click behaviour is not set in this method.
        super.initTitleBar();

        TitleBarUtils.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
        TitleBarUtils.setTopTextColor(R.color.fc1);
        TitleBarUtils.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        TitleBarUtils.setTopTitle(R.string.myfile_yunpan);
        TitleBarUtils.setRightBtnText(R.string.file_send);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every result, including request 22 from the search screen, is passed straight to the
        // view holder without calling super.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KdFileMainActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        initSearchView();
        // Built after initSearchView. The holder receives this activity and sets up its own views
        // in initView.
        viewHolder = new KdFileMainViewHolder(this);
        viewHolder.initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");//设置接收广播的类型
        registerReceiver(finishReceiver, filter);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is torn down after the activity's own onDestroy, and then the receiver
        // registered in onCreate is removed.
        viewHolder.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause reports the app as backgrounded and each resume reports it as foregrounded,
        // so the two calls stay paired across the lifecycle.
        EContactApplication.onAppBackground();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KdFileMainActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KdFileMainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KdFileMainActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KdFileMainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KdFileMainActivity.class.getName());
        super.onStop();
    }

}

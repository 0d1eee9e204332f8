/*
 * Shows a selectable folder or file list and is started for a result by launch or launchInternal.
 * The title, folder id, request type, preset file list and selection size travel as intent extras.
 * A FileListViewHolder builds the list from this activity and handles stepping back and returning
 * the chosen files. The close button cancels, the send button returns RESULT_OK through the
 * holder, and the back key first lets the holder step back before finishing. A RESULT_OK for
 * request code 20 from a child screen is relayed to the caller and closes this screen.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.FileListViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 选中列表
 */
@NBSInstrumented
public class KdNormalFileListActivity extends SwipeBackActivity {

    /**
     * Created in onCreate. The send button, the back key and onDestroy call into it.
     */
    private FileListViewHolder viewHolder;

    public static void launch(Activity activity, int requestCode, String titleName, String folderPath, int requestType, List<KdFileInfo> fileList, int selectSize) {
        // Fixes select mode on and share mode off. The folderPath argument is stored under the
        // "folderId" extra.
        launchInternal(activity, requestCode, true, false, titleName, folderPath, requestType, fileList, selectSize);
    }

    public static void launchInternal(Activity activity, int requestCode, boolean isSelect, boolean isShare, String titleName, String folderId, int requestType, List<KdFileInfo> fileList, int selectSize) {
        Intent intent = new Intent();
        intent.setClass(activity, KdNormalFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("selectFileMode", isSelect);
        intent.putExtra("wpsShare", isShare);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        intent.putExtra("selectSize", selectSize);
        // fileList must be a Serializable List implementation such as ArrayList, or this cast
        // throws ClassCastException. A null list passes the cast and is stored as null.
        intent.putExtra("fileList", (Serializable) fileList);
        // The result comes back to the calling activity under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        TitleBarUtils.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        TitleBarUtils.setTopTextColor(R.color.fc1);
        TitleBarUtils.setRightBtnTextColor(R.color.fc5);
        TitleBarUtils.setLeftBtnIcon(R.drawable.selector_nav_btn_close);

        String strTitleName = getIntent().getStringExtra("titleName");

        // When TextFormatUtil reports the title extra empty, the title falls back to the
        // myfile_yunpan string.
        if (TextFormatUtil.isEmpty(strTitleName)) {
            TitleBarUtils.setTopTitle(R.string.myfile_yunpan);
        } else {
            TitleBarUtils.setTopTitle(strTitleName);
        }

        TitleBarUtils.setRightBtnText(R.string.file_send);
        TitleBarUtils.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Close returns RESULT_CANCELED with no data intent and bypasses the holder.
                setResult(Activity.RESULT_CANCELED);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Send lets the holder build the RESULT_OK result and end the screen.
                viewHolder.finishWithResult(Activity.RESULT_OK);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK for request code 20 passes the child's data intent on unchanged and closes
            // this screen. RESULT_OK with another code is ignored, and other result codes go to
            // super.
            if (requestCode == 20) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // If goBack returns true, the holder has handled the key and the screen stays open. Only a
        // false return leads to finishWithResult(1).
        boolean isNeedFinish = false;
        if (!viewHolder.goBack()) {
            isNeedFinish = true;
        }
        if (isNeedFinish) {
            viewHolder.finishWithResult(1);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KdNormalFileListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        // Created after initActionBar, so the title-bar listeners exist before the holder does.
        // They only dereference it when clicked.
        viewHolder = new FileListViewHolder(this);
        viewHolder.initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onAppBackground();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(KdNormalFileListActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KdNormalFileListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KdNormalFileListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KdNormalFileListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KdNormalFileListActivity.class.getName());
        super.onStop();
    }

}

/*
 * Hosts a directory-picking fragment used to move one or more files, started for a result by two
 * static launchers that pack file ids, a group id, message ids and a refresh flag into a Bundle.
 * onCreate passes the intent extras unchanged to a new ChooseDirectoryFragment. The title bar's
 * right button asks that fragment to move the files, while the left button finishes the screen.
 * The lifecycle and key overrides wrap the superclass calls in NBS instrumentation hooks and add
 * no other behaviour.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChooseDirectoryFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ChooseDirectoryActivity extends SwipeBackActivity {
    /**
     * Assigned in onCreate and dereferenced by the right button's listener, so it must be set
     * before that button can be clicked.
     */
    private ChooseDirectoryFragment directoryFragment;

    /**
     * Wraps the single file id and message id in one-element arrays, so the fragment reads the
     * same array keys as with the multi-file launcher. A null messageId gives an array holding one
     * null element. Only this launcher supplies key_fromFileId.
     */
    public static void startChooseDirectory(Activity context, String fileId, String groupId, String fromFileId, String messageId, boolean isRefresh, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_fileid", new String[]{fileId});
        bundle.putString("key_groupid", groupId);
        bundle.putString("key_fromFileId", fromFileId);
        bundle.putStringArray("key_message_id", new String[]{messageId});
        bundle.putBoolean("key_is_refresh_folderid", isRefresh);
        ActivityIntentTools.startActivityWithBundleForResult(context, ChooseDirectoryActivity.class, bundle, requestCode);
    }

    /**
     * The arrays are passed as given, and key_fromFileId is never put, so that key is absent from
     * the fragment's arguments.
     */
    public static void startChooseDirectoryForFiles(Activity context,
                                                    String[] fileId, String groupId, String[] messageId, boolean isRefresh, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_fileid", fileId);
        bundle.putStringArray("key_message_id", messageId);
        bundle.putString("key_groupid", groupId);
        bundle.putBoolean("key_is_refresh_folderid", isRefresh);
        ActivityIntentTools.startActivityWithBundleForResult(context, ChooseDirectoryActivity.class, bundle, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, false, true);
        titleBar.setTitleDividelineVisible(View.VISIBLE);
        titleBar.setLeftBtnText(R.string.cancel);
        titleBar.setLeftBtnTextColor(R.color.fc1);
        titleBar.setTopTitle(R.string.ext_525);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The cancel button also reports RESULT_OK, with no data Intent, so the caller
                // cannot tell cancel from completion by the result code alone.
                ChooseDirectoryActivity.this.setResult(RESULT_OK);
                ChooseDirectoryActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setRightBtnTextColor(R.color.fc1);
        titleBar.setRightBtnText(R.string.todo_notice_item_finish);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Completion is delegated to the fragment, which holds the ids from the launcher's
                // Bundle.
                ChooseDirectoryActivity.this.directoryFragment.moveFile();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end of
        // this method, so it brackets the whole creation.
        NBSTraceEngine.startTracing(ChooseDirectoryActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_directory);
        initActionBar(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        directoryFragment = new ChooseDirectoryFragment();
        // getExtras can be null if the activity was started without extras, and the fragment then
        // gets null arguments.
        directoryFragment.setArguments(getIntent().getExtras());
        // replace removes any fragment already in the container, including one the system restored
        // on recreation, so only the freshly configured fragment remains.
        ft.replace(R.id.fragment, directoryFragment);
        // Allows the commit even after state has been saved, at the cost that this transaction may
        // be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChooseDirectoryActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChooseDirectoryActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChooseDirectoryActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told before super.onStart runs, and the start-end hook fires after
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ChooseDirectoryActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChooseDirectoryActivity.class.getName());
        super.onStop();
    }
}

/*
 * Shows one of several file lists, chosen from the launching intent. When the person-share flag is
 * set, it shows all files of a person. The person and a file object come from serializable extras;
 * a cached lookup by identifier is used when the person is missing, and the person's name becomes
 * the title when none was given. Otherwise the title text is matched against the upload, download
 * and collection strings to pick the list type. onCreate sets titleName and isPersonShare before
 * initActionBar and before building MyFileListViewHolder, and initTopBar reads both fields.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * xtfile 下的shift 分享按钮和 我的upload 、download、、收藏
 */
@NBSInstrumented
public class MyFileListActivity extends SwipeBackActivity {
    private String titleName;

    /**
     * True only when the intent flag is set. In that case the right title button is hidden and the
     * list type is always TYPE_ALL.
     */
    private boolean isPersonShare;
    private MyFileListViewHolder viewHolder;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        titleBar.setTopTextColor(R.color.fc1);
        titleBar.setRightBtnTextColor(R.color.fc5);
        titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        if (isPersonShare) {
            titleBar.setRightBtnStatus(View.INVISIBLE);
        }
        titleBar.setTopTitle(titleName);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyFileListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        // Read through getExtras(), so the intent must carry an extras bundle; the value may still
        // be null or empty at this point.
        titleName = getIntent().getExtras().getString("titleName");
        isPersonShare = getIntent().getBooleanExtra("filepersonshareiconkey", false);
        KdFileInfo fileObj = null;
        PersonDetail person = null;
        if (isPersonShare) {
            person = (PersonDetail) getIntent().getSerializableExtra("filepersondevoteuserid");
            fileObj = (KdFileInfo) getIntent().getSerializableExtra("filepersonshareiconinfokey");
            String id = getIntent().getStringExtra("extra_wbuserid_key");
            // The identifier extra gates both fallbacks: without it, a null person stays null and
            // an empty title stays empty.
            if (!TextUtils.isEmpty(id)) {
                if (person == null) {
                    // The cache is consulted only when the serialized person was absent.
                    person = Cache.getPersonByIdentifier(id);
                }
                if (TextUtils.isEmpty(titleName)) {
                    if (person != null) {
                        titleName = person.name;
                    }
                }
            }
        }

        initActionBar(this);
        // getRequestType receives the possibly updated titleName. In the person-share case the
        // title does not affect the type; fileObj and person stay null when the flag is off.
        viewHolder = new MyFileListViewHolder(this, getRequestType(isPersonShare, titleName), fileObj, person);
        viewHolder.initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        EContactApplication.onAppBackground();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyFileListActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyFileListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyFileListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyFileListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyFileListActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 with RESULT_OK relays the result to this activity's caller and closes.
        // Other OK results stop here and do not reach the superclass; only results that are not OK
        // are passed to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the flag and title to a list type. For example, with isPersonShare false and titleName
     * equal to the myfile_download_byme string, the result is TYPE_DOWNLOAD. A null or unmatched
     * title gives TYPE_UPLOAD, because equals returns false for null. The person-share branch also
     * logs a tracking event on every call.
     */
    public MyFileListViewHolder.RequestType getRequestType(boolean isPersonShare, String titleName) {
        MyFileListViewHolder.RequestType type = MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        if (isPersonShare) {
            SigninEventTracker.logWithContext(this, "点击我的文件or收藏-进入全部");
            type = MyFileListViewHolder.RequestType.TYPE_ALL;
        } else if (getResources().getString(R.string.myfile_upload_byme).equals(titleName)) {
            type = MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        } else if (getResources().getString(R.string.myfile_download_byme).equals(titleName)) {
            type = MyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
        } else if (getResources().getString(R.string.myfile_collection_byme).equals(titleName)) {
            type = MyFileListViewHolder.RequestType.TYPE_COLLECT;
        } else {
            //默认为上传
            type = MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }
        return type;
    }
}

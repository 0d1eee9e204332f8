/*
 * Shows one of the user's file lists (uploaded, downloaded or collected files, or a person's files
 * in preview mode) and lets the user send files, with the list itself run by a
 * KdMyFileListViewHolder. onCreate reads the title and preview extras, fills in a missing person
 * or title from the cache, and then builds the title bar. It then derives the request type that
 * the holder is created with. The close button, back key and send button all act through the
 * holder. A RESULT_OK for request code 20 is relayed straight to this activity's caller.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.KdMyFileListViewHolder;

/**
 * 我的文件
 */
@NBSInstrumented
public class KdMyFileListActivity extends SwipeBackActivity {

    /**
     * Created at the end of onCreate. The title-bar click handlers and onBackPressed call into it.
     */
    private KdMyFileListViewHolder viewHolder;
    /**
     * Comes from the "titleName" extra. In person-preview mode, an empty extra is replaced by the
     * person's name. It drives both the shown title and getRequestType.
     */
    private String titleName;
    /**
     * True when the activity is opened with "filePreviewFromPerson". It hides the send button and
     * forces TYPE_ALL.
     */
    private boolean fromPersonPreview;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        TitleBarUtils.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        TitleBarUtils.setTopTextColor(R.color.fc1);
        TitleBarUtils.setRightBtnTextColor(R.color.fc5);
        TitleBarUtils.setLeftBtnIcon(R.drawable.selector_nav_btn_close);

        // In person-preview mode the send button keeps its layout space but is hidden.
        if (fromPersonPreview) {
            TitleBarUtils.setRightBtnStatus(View.INVISIBLE);
        }

        TitleBarUtils.setTopTitle(titleName);
        TitleBarUtils.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Close reports through the holder with (false, 0) and then finishes here. By
                // contrast, onBackPressed passes (false, 1) and does not call finish() itself.
                viewHolder.finishWithResult(false, 0);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TitleBarUtils.setRightBtnText(R.string.file_send);
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewHolder.sendFiles(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * Preview mode always gives TYPE_ALL; otherwise the title is compared with the three localised
     * list names. For example, a title equal to the myfile_download_byme string gives
     * TYPE_DOWNLOAD. A null or unmatched title falls through to TYPE_UPLOAD, because calling
     * equals on the resource string with null returns false.
     */
    public KdMyFileListViewHolder.RequestType getRequestType(boolean isFromPersonPreview, String titleName) {
        if (isFromPersonPreview) {
            return KdMyFileListViewHolder.RequestType.TYPE_ALL;
        }

        if (getResources().getString(R.string.myfile_upload_byme).equals(titleName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
        } else if (getResources().getString(R.string.myfile_download_byme).equals(titleName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
        } else if (getResources().getString(R.string.myfile_collection_byme).equals(titleName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_COLLECT;
        }
        return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Only RESULT_OK with request code 20 is relayed: the child's data intent is returned to
        // the caller and this screen closes. RESULT_OK with any other code is not passed to super,
        // while every other result code is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20) {
                setResult(RESULT_OK, data);
                KdMyFileListActivity.this.finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is delegated fully to the holder, so whether the screen closes depends on
        // finishWithResult.
        viewHolder.finishWithResult(false, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(KdMyFileListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        titleName = getIntent().getStringExtra("titleName");

        KdFileInfo fileInfo = null;
        PersonDetail wbUser = null;

        // Defaults to false, so a plain launch skips the whole person block.
        fromPersonPreview = getIntent().getBooleanExtra("filePreviewFromPerson", false);

        if (fromPersonPreview) {
            // Both objects stay null if their extras are absent, and they are passed to the holder
            // as they are.
            wbUser = (PersonDetail) getIntent().getSerializableExtra("filePreviewPersonInfokey");
            fileInfo = (KdFileInfo) getIntent().getSerializableExtra("filePreviewFileInfokey");

            String wbUserId = getIntent().getStringExtra("extra_wbuserid_key");

            // The cache lookup runs only when an id was passed and no person object came with the
            // intent. A failed lookup leaves wbUser null and the title unchanged.
            if (!TextUtils.isEmpty(wbUserId)) {
                if (wbUser == null) {
                    wbUser = Cache.getPersonByIdentifier(wbUserId);
                }

                // For example, when titleName is missing and the cache returns a person, the title
                // becomes that person's name.
                if (TextUtils.isEmpty(titleName) && wbUser != null) {
                    titleName = wbUser.name;
                }
            }
        }

        // The fields that initTitleBar reads are all assigned above this call.
        initActionBar(this);

        // The request type is computed from the final title, after any fallback to the person's
        // name.
        viewHolder = new KdMyFileListViewHolder(this, titleName, getRequestType(fromPersonPreview, titleName), fileInfo, wbUser);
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
        NBSAppInstrumentation.activityResumeBeginIns(KdMyFileListActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, KdMyFileListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(KdMyFileListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(KdMyFileListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(KdMyFileListActivity.class.getName());
        super.onStop();
    }

}

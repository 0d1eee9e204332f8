package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.ui.filedetail.FileDetailPresenter;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.squareup.otto.Subscribe;

/**
 * File detail screen: shows a file (extra "previewfile", or a cloudhub://file/preview uri), who
 * shared it and who read it, and downloads, opens or previews it; the work is done by
 * FileDetailPresenter.
 */
public class FilePreviewActivity extends SwipeBackActivity {

    private FileDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_viewer);
        initActionBar(this);
        presenter = new FileDetailPresenter(this);
        presenter.initView();
        BusProvider.register(this);
    }

    @Subscribe
    public void onSyncPersonEvent(SyncPersonEvent event) {
        presenter.onSyncPersonEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter.confirmCancelDownload()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        presenter.onDestroy();
        super.onDestroy();
    }
}

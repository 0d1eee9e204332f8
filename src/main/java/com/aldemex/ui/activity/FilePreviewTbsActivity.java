/*
 * Shows a local file inside the activity with the Tencent TBS reader view, and hands it to an
 * outside opener when the reader can't take it. start() passes the name and path as extras.
 * onCreate reads them, sets the title bar, finds the container and calls openPreview. The title
 * bar shows the name plus a right button that opens the file externally. openPreview asks preOpen
 * about the extension, then opens the file into a reader view added to the container, or falls
 * back to FileShareUtil.openFile.
 */
package com.aldemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.tencent.smtt.sdk.TbsReaderView;
import com.aldemex.melvenix.client.R;

import java.io.File;

public class FilePreviewTbsActivity extends SwipeBackActivity {

    private TbsReaderView tbsReaderView;
    private String fileName;
    private String filePath;
    private FrameLayout previewContainer;

    /**
     * Returns the text after the last dot: "report.final.pdf" gives "pdf", no dot gives pos -1 and
     * "", and "a." gives pos 1 and substring(2), which is "".
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        int pos = fileName.lastIndexOf('.');
        if (0 <= pos && pos + 1 <= fileName.length()) {
            return fileName.substring(pos + 1);
        }
        return "";
    }

    private void findViews() {
        previewContainer = findViewById(R.id.fl_preview_tbs_container);
    }

    private void openPreview() {
        tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });

        //预览方式
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            // The reader gets a "TbsReader" location from ImageLoaderUtils as its temp path.
            bundle.putString("tempPath", ImageLoaderUtils.getOrCreateFile(FilePreviewTbsActivity.this, "TbsReader").getAbsolutePath());
            // If preOpen rejects the extension, or anything in this block throws, the file goes to
            // FileShareUtil.openFile with true instead.
            if (tbsReaderView.preOpen(getFileExtension(filePath), false)) {
                tbsReaderView.openFile(bundle);
                previewContainer.addView(tbsReaderView);
            } else {
                FileShareUtil.openFile(this, new File(filePath), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileShareUtil.openFile(this, new File(filePath), true);
        }

    }

    public static void start(Context context, String fileName, String filePath) {
        Intent intent = new Intent(context, FilePreviewTbsActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    @Override
    protected void configureTitleBar() {
        super.configureTitleBar();
        titleBar.setTopTitle(fileName);
        titleBar.setRightBtnText(R.string.open_by_wps);
        titleBar.getTopRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileShareUtil.openFile(FilePreviewTbsActivity.this, new File(filePath), false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview_tbs);
        // Both extras are read before the title bar and preview are set up, since both use them.
        fileName = getIntent().getStringExtra("fileName");
        filePath = getIntent().getStringExtra("filePath");
        initTitleBar(this);
        findViews();
        openPreview();
    }

    @Override
    protected void onDestroy() {
        // The reader view is stopped before the base class tears down the activity.
        tbsReaderView.onStop();
        super.onDestroy();
    }
}

/*
 * Full-screen viewer for one local image file. launch passes the path as the "PIC_PATH" extra.
 * onCreate hands the file to LargeImageView through a file decoder factory, which decodes the
 * image as the view needs it. An empty path or a missing file leaves the view empty.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.shizhefei.view.largeimage.LargeImageView;
import com.aldemex.melvenix.client.R;

import java.io.File;

@NBSInstrumented
public class SinglePicturePreviewActivity extends SwipeBackActivity {
    private LargeImageView largeImageView;

    /**
     * The path should point to an existing local file; otherwise the screen opens with nothing
     * shown.
     */
    public static void launch(Context context, String picPath) {
        Intent intent = new Intent(context, SinglePicturePreviewActivity.class);
        intent.putExtra("PIC_PATH", picPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SinglePicturePreviewActivity.class.getName());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_pic_preview);
        largeImageView = (LargeImageView) findViewById(R.id.imageView);
        String picPath = getIntent().getStringExtra("PIC_PATH");
        // Each early return still calls activityCreateEndIns, so the create trace is closed on
        // every path out of onCreate.
        if (TextUtils.isEmpty(picPath)) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        File file = new File(picPath);
        if (!file.exists()) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // The view is enabled only on the path where an image was actually set.
        largeImageView.setImage(new com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory(file));
        largeImageView.setEnabled(true);


        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the lifecycle overrides below add only performance-monitoring begin and end hooks
     * around the superclass calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SinglePicturePreviewActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SinglePicturePreviewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SinglePicturePreviewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SinglePicturePreviewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SinglePicturePreviewActivity.class.getName());
        super.onStop();
    }

}

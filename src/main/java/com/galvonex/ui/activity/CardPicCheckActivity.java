/*
 * Shows a card image downloaded by the file id from the intent, with a loading dialog while it
 * loads. The rotate button draws a copy of the downloaded bitmap turned 90 degrees into a second
 * image view, which starts hidden and is shown on top; tapping that view hides it again. The
 * downloaded bitmap is kept in a field so that the rotate handler can reach it, and the field
 * stays null until the download succeeds.
 */
package com.galvonex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

@NBSInstrumented
public class CardPicCheckActivity extends SwipeBackActivity {
    private ImageView normalImageView;
    private ImageView maxImageView;
    /**
     * Stays null if the download fails, and the rotate button then does nothing.
     */
    private Bitmap bitmap;
    private ImageView btnRotate;

    private void loadImage(String fileid) {
        String imageUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileid, "original");
        LoadingDialogManager.getInstance().showLoading(this, getString(R.string.ext_256));
        ImageLoaderUtils.downloadBitmap(this, imageUrl, R.drawable.no_photo, new ImageLoaderUtils.BitmapDownloadListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                LoadingDialogManager.getInstance().dismissLoading();
                bitmap = resource;
                normalImageView.setImageBitmap(resource);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onFinished() {
                // Dismissing here as well closes the dialog when the download fails, since
                // onFailed does nothing.
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CardPicCheckActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_pic_check);

        // The file id comes from the intent extra. loadImage runs last, so the views are found
        // before its callback writes into them.
        String fileid = getIntent().getStringExtra("fileid");
        normalImageView = (ImageView) this.findViewById(R.id.iv_card_normal);
        btnRotate = (ImageView) this.findViewById(R.id.btn_rotate);
        maxImageView = (ImageView) this.findViewById(R.id.iv_card_max);

        //默认隐藏放大的图片
        maxImageView.setVisibility(View.GONE);

        //设置旋转按钮的事件处理
        btnRotate.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             NBSActionInstrumentation.onClickEventEnter(v, this);//统计单击事件
                                             if (bitmap != null) {
                                                 Matrix matrix = new Matrix();
                                                 matrix.postRotate(90); /*翻转90度*/
                                                 // Each press rotates the downloaded bitmap, not the
                                                 // previous result, so repeated presses show the same
                                                 // quarter turn. The width and height swap, so an
                                                 // 800x600 bitmap becomes 600x800, and the filter
                                                 // flag smooths the result.
                                                 Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                                 maxImageView.setImageBitmap(rotateBitmap);
                                                 maxImageView.setVisibility(View.VISIBLE);
                                             }
                                             NBSActionInstrumentation.onClickEventExit();
                                         }
                                     }
        );
        //隐藏最大化图片，如果单击了，就进行隐藏
        maxImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NBSActionInstrumentation.onClickEventEnter(v, this);//统计单击事件
                                                // Hiding keeps the rotated image set on the view,
                                                // and the next rotate press builds and shows a new
                                                // copy.
                                                maxImageView.setVisibility(View.GONE);
                                                NBSActionInstrumentation.onClickEventExit();
                                            }
                                        }
        );
        //加载图片
        loadImage(fileid);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the instrumentation agent before the default handling. The
        // lifecycle overrides below wrap their superclass calls with agent notifications in the
        // same way.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CardPicCheckActivity.class.getName());//统计单击事件
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CardPicCheckActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CardPicCheckActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CardPicCheckActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CardPicCheckActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}

/*
 * Runs a full-screen camera screen that gathers card images and hands them to the callback held by
 * ExCardManager as a list of OcrResult. A press on the capture button calls capture, which counts
 * the shot and triggers the camera. The picture callback routes the bytes to onPictureTaken, which
 * either stores a compressed copy or, in batch mode, passes it to postBinary for upload. Gallery
 * picks come back through onActivityResult and take the same two routes. totalCount, doneCount,
 * capturing, multiMode and finishPending are shared by these paths and decide when the screen
 * finishes; uploads run on worker threads, but every count update and finish happens on the UI
 * thread.
 */
package com.nordetro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.aldemex.melvenix.client.R;

import com.nordetro.ocr.OcrResult;
import com.nordetro.cameraview.BadgeView;
import com.nordetro.cameraview.BadgeViewFactory;
import com.nordetro.cameraview.CameraConfig;
import com.nordetro.cameraview.CameraError;
import com.nordetro.cameraview.CameraView;
import com.nordetro.cameraview.Flash;
import com.nordetro.cameraview.PictureCallback;
import com.nordetro.cameraview.SizeSelector;
import com.nordetro.cameraview.SizeSelectors;
import com.nordetro.imagepicker.bean.ImageItem;
import com.nordetro.imagepicker.ui.ImageGridActivity;
import com.nordetro.utils.ImageUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Also acts as the click listener for the six control views registered in initViews, and onClick
 * dispatches on the view id.
 */
@NBSInstrumented
public class ExCameraActivity extends AppCompatActivity implements View.OnClickListener {

    private CameraView cameraView;

    private Button photoButton;    //打开相册的按钮

    private BadgeView badgeView;

    private ImageView captureButton;    // 拍照按钮

    private TextView singleModeText;    // 单拍模式

    private TextView continueModeText;    // 连拍模式

    private TextView completeText;    // 开启自动裁剪时的完成

    private ImageView flashImage;   // 闪光灯

    private ImageView cancelImage;  // 返回

    private ImageView smallPhotoImage;   // 连拍时显示最后一张照片

    private LinearLayout customViewContainer;    // 自定义扩展按钮布局

    private ProgressDialog progressDialog;    // 等待框

    /**
     * Tracks whether the torch was last switched on, so onClick knows which way to toggle and
     * which icon to show.
     */
    private boolean flashOn;    // 闪光灯状态

    /**
     * When true, each shot is kept and the screen stays open until the complete button is pressed;
     * when false, the first shot ends the screen. It starts from isCropEnabled and is forced true
     * for batch gallery picks.
     */
    private boolean multiMode;    // 是否多拍模式

    /**
     * Counts shots started, or gallery images queued in batch mode. capture increments it before
     * the camera fires and onError rolls it back, so it includes captures still in flight.
     */
    private int totalCount;    // 批量操作计数

    /**
     * Counts uploads that have returned, successful or not. Only the UI-thread callbacks in
     * postBinary increment it, and the screen may finish once it equals totalCount.
     */
    private int doneCount;    // 批量操作计数

    /**
     * Set when the user asks to finish, or a batch of gallery picks starts, while uploads are
     * still outstanding. It tells the last upload callback to close the screen.
     */
    private boolean finishPending;    // 等待完成（转菊花等待结果）

    /**
     * Created lazily on the first gallery result with ten threads and reused for later picks. It
     * only loads and downsamples files; each upload gets its own thread.
     */
    private ExecutorService executor;    // 线程池

    /**
     * Synchronized because upload and compression threads add to it while the UI thread may hand
     * it to the callback; onDestroy clears it.
     */
    private List<OcrResult> results = Collections.synchronizedList(new ArrayList<OcrResult>());    // 结果

    private AlphaAnimation alphaAnimation;    // 模拟快门渐变动画

    /**
     * True from takePicture until onPictureTaken or onError, so a second press during a capture is
     * ignored.
     */
    private boolean capturing;

    /**
     * Captures on finger down rather than on release and flashes the preview with the alpha
     * animation; both down and up also drive the button's press scale animation. Returning true
     * keeps the later up event coming to this listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchAction(v, event);
                    cameraView.startAnimation(alphaAnimation);
                    capture();
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchAction(v, event);
                    break;
            }
            return true;
        }
    };

    /**
     * Rejects the press if a capture is still running or the limit check fails. Otherwise it
     * counts the shot before takePicture, so the next limit check already includes it.
     */
    private void capture() {
        if (capturing) {
            return;
        } else if (checkLimitExceeded()) {
            return;
        }
        totalCount++;
        capturing = true;
        cameraView.takePicture();
    }

    /**
     * Must run after setContentView because it looks up the camera view. It turns off camera
     * sounds, binds the camera to this activity's lifecycle and registers the picture callback.
     */
    @SuppressWarnings("all")
    private void setupCamera() {

        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        CameraConfig.setLogLevel(0);

        cameraView = findViewById(R.id.camera);
        cameraView.setPlaySounds(false);
        cameraView.setLifecycleOwner(this);

        // 依次尝试以下尺寸条件
        SizeSelector pictureSize = SizeSelectors.or(SizeSelectors.and(
                SizeSelectors.minWidth(1654),
                SizeSelectors.minHeight(2048),
                SizeSelectors.maxPixels(3000)
        ), SizeSelectors.and(
                SizeSelectors.minWidth(1440),
                SizeSelectors.minHeight(1654),
                SizeSelectors.maxPixels(3000)
        ), SizeSelectors.and(
                SizeSelectors.minWidth(2048),
                SizeSelectors.minHeight(2500)
        ), SizeSelectors.all());
        // SizeSelectors.or tries the groups in order, and the trailing all() is the fallback, so a
        // picture size is still chosen when none of the stricter groups matches.
        cameraView.setPictureSize(pictureSize);

        cameraView.addPictureCallback(new PictureCallback() {

            @Override
            public void onPictureTaken(byte[] imageBytes) {
                // Forwards to the activity's own onPictureTaken, which also clears the capturing
                // flag.
                ExCameraActivity.this.onPictureTaken(imageBytes);
            }

            @Override
            public void onPictureSaved(File file) {
                super.onPictureSaved(file);
            }

            @Override
            public void onError(CameraError error) {
                // 拍摄失败时恢复拍照状态
                if (capturing) {
                    // The guard rolls back the count only for a shot this activity started. It
                    // undoes the increment made in capture, so a failed shot does not count toward
                    // the limit.
                    capturing = false;
                    totalCount--;
                }
            }
        });

    }

    // 初始化视图
    private void initViews() {
        captureButton = findViewById(R.id.captureImageButton);
        singleModeText = findViewById(R.id.tv_singlepicture);
        continueModeText = findViewById(R.id.tv_continuepicture);
        captureButton.setOnTouchListener(touchListener);    //设置拍照触碰监听

        completeText = findViewById(R.id.bt_complete);
        photoButton = findViewById(R.id.bt_photo);
        // A resource id of 0 means none was configured, so the layout's default background stays.
        if (ExCardManager.getInstance().getBackgroundRes() != 0) {
            photoButton.setBackgroundResource(ExCardManager.getInstance().getBackgroundRes());
        }
        smallPhotoImage = findViewById(R.id.iv_samllPhoto);
        flashImage = findViewById(R.id.iv_flash);
        cancelImage = findViewById(R.id.iv_cancel);
        customViewContainer = findViewById(R.id.ll_customview);

        // With crop enabled the screen starts in continuous mode, and the lines below move the
        // highlight from the single tab to the continuous tab to match.
        multiMode = ExCardManager.getInstance().isCropEnabled();

        if (multiMode) {
            singleModeText.setBackgroundResource(R.drawable.exocr_tvbg_nofoucs_capture);    //设置背景
            continueModeText.setBackgroundResource(R.drawable.exocr_tvbg_onfoucs_capture);    //设置背景
        }

        // With a title shown, the ll_switch view is set to GONE, so it is hidden and takes no
        // space.
        if (ExCardManager.getInstance().isShowTitle()) {
            findViewById(R.id.ll_switch).setVisibility(View.GONE);
        }

        // The manager's custom view is attached here, then detached and cleared from the manager
        // in onDestroy, because a View can only have one parent.
        if (ExCardManager.getInstance().getCustomView() != null) {
            customViewContainer.addView(ExCardManager.getInstance().getCustomView());
        }

        singleModeText.setOnClickListener(this);
        continueModeText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        completeText.setOnClickListener(this);
        flashImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);

        // The badge sits at the top right of the thumbnail and shows totalCount. It stays hidden
        // until showSmallPhoto runs after the first continuous-mode shot.
        BadgeView badgeView = BadgeViewFactory.create(this);
        badgeView.setBadgeTextColor(Color.WHITE);
        badgeView.setBadgeSize(20, 20);
        badgeView.setBadgeColor(Color.BLUE);
        badgeView.setTextSize(13);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setBadgeMode(1);
        badgeView.setBadgeMargin(10, 10);
        badgeView.bindTarget(smallPhotoImage);
        this.badgeView = badgeView;
        this.badgeView.setVisibility(View.GONE);    // 初始设置为不可见

        // Fades the preview in from fully transparent over 200 ms, played once per press as a
        // visual shutter because camera sounds are off.
        alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(200L);    //设置动画持续时间
        alphaAnimation.setRepeatCount(0);    //设置重复次数
        alphaAnimation.setRepeatMode(Animation.RESTART);    //设置重复模式
    }

    // 是否达到了最大限制
    private boolean checkLimitExceeded() {
        // Checks whether one more shot would pass the limit. With maxCount 10 and totalCount 10,
        // 11 > 10 shows the dialog and blocks the shot; with totalCount 9 the tenth shot is
        // allowed. The dialog's button only dismisses it.
        if (totalCount + 1 > ExCardManager.getInstance().getMaxCount()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("批量操作不得超过" + ExCardManager.getInstance().getMaxCount() + "张");
            builder.setCancelable(true);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return false;
    }

    // 给闪光灯、关闭等按钮添加监听
    @Override
    public void onClick(View v) {
        // Instrumentation hooks bracket the handler, so every return path, including the early
        // return for the complete button, calls onClickEventExit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();

        if (id == R.id.iv_cancel) {    // 取消
            confirmExit();

        } else if (id == R.id.iv_flash) {    // 闪光灯
            // Toggles between OFF and TORCH, a continuous light rather than a flash fired per
            // shot, and swaps the icon to match.
            if (flashOn) {
                cameraView.setFlash(Flash.OFF);
                flashImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.exocr_flash_off_camera));
                flashOn = false;
            } else {
                cameraView.setFlash(Flash.TORCH);
                flashImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.exocr_flash_on_camera));
                flashOn = true;
            }

        } else if (id == R.id.bt_photo) {
            // Request code 1 is what onActivityResult checks to recognise the picker's reply.
            Intent intent = new Intent(ExCameraActivity.this, ImageGridActivity.class);
            this.startActivityForResult(intent, 1);

        } else if (id == R.id.tv_singlepicture) {    // 单拍模式
            // A mode change affects only later shots. After the first continuous shot,
            // onPictureTaken removes the single-mode button's listener, so continuous mode can no
            // longer be left.
            multiMode = false;
            singleModeText.setBackgroundResource(R.drawable.exocr_tvbg_onfoucs_capture);    //设置背景
            continueModeText.setBackgroundResource(R.drawable.exocr_tvbg_nofoucs_capture);    //设置背景

        } else if (id == R.id.tv_continuepicture) {    // 切换到连拍模式
            multiMode = true;
            singleModeText.setBackgroundResource(R.drawable.exocr_tvbg_nofoucs_capture);    //设置背景
            continueModeText.setBackgroundResource(R.drawable.exocr_tvbg_onfoucs_capture);    //设置背景

        } else if (id == R.id.bt_complete) {
            // 单拍、连拍的完成
            // 非批量操作
            if (!ExCardManager.getInstance().isBatchMode()) {
                // Without batch mode there are no uploads, so every result is already in the list
                // and the screen can close at once.
                if (ExCardManager.getInstance().getCallback() != null) {
                    ExCardManager.getInstance().getCallback().onAccept(results);
                }
                this.finish();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // 批量操作
            if (totalCount == doneCount) {
                // All uploads are back, so results is complete. Otherwise finishPending hands
                // closing over to the last upload callback in postBinary, and a progress dialog
                // shows until then.
                if (ExCardManager.getInstance().getCallback() != null) {
                    ExCardManager.getInstance().getCallback().onAccept(results);
                }
                this.finish();
            } else {
                finishPending = true;
                progressDialog = ProgressDialog.show(this, "", "正在识别");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 通知摄像头拍摄完成
    @SuppressWarnings("all")
    private void onPictureTaken(byte[] data) {

        // Clears capturing first, so the next press is accepted even while this shot's upload may
        // still be running.
        capturing = false;

        // Continuous mode keeps the screen open. It shows the thumbnail and badge, reveals the
        // complete button, and either uploads the shot now (batch mode) or stores a compressed
        // copy for delivery when complete is pressed.
        if (this.multiMode) {    // 开启了多拍模式
            showSmallPhoto(data);
            completeText.setVisibility(View.VISIBLE);
            singleModeText.setOnClickListener(null);    // 连拍模式时点击无反应
            if (ExCardManager.getInstance().isBatchMode()) {
                recognizeBytes(data);
            } else {
                OcrResult result = new OcrResult();
                result.setImageBytes(ImageUtils.compressImage(data));
                results.add(result);
            }
        } else {
            // 单拍模式
            if (ExCardManager.getInstance().isBatchMode()) {
                // 展示ProgressDialog
                progressDialog = ProgressDialog.show(this, "", "正在识别");

                // Because multiMode is false here, the upload callback in postBinary dismisses
                // this dialog and closes the screen as soon as this one upload returns.
                recognizeBytes(data);
            } else {
                // Without batch mode, the single shot is compressed, delivered right away, and the
                // screen closes.
                OcrResult result = new OcrResult();
                result.setImageBytes(ImageUtils.compressImage(data));
                results.add(result);
                if (ExCardManager.getInstance().getCallback() != null) {
                    ExCardManager.getInstance().getCallback().onAccept(results);
                }
                this.finish();
            }
        }
    }

    /**
     * Reads the file twice. The first pass uses inJustDecodeBounds to get the dimensions without
     * allocating pixels; the real decode then needs a fresh stream because the first one was
     * consumed.
     */
    @SuppressWarnings("all")
    private byte[] loadCompressedFile(String filePath) {
        File imgFile = new File(filePath);
        byte[] data = null;
        try {
            FileInputStream fis = new FileInputStream(imgFile);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeStream(fis, null, option);
            // The sample size comes from the smaller side. For a 3000x4000 image, 3000 > 2000, so
            // sampleSize = (int)(3000 / 1000.0) = 3. Smaller sides from 2001 to 2999 give 2, and a
            // side of 2000 or less keeps 1.
            int max = Math.min(option.outHeight, option.outWidth);
            int sampleSize = 1;
            if (max > 2000) {
                sampleSize = (int) (max / 1000.0F);
            }
            option.inJustDecodeBounds = false;
            option.inSampleSize = sampleSize;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream fis1 = new FileInputStream(imgFile);
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis1, null, option);
            // A failed decode leaves data null, and so does a missing or unreadable file, since
            // both exceptions are only logged; the caller receives null in those cases.
            if (bitmap != null) {
                data = ImageUtils.bitmapToBytes(bitmap);
            }
            //Final cleanup
            fis1.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    // 退出前确认
    private void confirmExit() {
        // With nothing shot there is nothing to lose, so the screen closes without asking.
        if (totalCount == 0) {
            this.finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("返回后已拍摄的数据将丢失，确认返回？");
        builder.setCancelable(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Only the positive button finishes. The cancel button and a tap outside the cancelable
        // dialog just dismiss it.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExCameraActivity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // 识别
    private void recognizeBytes(byte[] data) {
        // Every upload, whether from the camera or from gallery picks, goes through here.
        postBinary(data);
    }

    // 拍完后用小图预览
    private void showSmallPhoto(byte[] bytes) {
        // inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 shot becomes a 500x375
        // thumbnail and the preview uses little memory.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        option.inSampleSize = 8;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap smallImage = NBSBitmapFactoryInstrumentation.decodeStream(bais, null, option);
        smallPhotoImage.setImageBitmap(smallImage);

        // The thumbnail takes the gallery button's place, so the gallery button is gone once
        // continuous shooting starts.
        photoButton.setVisibility(View.GONE);

        smallPhotoImage.setVisibility(View.VISIBLE);

        badgeView.setVisibility(View.VISIBLE);
        // Shows how many shots have been started, including the one just taken.
        badgeView.setCount(totalCount);
    }

    /**
     * Action codes 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP: a press shrinks the button
     * and a release restores it.
     */
    boolean onTouchAction(View view, MotionEvent event) {
        switch (event.getAction()) {
            case 0: {
                this.scaleDown(view);
                break;
            }
            case 1: {
                this.scaleUp(view);
                break;
            }
        }
        return true;
    }

    /**
     * Compresses the image on the calling thread, then uploads it on a new thread. Compression
     * time and network time are stored separately on the result; requestStart reuses compressEnd,
     * so net time runs from the end of compression to the response.
     */
    @SuppressWarnings("all")
    public void postBinary(byte[] img) {
        final OcrResult result = new OcrResult();
        long compressStart = System.currentTimeMillis();
        final byte[] compressed = ImageUtils.compressImage(img);
        long compressEnd = System.currentTimeMillis();
        result.setCompressTime(compressEnd - compressStart);
        String urlString = ExCardManager.getInstance().getUrl();
        final long requestStart = compressEnd;
        // Builds a new client for each upload, with connect and read timeouts in seconds taken
        // from ExCardManager.
        final OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(new OkHttpClient.Builder()
                .connectTimeout(ExCardManager.getInstance().getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(ExCardManager.getInstance().getReadTimeout(), TimeUnit.SECONDS));
        // The multipart form carries three fields: crop_image holds the manager's type ("0" by
        // default), type is fixed at "0", and image_binary sends the compressed bytes as a file
        // part.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("crop_image", ExCardManager.getInstance().getType())
                .addFormDataPart("type", "0")
                .addFormDataPart("image_binary", "invoice.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), compressed))
                .build();

        final Call call = client.newCall(new Request.Builder().url(urlString).post(requestBody).build());

        // The call runs on its own thread; results are then changed off the UI thread, while
        // doneCount and the completion check are handled on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The compressed bytes are attached before the request, so the result carries the
                // image whether or not recognition succeeds.
                result.setImageBytes(compressed);
                try {
                    // execute blocks this worker thread until the response arrives or a timeout
                    // throws IOException.
                    Response response = call.execute();
                    // A non-2xx reply is still recorded, with null content, so the upload still
                    // adds one entry to results and callers can tell a failure by its null
                    // content.
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        result.setContent(res);
                        results.add(result);
                    } else {
                        result.setContent(null);
                        results.add(result);
                    }
                    long requestEnd = System.currentTimeMillis();
                    result.setNetTime(requestEnd - requestStart);
                    response.close();
                    // Count and finish logic moves to the UI thread, so doneCount is only touched
                    // there, alongside totalCount and finishPending. In continuous mode the screen
                    // closes only when the last outstanding upload returns after completion was
                    // requested; in single mode the first returning upload closes it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doneCount++;
                            if (multiMode) {
                                if (totalCount == doneCount && finishPending) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    ExCameraActivity.this.finish();
                                    if (ExCardManager.getInstance().getCallback() != null) {
                                        ExCardManager.getInstance().getCallback().onAccept(results);
                                    }
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ExCameraActivity.this.finish();
                                if (ExCardManager.getInstance().getCallback() != null) {
                                    ExCardManager.getInstance().getCallback().onAccept(results);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // On a network failure the same bookkeeping runs with null content, so
                    // doneCount still reaches totalCount and a pending finish is not left waiting.
                    result.setContent(null);
                    results.add(result);
                    long requestEnd = System.currentTimeMillis();
                    result.setNetTime(requestEnd - requestStart);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doneCount++;
                            if (multiMode) {
                                if (totalCount == doneCount && finishPending) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    ExCameraActivity.this.finish();
                                    if (ExCardManager.getInstance().getCallback() != null) {
                                        ExCardManager.getInstance().getCallback().onAccept(results);
                                    }
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ExCameraActivity.this.finish();
                                if (ExCardManager.getInstance().getCallback() != null) {
                                    ExCardManager.getInstance().getCallback().onAccept(results);
                                }
                            }
                        }
                    });
                    Log.e("ExcameraAct_postBinary", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shrinks the button to 88% over 300 ms; the OvershootInterpolator lets it pass the target
     * briefly before settling. scaleUp reverses this back to full size.
     */
    void scaleDown(View view) {
        view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(300L).setInterpolator(new OvershootInterpolator()).start();
    }

    void scaleUp(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Handles only the reply to request code 1 that carries data and result code 1004.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004 && data != null && requestCode == 1) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(10);
            }
            // The picker returns its choice as a serialized list under extra_result_items; an
            // empty list leaves the screen unchanged.
            @SuppressWarnings("unchecked")
            final ArrayList<ImageItem> selectedItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (selectedItems.size() == 0) {
                return;
            }
            // Without batch mode the images are only downsampled and compressed, one after another
            // on a single background thread, then delivered together before the screen closes.
            if (!ExCardManager.getInstance().isBatchMode()) {
                progressDialog = ProgressDialog.show(ExCameraActivity.this, "", "正在压缩");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final ImageItem item : selectedItems) {
                            OcrResult recognitionResult = new OcrResult();
                            recognitionResult.setImageBytes(ImageUtils.compressImage(loadCompressedFile(item.path)));
                            results.add(recognitionResult);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ExCardManager.getInstance().getCallback() != null) {
                                    ExCardManager.getInstance().getCallback().onAccept(results);
                                }
                                progressDialog.dismiss();
                                ExCameraActivity.this.finish();
                            }
                        });
                    }
                }).start();
                return;
            }
            // Batch picks reuse the continuous-mode completion path. multiMode and finishPending
            // are forced true and totalCount is set to the number picked, so the screen closes
            // once doneCount reaches that count.
            progressDialog = ProgressDialog.show(ExCameraActivity.this, "", "正在识别");
            multiMode = true;
            finishPending = true;
            totalCount = selectedItems.size();
            // Each file is loaded on the pool, then handed to the UI thread for recognizeBytes,
            // which compresses it there and starts the upload on its own thread. With 3 picks, all
            // 3 files can load in parallel, since the pool has 10 threads.
            for (final ImageItem item : selectedItems) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final byte[] img = loadCompressedFile(item.path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recognizeBytes(img);
                            }
                        });
                    }
                };
                executor.execute(runnable);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel button instead of closing at once.
        this.confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the key for instrumentation; the default handling is kept.
        NBSActionInstrumentation.onKeyDownAction(keyCode, "com.nordetro.ExCameraActivity");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing("com.nordetro.ExCameraActivity");
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature must come before setContentView, and setContentView must
        // come before setupCamera and initViews, which look up views from that layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);    // strips the title bar from theme
        setRequestedOrientation(0x00000001);    // 竖屏
        setContentView(R.layout.activity_exocr_excamera);
        // The translucent status bar flag needs API 19, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    //设置沉浸式状态栏
        }
        setupCamera();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open progress dialog, since it belongs to this activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        results.clear();
        // Detaching the custom view and clearing it from the manager lets a later screen attach a
        // view, because a View that already has a parent cannot be added to a second container.
        if (ExCardManager.getInstance().getCustomView() != null) {
            customViewContainer.removeView(ExCardManager.getInstance().getCustomView());
            ExCardManager.getInstance().setCustomView(null);
        }
        ExCardManager.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valid is the AND of all grant results, so an empty grantResults array leaves it true.
        // The camera is started only if it is not already open.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !cameraView.isOpened()) {
            cameraView.start();
        }
    }

    @Override
    protected void onStart() {
        // This and the lifecycle overrides below only add instrumentation around the default
        // behaviour.
        NBSApplicationStateMonitor.getInstance().activityStarted("com.nordetro.ExCameraActivity");
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped("com.nordetro.ExCameraActivity");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns("com.nordetro.ExCameraActivity");
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.nordetro.ExCameraActivity");
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}

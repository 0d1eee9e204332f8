/*
 * Holds the process-wide settings and callback for the camera screen. Callers configure limits,
 * timeouts, crop and title options and a custom view, then call start, which checks the URL and
 * probes the camera before launching ExCameraActivity. The activity reads every setting back
 * through getInstance, and its onDestroy clears the custom view and calls release. Creating the
 * singleton also configures the shared ImagePicker used by the gallery button.
 */
package com.nordetro;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import com.nordetro.ocr.OcrCallback;
import com.nordetro.imagepicker.ImagePicker;
import com.nordetro.imagepicker.view.CropImageView;
import com.nordetro.utils.GlideImageLoader;

import java.lang.ref.SoftReference;

/**
 * 识别卡片管理类
 */

public class ExCardManager {

    // 单例
    private volatile static ExCardManager instance;

    private ImagePicker imagePicker;

    /**
     * The constructor runs only for the single instance, so the shared ImagePicker is configured
     * once.
     */
    private ExCardManager() {
        initImagePicker();
    }

    // 初始化IamgePicker
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);    //显示拍照按钮
        imagePicker.setMultiMode(false);    //设置单选
        imagePicker.setSelectLimit(10);    //最多选择10张图片
        imagePicker.setCrop(false);       //不裁剪
        imagePicker.setFocusEnabled(true);  //启用焦点
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);    //裁剪框的形状
        imagePicker.setFocusWidth(800);     //焦点框的宽度
        imagePicker.setFocusHeight(800);    //焦点框的高度
        imagePicker.setOutputWidth(1000);       //保存文件的宽度。单位像素
        imagePicker.setOutputHeight(1000);  //保存文件的高度。单位像素
    }

    /**
     * Uses double-checked locking. The volatile field makes a fully constructed instance visible
     * to other threads, and the second null check inside the lock stops two threads that both saw
     * null from creating two managers.
     */
    public static ExCardManager getInstance() {
        if (instance == null) {
            synchronized (ExCardManager.class) {
                if (instance == null) {
                    instance = new ExCardManager();
                }
            }
        }
        return instance;
    }

    // 资源释放
    protected void release() {

    }

    /**
     * Held softly so the manager does not keep the caller's callback alive. get can then return
     * null after collection, which the activity checks before each use.
     */
    private SoftReference<OcrCallback> callback;

    // 识别服务的URL
    private String url;

    // 上传时的crop_image参数，默认为"0"
    private String type = "0";

    // 最大张数限制
    private int maxCount = 10;

    // 连接超时
    private int connectTimeout = 10;

    // 读取超时
    private int readTimeout = 30;

    // 是否开启裁剪
    private boolean cropEnabled;

    // 自定义操作按钮View
    private View customView;

    // 是否显示标题
    private boolean showTitle;

    // 是否批量模式
    private boolean batchMode;

    // 背景
    private int backgroundRes;

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setMaxCount(int maxCount) {
        // Clamps the limit to at most 10: 25 becomes 10, while 5 stays 5.
        if (maxCount > 10) {
            this.maxCount = 10;
        } else {
            this.maxCount = maxCount;
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * 开始识别
     *
     * @param context  context
     * @param url      url
     * @param callback callback
     */
    public void start(Context context, String url, OcrCallback callback) {
        // batchMode is set before the URL check, so even a rejected call switches the activity to
        // upload mode; no method of this class sets it back to false.
        this.batchMode = true;
        if (url == null || url.equals("")) {
            Log.e("ExCardDemo", "Url不能为空");
            return;
        }

        // If the camera cannot be opened, the caller is told through onCameraDenied and the screen
        // is not launched. url and callback are stored only after both checks pass.
        if (!isCameraAvailable()) {
            callback.onCameraDenied();
            return;
        }

        this.url = url;
        this.callback = new SoftReference<>(callback);
        context.startActivity(new Intent(context, ExCameraActivity.class));
    }

    // 摄像头是否可用
    private boolean isCameraAvailable() {
        // Probes by opening the default camera and writing its own parameters back to it. Any
        // exception leaves the result false, and the camera is released whenever it was opened.
        Camera camera = null;
        boolean isCameraUseable = false;
        try {
            camera = Camera.open();
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);
            isCameraUseable = true;
        } catch (Exception e) {
        }

        // Camera.open returns null when the device has no back-facing camera.
        if (camera == null) {
            return false;
        }

        camera.release();

        return isCameraUseable;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public View getCustomView() {
        return customView;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    OcrCallback getCallback() {
        return callback.get();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    String getUrl() {
        return url;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    boolean isBatchMode() {
        return batchMode;
    }
}

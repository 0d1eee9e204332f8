/*
 * Takes a face photo from a camera preview, saves it as a JPEG under external storage, and returns
 * it as the activity result. onCreate reads the optional "bundle" extra and checks camera
 * permission. onResume, or a granted permission request, calls openCamera, which builds a fresh
 * CameraPreview inside the circular layout. Tapping the collect button takes a picture, and the
 * listener passes the bitmap to saveBitmapAndFinish. That method compresses and writes it in a
 * task, then finishes with RESULT_OK carrying the Uri and path, or with RESULT_CANCELED. savedPath
 * is set by saveBitmap and read in onSuccess.
 */
package com.aldemex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aldemex.ui.view.facecollectview.CameraListener;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.facecollectview.CameraPreview;
import com.aldemex.ui.view.facecollectview.CircleCameraLayout;
import com.galvonex.utils.ImageCompressor;

import e.k.a.task.TaskManager;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FaceCollectActivity extends SwipeBackActivity implements View.OnClickListener {

    private String[] permissions = {Manifest.permission.CAMERA};

    private String savedPath;// 保存最后图片的路径
    private CameraPreview cameraPreview;
    private CircleCameraLayout cameraLayout;
    private LinearLayout collectButton;

    /**
     * Set only in onCreate when permission is already held; a grant from the dialog opens the
     * camera through onRequestPermissionsResult without setting this flag.
     */
    private boolean permissionGranted;
    /**
     * Becomes true after the first open from onResume, so later opens also call scheduleCheck.
     */
    private boolean cameraStarted = false;

    private String cameraType = "front";// 摄像头 front,backs
    private boolean compress = true;// 默认压缩处理
    /**
     * Overwritten from cameraType on every openCamera call, so the initial 1 never reaches the
     * preview.
     */
    private int cameraFacing = 1;// 如果打开前置摄像头是1，后置摄像头为0

    private void saveBitmapAndFinish(final Bitmap bitmap) {
        // The callback keeps savedUri as a field so that onSuccess can see the value
        // doInBackground produced.
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            private Uri savedUri = null;

            @Override
            public void doInBackground(String param) throws AbsException {
                // 是否压缩bitmap
                final Bitmap finalBitmap = compress ? ImageCompressor.compressBitmap(bitmap) : bitmap;
                savedUri = saveBitmap(finalBitmap);
            }

            @Override
            public void onSuccess(String param) {
                Intent intent = new Intent();
                // A null Uri means the write in saveBitmap failed, so the caller gets
                // RESULT_CANCELED.
                if (savedUri != null) {
                    // savedPath was assigned by saveBitmap in this same task, just before the
                    // write.
                    intent.putExtra("localId", savedPath);
                    intent.setData(savedUri);// 保存图片路径
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
            }

            @Override
            public void onError(String param, AbsException e) {

            }
        });
    }

    /**
     * 保存图片
     */
    private Uri saveBitmap(Bitmap bitmap) {
        File pathFileDir = null;
        // All captures go in a "vvfacecollect" folder at the external storage root; mkdirs creates
        // it on first use.
        String pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        pathFileDir = new File(pathRoot, "vvfacecollect");

        if (!pathFileDir.exists()) {
            pathFileDir.mkdirs();
        }

        long timestamp = System.currentTimeMillis();
        // The name has one-second precision, so two captures in the same second map to the same
        // file, and the second write overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = sdf.format(new Date(timestamp));
        // 创建照片文件
        File pictureFile = new File(pathFileDir, strTime + ".jpg");
        savedPath = pathRoot + "/vvfacecollect/" + (strTime + ".jpg");

        Uri uri = null;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(pictureFile);
            // The Uri is assigned only after compress and flush finish, so any exception leaves it
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            uri = Uri.fromFile(pictureFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    private void openCamera() {
        // 若未打开前，先关掉
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }

        // Any value other than "front" selects the back camera, including null when the bundle has
        // no "type" key.
        if ("front".equals(cameraType)) {
            // 前置摄像头
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            // 后置摄像头
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        cameraPreview = new CameraPreview(this, cameraFacing);
        // Clearing first keeps repeated opens from stacking previews in the layout.
        cameraLayout.removeAllViews();
        cameraLayout.setCameraPreview(cameraPreview);

        if (!permissionGranted || cameraStarted) {
            cameraLayout.scheduleCheck();
        }

        cameraPreview.setCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(Bitmap data) {
                // A null bitmap shows a toast and finishes without calling setResult.
                if (data != null) {
                    saveBitmapAndFinish(data);
                } else {
                    Toast.makeText(FaceCollectActivity.this, AppUtils.getString2(R.string.checkin_opencamera_failed),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void configureTitleBar() {
        super.configureTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.face_collect));
    }

    @Override
    public void onClick(View view) {
        // Taps before the camera has opened are ignored.
        if (cameraPreview == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_collect:
                cameraPreview.takePicture();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_collect);

        Bundle cameraBundle = getIntent().getBundleExtra("bundle");

        if (cameraBundle != null) {
            // 摄像头类型
            cameraType = cameraBundle.getString("type");
            // 是否压缩
            compress = cameraBundle.getBoolean("compress");
        }
        // 初始化标题
        initTitleBar(this);

        collectButton = (LinearLayout) findViewById(R.id.ll_collect);
        cameraLayout = (CircleCameraLayout) findViewById(R.id.rootLayout);
        collectButton.setOnClickListener(this);

        if (!PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Request code 1002 must match the check in onPermissionsGranted, which opens the
            // camera.
            PermissionHelper.requestPermissions3(this, 1002, Manifest.permission.CAMERA);
        } else {
            permissionGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
        // Stops the layout timer that scheduleCheck may have started.
        cameraLayout.cancelTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> list) {
                if (requestCode == 1002) {
                    openCamera();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> list) {
            }
        });

        // Results are also forwarded to PermissionManager2 for requests it made itself.
        PermissionManager2.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so with permission already held the camera opens here, and
        // again on each return to the foreground.
        if (permissionGranted) {
            openCamera();
            cameraStarted = true;
        }
    }
}

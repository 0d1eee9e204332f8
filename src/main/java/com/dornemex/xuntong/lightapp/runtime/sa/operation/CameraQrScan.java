/*
 * Takes a photo with the device camera for a JS bridge call, sends the picture in a QR parsing
 * request, and answers the call with the returned text or an error message. execute marks the
 * response async, creates a time-named file under DCIM/Camera, and starts the camera with that
 * file as its output. onActivityResult later reads the same photoFile field on a background
 * thread, derives a cached path from it, and submits the request. The loading dialog it shows is
 * dismissed in the request callbacks, which also finish the JS response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraQrScan extends BaseJsOperation implements ActivityResultHandler {
    /**
     * Set in execute before the camera starts and read in onActivityResult, so the photo is looked
     * for at the same path the camera was told to write to.
     */
    private File photoFile;

    public CameraQrScan(Activity context, Object... params) {
        super(context, params);

    }

    //创建一个以拍摄时间命名的照片文件
    private File createPhotoFile() {
        //文件目录
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        // Creates the folder and any missing parents so the camera can save into it.
        dir.mkdirs();

        return new File(dir, createPhotoFileName());
    }
    /**
     * 创建一个照片名字
     *
     * @return 文件名
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg in local
        // time, and two photos taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return dateFormat.format(date) + ".jpg";
    }

    private Intent createCameraIntent(Context context, File photoFile) {
        Intent intent = null;
        // With no mounted storage no intent is built, and null is returned after the toast.
        if (MediaUtils.isSdCardMounted()) {
            intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT tells the camera to save the full image to this file rather than return
            // it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra("return-data", false);
        } else {
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_LONG).show();
        }
        return intent;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog stays up until the network callback dismisses it.
        LoadingDialogManager.getInstance().showLoadingDialog(activity, "");

        // The cached path lookup and request submission run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoFile == null) return;
                String imagePath = photoFile.getAbsolutePath();
                final String cacheFilePath = ImageUtils.getCachedPathForNetwork(imagePath);

                QRAPIRequest parseRequest = new QRAPIRequest(new Response.Callback2<String>() {
                    @Override
                    protected void onError(NetworkException error) {
                        LoadingDialogManager.getInstance().dismiss();
                        response.finishWithError(error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(String responseInfo) {
                        // The decoded text is shown to the user as well as returned to the page.
                        ToastUtils2.showShortToast(activity, responseInfo);
                        LoadingDialogManager.getInstance().dismiss();
                        response.finishWithData(responseInfo);
                    }
                });
                // The request gets the cached path rather than the raw photo path.
                parseRequest.setPhotoPath(cacheFilePath);

                NetworkManager.getInstance().submitRequest(parseRequest);

            }
        }).start();

        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Async means the bridge waits for finishWithData or finishWithError from the request
        // callbacks instead of completing when execute returns.
        this.response.setAsync(true);

        photoFile = createPhotoFile();
        Intent cameraIntent = createCameraIntent(activity, photoFile);
        try {
            // The camera result comes back through onActivityResult under TAKE_PHOTO_FOR_QR.
            activity.startActivityForResult(cameraIntent, RequestCodes.TAKE_PHOTO_FOR_QR);
        } catch (Exception e) {

        }
    }
}

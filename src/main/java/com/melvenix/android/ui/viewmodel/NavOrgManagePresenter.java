/*
 * Lets the user replace a logo by taking or choosing an image, cropping it and uploading it, then
 * reports the new URL or an error to the attached ListActionView. The steps chain through request
 * codes in onActivityResult: the picker dialog starts the camera (10) or the gallery (11), both
 * lead to a crop (12), and a finished crop starts uploadFile. photoFile is the image file these
 * steps share, and it is saved to and restored from the Bundle so it survives the activity being
 * recreated. The upload first sends the file, then sends a ChangeLogoRequest carrying the returned
 * file id.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.appsort.ListActionView;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.message.openserver.ChangeLogoRequest;
import com.dornemex.eas.eclite.message.openserver.LogoUrlResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FileUriUtils;

import e.k.a.task.TaskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NavOrgManagePresenter implements ShareView {
    /**
     * Current camera or crop output file; each createImageFile call replaces it.
     */
    File photoFile;
    private Context context;
    private String filePath;
    private Uri pickedUri = null;
    private Activity activity;
    ListActionView view;

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public NavOrgManagePresenter(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    /**
     * Crops the photo the camera wrote to photoFile, with request code 12. Above API 23 the same
     * file is both the source, through a FileProvider Uri, and the output; on older versions the
     * photo is renamed to a .tmp file, a fresh photoFile becomes the output, and the crop reads
     * the tmp file's Uri.
     */
    private void launchCamera() {
        // photoFile goes through ImageUtils.rotateImageFile before the crop; a null file is
        // skipped.
        clearImageCache(photoFile);
        Intent intent = null;
        if (Build.VERSION.SDK_INT > 23) {
            intent = MediaUtils.createCropIntent(activity.getApplicationContext(), photoFile, FileProvider.getUriForFile(activity, AppConfig.fileProviderAuthority, photoFile), true);
        } else {
            File tmpFile = new File(photoFile.getAbsolutePath() + ".tmp");
            photoFile.renameTo(tmpFile);
            // Must come after the rename, so that the crop output is a different file from its
            // source.
            createImageFile();
            intent = MediaUtils.createCropIntent(context, photoFile, FileUriUtils.getFileUri(tmpFile), true);
        }
        activity.startActivityForResult(intent, 12);
    }

    /**
     * Uploads the cropped image as a TaskManager task; an empty path starts nothing.
     */
    private void uploadFile(final String path) {
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            private LogoUrlResponse logoResponse = new LogoUrlResponse();
            private Response<List<KdFileInfo>> response;

            @Override
            public void onError(Object input, AbsException e) {
                view.onItemRemoved(e.getMessage());
            }

            @Override
            public void doInBackground(Object input) throws AbsException {
                if (StringUtils2.isEmpty(path)) return;

                String localPath = path;
                List<String> pathList = new ArrayList<>();
                if (!TextUtils.isEmpty(localPath)) {
                    pathList.add(localPath);
                }
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
                request.setFilePaths(pathList);
                try {
                    this.response = NetworkManager.getInstance().performRequest(request);
                    List<KdFileInfo> infos = this.response.getResult();
                    // Exactly one path is sent, so a result counts only when exactly one file info
                    // comes back; that file's id becomes the new logo id.
                    final int size = pathList.size();
                    if (this.response.isSuccess() && infos != null && size == infos.size()) {
                        String logoId = infos.get(0).getFileId();
                        ChangeLogoRequest changeLogoRequest = new ChangeLogoRequest();
                        changeLogoRequest.userId = UserPrefs.getWbUserId();
                        changeLogoRequest.networkId = UserPrefs.getNetworkId();
                        changeLogoRequest.logoId = logoId;
                        HttpRemoter.send(changeLogoRequest,logoResponse);
                    }

                } catch (Exception e) {
                    Logger.debug("NavorgManagePresenter", e.getMessage());
                }
            }

            // A successful logo change reports the returned URL, or the local path when that URL
            // is empty; otherwise the response's error goes to onItemRemoved.
            @Override
            public void onSuccess(Object input) {
                if (logoResponse.isSuccess()) {
                    if (!StringUtils2.isEmpty(logoResponse.logoUrl)) {
                        view.onItemSelected(logoResponse.logoUrl);
                    } else view.onItemSelected(path);
                } else view.onItemRemoved(logoResponse.getError());
            }
        });
    }

    private void clearImageCache(File file) {
        if (file == null) return;
        ImageUtils.rotateImageFile(file.getAbsolutePath(), null);
    }

    /**
     * Item 0 takes a photo; item 1 opens the gallery with request code 11, and does nothing when
     * no pick intent can be built.
     */
    private void showPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] items = new String[]{context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)};
        builder.setTitle(context.getString(R.string.contact_please_choose_operation)).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                takePicture();
                                break;
                            case 1:
                                /**
                                 * 去选择图片
                                 */
                                Intent pickIntent = MediaUtils.createPickImageIntent(context);
                                if (pickIntent != null)
                                    activity.startActivityForResult(pickIntent, 11);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * A new target file is made before the camera opens, so each shot gets its own file; the
     * result comes back with code 10.
     */
    private void takePicture() {
        createImageFile();
        MediaUtils.openCamera(activity, 10, photoFile);
    }

    @Override
    public void start() {

    }

    @Override
    public void attachView(ListActionView view) {
        this.view = view;
    }

    @Override
    public void onPickRequest() {
        showPickerDialog();
    }

    /**
     * Names the file from the current time plus a suffix, as IMG_<yyyyMMdd_HHmmss>_0.jpg, trying
     * _0 through _99 and stopping at the first name that does not exist; if all 100 exist, _99 is
     * kept.
     */
    public void createImageFile() {
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat imgFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File photoFile = null;
        for (int i = 0; i < 100; i++) {
            String temp = "_" + i;
            photoFile = ImageUtils.createCameraFile(imgFormat.format(date) + temp + ".jpg");
            if (!photoFile.exists()) {
                break;
            }
        }
        this.photoFile = photoFile;
    }


    /**
     * Stores the path under photo_file_path so that onRestoreInstanceState can rebuild photoFile
     * after recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (photoFile != null) {
            outState.putString("photo_file_path", photoFile.getAbsolutePath());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("photo_file_path") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file_path"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // photo taken with the camera
            case 10:
                // A successful shot moves on to the crop step.
                if (resultCode != Activity.RESULT_OK) return;
                launchCamera();
                break;
            // image picked from the gallery
            case 11:
                if (data == null || resultCode != Activity.RESULT_OK) return;
                // A fresh photoFile becomes the crop output, while the gallery Uri is its source.
                createImageFile();
                pickedUri = data.getData();
                Intent intent = MediaUtils.createCropIntent(activity.getApplicationContext(), photoFile, pickedUri, false);
                activity.startActivityForResult(intent, 12);
                break;
            // cropped image ready for upload
            case 12:
                if (resultCode != Activity.RESULT_OK) return;
                // Without photoFile there is nothing to upload, so the result is ignored.
                if (photoFile != null) {
                    filePath = photoFile.getAbsolutePath();
                    uploadFile(filePath);
                }
                break;
        }

    }

}
